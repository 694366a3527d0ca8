/* Stand-in for the wearable support library's WearableListView (android.support.wearable.view): a RecyclerView list whose items can each
   scroll to the vertical centre, where a scroll comes to rest. The centred item's view hears onCenterPosition, the others
   onNonCenterPosition; a tap on an item, or above the first one, goes to the ClickListener. */
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WearableListView extends RecyclerView {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract static class Adapter extends RecyclerView.Adapter<ViewHolder> {
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }

    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final int touchSlop;
    private ClickListener clickListener;
    private int centralPosition = -1;
    private View centralView;
    private int absoluteScroll;
    private boolean tap;
    private boolean snapPending;
    private float downX;
    private float downY;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    public ViewHolder getChildViewHolder(View child) {
        return (ViewHolder) super.getChildViewHolder(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            int top = (getHeight() - getChildAt(0).getMeasuredHeight()) / 2;
            int bottom = (getHeight() - getChildAt(getChildCount() - 1).getMeasuredHeight()) / 2;
            if (top != getPaddingTop() || bottom != getPaddingBottom())
                setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        }
        super.onLayout(changed, l, t, r, b);
        updateCentralPosition(false);
    }

    private View findCentralChild() {
        View closest = null;
        int distance = Integer.MAX_VALUE;
        int center = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int d = Math.abs((child.getTop() + child.getBottom()) / 2 - center);
            if (d < distance) {
                distance = d;
                closest = child;
            }
        }
        return closest;
    }

    private void updateCentralPosition(boolean animate) {
        View central = findCentralChild();
        int position = central == null ? -1 : getChildViewHolder(central).getPosition();
        if (central == centralView && position == centralPosition)
            return;
        centralView = central;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OnCenterProximityListener) {
                if (child == central)
                    ((OnCenterProximityListener) child).onCenterPosition(animate);
                else
                    ((OnCenterProximityListener) child).onNonCenterPosition(animate);
            }
        }
        if (position != centralPosition) {
            centralPosition = position;
            if (position >= 0)
                for (OnScrollListener listener : new ArrayList<>(scrollListeners))
                    listener.onCentralPositionChanged(position);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        absoluteScroll += dy;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScroll(dy);
            listener.onAbsoluteScrollChange(absoluteScroll);
        }
        updateCentralPosition(true);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners))
            listener.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            snapPending = true;
        } else if (state == SCROLL_STATE_IDLE && snapPending) {
            snapPending = false;
            scrollToCenter(findCentralChild());
        }
    }

    private void scrollToCenter(View child) {
        if (child != null)
            smoothScrollBy(0, (child.getTop() + child.getBottom()) / 2 - getHeight() / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tap = getScrollState() == SCROLL_STATE_IDLE;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)
                    tap = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tap = false;
                break;
        }
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && tap) {
            tap = false;
            onTap((int) event.getX(), (int) event.getY());
        }
        return handled;
    }

    private void onTap(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                onItemClick(child);
                return;
            }
        }
        if (getChildCount() > 0 && clickListener != null && centralPosition == 0 && y < getChildAt(0).getTop())
            clickListener.onTopEmptyRegionClick();
    }

    private void onItemClick(View child) {
        if (clickListener != null)
            clickListener.onClick(getChildViewHolder(child));
    }

    /** An item's performClick (accessibility) counts as a tap on it; touches still go to the list. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });
        child.setClickable(false);
    }
}
