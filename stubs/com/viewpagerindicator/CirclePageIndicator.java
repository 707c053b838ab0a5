// Stand-in for the ViewPagerIndicator library's CirclePageIndicator: a row of circles, one a page,
// the current one filled; it follows its ViewPager and relays the pager's page events.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements PageIndicator {
    public final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager pager;
    public ViewPager.OnPageChangeListener listener;
    public int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setPageColor(int color) { pagePaint.setColor(color); invalidate(); }
    public void setFillColor(int color) { fillPaint.setColor(color); invalidate(); }
    public void setStrokeColor(int color) { strokePaint.setColor(color); invalidate(); }

    public void setViewPager(ViewPager view) {
        // Unlike the library, this neither rejects a pager without an adapter with
        // IllegalStateException nor skips binding the same pager twice, so a second call registers
        // this indicator as a listener again.
        pager = view;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setCurrentItem(int page) {
        // With no pager bound this throws NullPointerException, where the library throws
        // IllegalStateException.
        pager.setCurrentItem(page);
        currentPage = page;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        // The radius is derived from the view's height here, while the library takes it from a
        // radius attribute or setRadius.
        float radius = getHeight() / 4f;
        float left = (getWidth() - (count * 3 - 1) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            float x = left + i * 3 * radius;
            canvas.drawCircle(x, getHeight() / 2f, radius, i == currentPage ? fillPaint : pagePaint);
            canvas.drawCircle(x, getHeight() / 2f, radius, strokePaint);
        }
    }
}
