// Stand-in for the gesture-image-view library's GestureImageView: an ImageView whose image is fitted
// to the view and can be zoomed with two fingers (or a double tap) and moved with one.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {
    /**
     * The zoom limit is fixed here at five times the fitted scale, while the library's view takes
     * its limit from its max-scale attribute.
     */
    public static final float MAX_ZOOM = 5f;

    public final Matrix matrix = new Matrix();
    public float fitScale = 1f;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    /**
     * The attrs reach only ImageView here, so gesture-image attributes such as min-scale,
     * max-scale and strict, which the library's view reads, have no effect in this stub.
     */
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                matrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (currentScale() > fitScale * 1.01f) fit();
                else zoomBy(2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    /** Fits the whole image in the view, centred. */
    public void fit() {
        Drawable d = getDrawable();
        matrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    public float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void zoomBy(float factor, float x, float y) {
        float scale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, currentScale() * factor));
        factor = scale / currentScale();
        matrix.postScale(factor, factor, x, y);
        apply();
    }

    /** Keeps the image over the view: centred when smaller than it, edge to edge when larger. */
    public void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(bounds);
            float dx = bounds.width() <= getWidth() ? (getWidth() - bounds.width()) / 2 - bounds.left
                    : Math.min(0, -bounds.left) + Math.max(0, getWidth() - bounds.right);
            float dy = bounds.height() <= getHeight() ? (getHeight() - bounds.height()) / 2 - bounds.top
                    : Math.min(0, -bounds.top) + Math.max(0, getHeight() - bounds.bottom);
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
