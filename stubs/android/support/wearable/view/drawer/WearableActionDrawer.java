/* Stand-in for the wearable support library's WearableActionDrawer (android.support.wearable.view.drawer): a drawer sliding up from the
   bottom. Closed it is out of sight; peeking it shows a strip with its first action's icon, and a tap on the strip opens it; open it lists
   every item of its Menu with icon and title, and a tap on an item performs that MenuItem (its OnMenuItemClickListener runs). */
package android.support.wearable.view.drawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.android.internal.view.menu.MenuPresenter;
import com.android.internal.view.menu.MenuView;
import com.android.internal.view.menu.SubMenuBuilder;

public class WearableActionDrawer extends FrameLayout {
    static final int STATE_CLOSED = 0;
    static final int STATE_PEEKING = 1;
    static final int STATE_OPEN = 2;

    private final MenuBuilder menu;
    private final Presenter presenter = new Presenter();
    private final ImageView peekIcon;
    private final LinearLayout items;
    private final int peekHeight;
    private final int rowHeight;
    private int state = STATE_CLOSED;

    public WearableActionDrawer(Context context) {
        this(context, null);
    }

    public WearableActionDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableActionDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        peekHeight = (int) (32 * density);
        rowHeight = (int) (48 * density);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        peekIcon = new ImageView(context);
        peekIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        peekIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(state == STATE_OPEN ? STATE_PEEKING : STATE_OPEN);
            }
        });
        column.addView(peekIcon, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, peekHeight));
        ScrollView scroll = new ScrollView(context);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(items, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        column.addView(scroll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menu = new MenuBuilder(context);
        menu.addMenuPresenter(presenter);
    }

    public Menu getMenu() {
        return menu;
    }

    void setState(int state) {
        this.state = state;
        applyState();
    }

    private void applyState() {
        int height = getHeight();
        // The drawer jumps to its new offset at once, whereas the library's drawer slides into
        // place. The library's drawer can also be dragged open or shut by a swipe, and this stub
        // handles no touch gestures for that.
        setTranslationY(state == STATE_OPEN ? 0 : state == STATE_PEEKING ? Math.max(0, height - peekHeight) : height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    private void updateItems() {
        items.removeAllViews();
        Drawable first = null;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible())
                continue;
            if (first == null)
                first = item.getIcon();
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(rowHeight / 4);
            row.setEnabled(item.isEnabled());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.performItemAction(item, 0);
                }
            });
            items.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        peekIcon.setImageDrawable(first);
    }

    /** Hears every change of the menu's items and shows them again. */
    private class Presenter implements MenuPresenter {
        @Override
        public void initForMenu(Context context, MenuBuilder menu) {
        }

        @Override
        public MenuView getMenuView(ViewGroup root) {
            return null;
        }

        @Override
        public void updateMenuView(boolean cleared) {
            updateItems();
        }

        @Override
        public void setCallback(Callback callback) {
        }

        @Override
        public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
            return false;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        }

        @Override
        public boolean flagActionItems() {
            return false;
        }

        @Override
        public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
            return false;
        }

        @Override
        public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
            return false;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Override
        public Parcelable onSaveInstanceState() {
            return null;
        }

        @Override
        public void onRestoreInstanceState(Parcelable state) {
        }
    }
}
