package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link ViewPager} that pages up and down: each page is shown one screen height below the
 * previous one, and vertical drags turn the pages. A page that asks its parent not to intercept
 * touches (a zoomed page being moved) keeps them.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        // No edge glow at the first or last page.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // ViewPager places pages side by side; they are moved below one another after every layout
        // and scroll.
        placePages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        placePages();
    }

    /** Moves each page from its place beside the current one to its place below it. */
    private void placePages() {
        int width = getWidth();
        if (width == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Offset in pages: left 720, scroll 360, width 360 gives 1, so the page is shifted
            // back 360 across and one height down.
            float offset = (page.getLeft() - getScrollX()) / (float) width;
            page.setTranslationX(-offset * width);
            page.setTranslationY(offset * getHeight());
        }
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Swaps the axes, scaled to the view: a drag down looks like a drag across to
            // ViewPager. The event is changed in place.
            event.setLocation(event.getY() / height * width, event.getX() / width * height);
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // A second swap restores the original coordinates, so children that receive the event
        // after a non-intercept see the true position.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
