/* Stand-in for the support library's ViewPager (android.support.v4.view): a ViewGroup showing its adapter's pages side by side, one page per
   screen width; a horizontal drag or setCurrentItem moves between them, and only the pages within the offscreen limit are kept attached. */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;
    private int pageMargin;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downX;
    private float lastX;
    private float downY;
    private VelocityTracker velocityTracker;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (ItemInfo item : items)
                this.adapter.destroyItem(this, item.position, item.object);
            this.adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
        }
        this.adapter = adapter;
        currentItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, getWidth() > 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0)
            return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        scrollToItem(smoothScroll);
        if (changed)
            for (OnPageChangeListener listener : new ArrayList<>(listeners))
                listener.onPageSelected(item);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** Called as the pages scroll, with the page at the left edge and how far the next one has come in. */
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (OnPageChangeListener listener : new ArrayList<>(listeners))
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + pageMargin;
    }

    private void dataSetChanged() {
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo item = items.get(i);
            int position = adapter.getItemPosition(item.object);
            if (position == PagerAdapter.POSITION_NONE) {
                items.remove(i);
                adapter.destroyItem(this, item.position, item.object);
            } else if (position != PagerAdapter.POSITION_UNCHANGED) {
                item.position = position;
            }
        }
        adapter.finishUpdate(this);
        // Unlike the support library's ViewPager, currentItem is only clamped here: it does not
        // follow the current page to a new position reported by getItemPosition, and a change made
        // by this clamp sends no onPageSelected.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
        populate();
        scrollToItem(false);
        requestLayout();
    }

    private ItemInfo itemAt(int position) {
        for (ItemInfo item : items)
            if (item.position == position)
                return item;
        return null;
    }

    private void populate() {
        if (adapter == null)
            return;
        int count = adapter.getCount();
        int first = Math.max(0, currentItem - offscreenPageLimit);
        int last = Math.min(count - 1, currentItem + offscreenPageLimit);
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemInfo item = items.get(i);
            if (item.position < first || item.position > last) {
                items.remove(i);
                adapter.destroyItem(this, item.position, item.object);
            }
        }
        for (int position = first; position <= last; position++) {
            if (itemAt(position) == null) {
                ItemInfo item = new ItemInfo();
                item.position = position;
                item.object = adapter.instantiateItem(this, position);
                items.add(item);
            }
        }
        ItemInfo current = itemAt(currentItem);
        if (current != null)
            adapter.setPrimaryItem(this, currentItem, current.object);
        adapter.finishUpdate(this);
        requestLayout();
    }

    private int positionOf(View child) {
        for (ItemInfo item : items)
            if (adapter.isViewFromObject(child, item.object))
                return item.position;
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(childWidth, childHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position < 0)
                continue;
            // Every page is one full page width in this stub, whereas the support library sizes
            // each page by the adapter's getPageWidth, which this stub's PagerAdapter does not
            // declare.
            int left = getPaddingLeft() + position * pageWidth;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (changed && scroller.isFinished())
            scrollToItem(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scrollToItem(false);
    }

    private void scrollToItem(boolean smooth) {
        int target = currentItem * pageWidth();
        if (smooth && getScrollX() != target) {
            setScrollState(SCROLL_STATE_SETTLING);
            // The settle runs for the Scroller's default duration, whereas the support library
            // scales the duration with the distance and the release velocity.
            scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
            removeCallbacks(settle);
            postOnAnimation(settle);
        } else {
            scroller.forceFinished(true);
            scrollTo(target, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int pageWidth = pageWidth();
        if (pageWidth <= 0)
            return;
        int position = l / pageWidth;
        int offsetPixels = l - position * pageWidth;
        onPageScrolled(position, offsetPixels / (float) pageWidth, offsetPixels);
    }

    private void setScrollState(int state) {
        if (scrollState == state)
            return;
        scrollState = state;
        for (OnPageChangeListener listener : new ArrayList<>(listeners))
            listener.onPageScrollStateChanged(state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // This stub intercepts once horizontal travel exceeds vertical travel; the support
                // library needs it to exceed twice the vertical travel and first lets a
                // horizontally scrollable child take the drag.
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                    lastX = event.getX();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return scrollState == SCROLL_STATE_DRAGGING;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getCount() == 0)
            return false;
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                scroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(event.getX() - downX) > touchSlop)
                    setScrollState(SCROLL_STATE_DRAGGING);
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int max = (adapter.getCount() - 1) * pageWidth();
                    int x = (int) Math.max(0, Math.min(max, getScrollX() + lastX - event.getX()));
                    scrollTo(x, 0);
                }
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int pageWidth = Math.max(1, pageWidth());
                int page = getScrollX() / pageWidth;
                float offset = (getScrollX() - page * pageWidth) / (float) pageWidth;
                // The support library judges a fling by a minimum fling distance rather than
                // touchSlop, and rounds a slow release at 0.4 or 0.6 of a page depending on
                // direction rather than at half.
                if (Math.abs(velocity) > minFlingVelocity && Math.abs(event.getX() - downX) > touchSlop)
                    page = velocity < 0 ? page + 1 : page;
                else if (offset > 0.5f)
                    page++;
                if (scrollState == SCROLL_STATE_DRAGGING)
                    setCurrentItem(page, true);
                else
                    setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }
}
