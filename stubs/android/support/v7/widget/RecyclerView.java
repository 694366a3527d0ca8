/* Stand-in for the support library's RecyclerView (android.support.v7.widget): a vertical list binding one view holder per adapter item as its
   children, stacked top to bottom; a drag or fling scrolls them. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null)
                throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public boolean onFailedToRecycleView(VH holder) {
            return false;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : views)
                view.onDataSetChanged();
        }
    }

    private final List<ViewHolder> holders = new ArrayList<>();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    @SuppressWarnings("rawtypes")
    private Adapter adapter;
    private boolean dataChanged;
    private int offset;
    private int pendingScrollPosition = -1;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastY;
    private float downY;
    private VelocityTracker velocityTracker;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null)
            this.adapter.views.remove(this);
        removeHolders(0);
        this.adapter = adapter;
        offset = 0;
        if (adapter != null)
            adapter.views.add(this);
        onDataSetChanged();
    }

    @SuppressWarnings("rawtypes")
    public Adapter getAdapter() {
        return adapter;
    }

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : holders)
            if (holder.itemView == child)
                return holder;
        throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
    }

    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    public void smoothScrollBy(int dx, int dy) {
        if (dy == 0)
            return;
        scroller.startScroll(0, offset, 0, dy);
        startSettling();
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return offset;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange() {
        return getPaddingTop() + contentHeight() + getPaddingBottom();
    }

    /** Called after the list has scrolled by dy pixels. */
    public void onScrolled(int dx, int dy) {
    }

    /** Called when the scroll state changes to idle, dragging or settling. */
    public void onScrollStateChanged(int state) {
    }

    private void onDataSetChanged() {
        dataChanged = true;
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void bindHolders() {
        dataChanged = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        // This stub binds one holder for every item, visible or not, and never recycles them; the
        // support library's RecyclerView leaves layout to a LayoutManager and keeps only views
        // near the viewport.
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = position < holders.size() ? holders.get(position) : null;
            if (holder == null || holder.viewType != type) {
                if (holder != null)
                    removeHolders(position);
                holder = adapter.onCreateViewHolder(this, type);
                holder.viewType = type;
                holders.add(holder);
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, checkLayoutParams(params) ? params
                        : params == null ? generateDefaultLayoutParams() : generateLayoutParams(params), true);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
        }
        removeHolders(count);
    }

    @SuppressWarnings("unchecked")
    private void removeHolders(int from) {
        while (holders.size() > from) {
            ViewHolder holder = holders.remove(holders.size() - 1);
            removeViewInLayout(holder.itemView);
            holder.position = -1;
            if (adapter != null)
                adapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (dataChanged)
            bindHolders();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = Math.max(0, width - params.leftMargin - params.rightMargin);
            int widthSpec = params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(childWidth, params.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            int heightSpec = params.height >= 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
        }
    }

    private int contentHeight() {
        int height = 0;
        for (ViewHolder holder : holders) {
            MarginLayoutParams params = (MarginLayoutParams) holder.itemView.getLayoutParams();
            height += params.topMargin + holder.itemView.getMeasuredHeight() + params.bottomMargin;
        }
        return height;
    }

    private int maxOffset() {
        return Math.max(0, computeVerticalScrollRange() - computeVerticalScrollExtent());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pendingScrollPosition >= 0) {
            int top = 0;
            for (int i = 0; i < Math.min(pendingScrollPosition, holders.size()); i++) {
                MarginLayoutParams params = (MarginLayoutParams) holders.get(i).itemView.getLayoutParams();
                top += params.topMargin + holders.get(i).itemView.getMeasuredHeight() + params.bottomMargin;
            }
            // Puts the item's top at the top of the list, clamped below; the support library's
            // LinearLayoutManager scrolls only as far as needed to make the item visible.
            offset = top;
            pendingScrollPosition = -1;
        }
        offset = Math.max(0, Math.min(offset, maxOffset()));
        int y = getPaddingTop() - offset;
        for (ViewHolder holder : holders) {
            View child = holder.itemView;
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + params.leftMargin;
            y += params.topMargin;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + params.bottomMargin;
        }
    }

    private void scrollOffsetTo(int newOffset) {
        newOffset = Math.max(0, Math.min(newOffset, maxOffset()));
        int dy = newOffset - offset;
        if (dy == 0)
            return;
        int old = offset;
        offset = newOffset;
        for (ViewHolder holder : holders)
            holder.itemView.offsetTopAndBottom(-dy);
        // Reports the list offset as the scroll position; the support library passes the view's
        // own unchanged scrollX and scrollY here, since it moves its children rather than itself.
        onScrollChanged(0, offset, 0, old);
        onScrolled(0, dy);
        invalidate();
    }

    private void setScrollState(int state) {
        if (state == scrollState)
            return;
        scrollState = state;
        onScrollStateChanged(state);
    }

    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scrollState != SCROLL_STATE_SETTLING)
                return;
            if (scroller.computeScrollOffset()) {
                scrollOffsetTo(scroller.getCurrY());
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    private void startSettling() {
        setScrollState(SCROLL_STATE_SETTLING);
        removeCallbacks(settle);
        postOnAnimation(settle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - downY) > touchSlop) {
                    lastY = event.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        // Only the first pointer's coordinates are read and pointer up or down actions are
        // ignored, whereas the support library follows the active pointer.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.forceFinished(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - downY) > touchSlop) {
                    lastY = downY + Math.signum(event.getY() - downY) * touchSlop;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    scrollOffsetTo(offset + (int) (lastY - event.getY()));
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (scrollState == SCROLL_STATE_DRAGGING && Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, offset, 0, (int) -velocity, 0, 0, 0, maxOffset());
                    startSettling();
                } else if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING)
                    setScrollState(SCROLL_STATE_IDLE);
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Plain MarginLayoutParams that match the width; the support library uses its own
        // RecyclerView.LayoutParams from the LayoutManager, and LinearLayoutManager makes them
        // wrap_content both ways.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) params) : new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }
}
