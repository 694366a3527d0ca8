/* Stand-in for the wearable support library's WearableRecyclerView (android.support.wearable.view): a RecyclerView whose first and last items
   may scroll to the vertical centre, and whose OffsettingHelper places each child after every layout and scroll. */
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class WearableRecyclerView extends RecyclerView {

    public abstract static class OffsettingHelper {
        public abstract void updateChild(View child, WearableRecyclerView parent);
    }

    private OffsettingHelper offsettingHelper;
    private boolean centerEdgeItems;

    public WearableRecyclerView(Context context) {
        this(context, null);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterEdgeItems(boolean centerEdgeItems) {
        this.centerEdgeItems = centerEdgeItems;
        setClipToPadding(!centerEdgeItems);
        requestLayout();
    }

    public void setOffsettingHelper(OffsettingHelper offsettingHelper) {
        this.offsettingHelper = offsettingHelper;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (centerEdgeItems && getChildCount() > 0) {
            int top = (getHeight() - getChildAt(0).getMeasuredHeight()) / 2;
            int bottom = (getHeight() - getChildAt(getChildCount() - 1).getMeasuredHeight()) / 2;
            if (top != getPaddingTop() || bottom != getPaddingBottom())
                setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        }
        super.onLayout(changed, l, t, r, b);
        updateChildren();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateChildren();
    }

    private void updateChildren() {
        if (offsettingHelper != null)
            for (int i = 0; i < getChildCount(); i++)
                offsettingHelper.updateChild(getChildAt(i), this);
    }
}
