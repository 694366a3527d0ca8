/* Stand-in for the support library's SwipeRefreshLayout (android.support.v4.widget): holds one content view; pulling down while the content is
   at its top shows a refresh circle and, pulled far enough, calls the OnRefreshListener. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int REFRESH_DISTANCE_DP = 64;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final CircleImageView circleView;
    private final int circleDiameter;
    private final int refreshDistance;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean beingDragged;
    private float downY;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        circleDiameter = (int) (CIRCLE_DIAMETER_DP * density);
        refreshDistance = (int) (REFRESH_DISTANCE_DP * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The circle is a plain white oval with no spinning arrow, unlike the support library's
        // circle, which holds an animated progress drawable.
        circleView = new CircleImageView(context);
        circleView.setVisibility(View.GONE);
        addView(circleView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        circleView.setTranslationY(refreshing ? refreshDistance / 2f : 0);
        circleView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) != circleView)
                return getChildAt(i);
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        View target = getTarget();
        if (target != null)
            target.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        int circle = MeasureSpec.makeMeasureSpec(circleDiameter, MeasureSpec.EXACTLY);
        circleView.measure(circle, circle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null)
            target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        int left = (getMeasuredWidth() - circleDiameter) / 2;
        circleView.layout(left, -circleDiameter / 2, left + circleDiameter, circleDiameter / 2);
    }

    private boolean canStartPull() {
        View target = getTarget();
        // Requiring a listener differs from the support library, which lets the pull and the
        // spinner run even when no OnRefreshListener is set.
        return isEnabled() && !refreshing && listener != null && (target == null || !target.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canStartPull())
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - downY > touchSlop)
                    beingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canStartPull() && !beingDragged)
            return false;
        float distance = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (distance > touchSlop)
                    beingDragged = true;
                if (beingDragged) {
                    circleView.setVisibility(View.VISIBLE);
                    circleView.setTranslationY(Math.min(distance, refreshDistance) / 2f);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Refreshes once the finger has moved refreshDistance; the support library halves
                // the finger travel before comparing, so it needs about twice as far.
                boolean pulled = beingDragged && distance >= refreshDistance;
                beingDragged = false;
                if (pulled) {
                    setRefreshing(true);
                    listener.onRefresh();
                } else {
                    setRefreshing(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                setRefreshing(false);
                return true;
            default:
                return true;
        }
    }
}
