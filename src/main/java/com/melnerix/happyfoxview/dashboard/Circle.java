/*
 * Draws a progress ring: a full grey circle as the track, then an arc whose sweep in degrees is
 * the angle field, set directly or through setAngle and read on every redraw.
 */
package com.melnerix.happyfoxview.dashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melnerix.dranorex.R;

public class Circle extends View {

    public final RectF arcBounds;
    public final Paint paint = new Paint();
    public float angle;

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(getResources().getColor(R.color.primary));
        float density = getResources().getDisplayMetrics().density;
        // Left and top sit at a fixed 10 px inset while right and bottom scale with density, so at
        // density 2 the ring spans 10 to 350 px.
        arcBounds = new RectF(10, 10, 175 * density, 175 * density);
        angle = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(R.color.primary_grey));
        canvas.drawArc(arcBounds, 0, 360, false, paint);
        // Only an exact sweep of 360 turns the arc green; 359.9 stays in the primary colour.
        paint.setColor(angle == 360 ? getResources().getColor(R.color.green) : getResources().getColor(R.color.primary));
        // Android measures 0 degrees at three o'clock clockwise, so starting at 270 puts the arc's
        // start at the top.
        canvas.drawArc(arcBounds, 270, angle, false, paint);
    }
}
