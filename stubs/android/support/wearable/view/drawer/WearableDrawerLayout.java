/* Stand-in for the wearable support library's WearableDrawerLayout (android.support.wearable.view.drawer): a FrameLayout holding the content
   and its action drawer, which it peeks and closes on request. */
package android.support.wearable.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class WearableDrawerLayout extends FrameLayout {

    public WearableDrawerLayout(Context context) {
        super(context);
    }

    public WearableDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WearableDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WearableDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private WearableActionDrawer findDrawer(int gravity) {
        // Only Gravity.BOTTOM finds a drawer here, unlike the library, whose layout also peeks and
        // closes a top navigation drawer. Any other gravity gives null, so peekDrawer and
        // closeDrawer do nothing.
        if (gravity != Gravity.BOTTOM)
            return null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WearableActionDrawer)
                return (WearableActionDrawer) child;
        }
        return null;
    }

    public void peekDrawer(int gravity) {
        WearableActionDrawer drawer = findDrawer(gravity);
        if (drawer != null)
            drawer.setState(WearableActionDrawer.STATE_PEEKING);
    }

    public void closeDrawer(int gravity) {
        WearableActionDrawer drawer = findDrawer(gravity);
        if (drawer != null)
            drawer.setState(WearableActionDrawer.STATE_CLOSED);
    }
}
