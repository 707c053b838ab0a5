// Stand-in for the ViewPagerIndicator library's UnderlinePageIndicator: an underline under the
// current page that follows its ViewPager's scrolling and, if set to fade, fades out after a delay;
// it relays the pager's page events.
package com.viewpagerindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UnderlinePageIndicator extends View implements PageIndicator {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager pager;
    public ViewPager.OnPageChangeListener listener;
    public int currentPage;
    public float positionOffset;
    public boolean fades;
    public int fadeDelay;
    public int fadeLength;
    public ValueAnimator fade;
    public final Runnable fader = this::startFade;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setFades(boolean fades) {
        this.fades = fades;
        showUnderline();
    }

    public void setFadeDelay(int delayMillis) { fadeDelay = delayMillis; }
    public void setFadeLength(int lengthMillis) { fadeLength = lengthMillis; }

    public void setViewPager(ViewPager view) {
        // Unlike the library, there is no check for a missing adapter or for the same pager being
        // bound again.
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
        positionOffset = 0;
        showUnderline();
    }

    /** Shows the underline at full strength and, when fading, starts the delay again. */
    public void showUnderline() {
        removeCallbacks(fader);
        if (fade != null) fade.cancel();
        paint.setAlpha(255);
        invalidate();
        if (fades) postDelayed(fader, fadeDelay);
    }

    public void startFade() {
        fade = ValueAnimator.ofInt(255, 0).setDuration(fadeLength);
        fade.addUpdateListener(animation -> {
            paint.setAlpha((Integer) animation.getAnimatedValue());
            invalidate();
        });
        fade.start();
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        currentPage = position;
        positionOffset = offset;
        showUnderline();
        if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (positionOffset == 0) {
            currentPage = position;
            showUnderline();
        }
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count == 0) return;
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
        canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
    }
}
