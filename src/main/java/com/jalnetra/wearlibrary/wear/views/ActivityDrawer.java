/*
 * Builds a watch layout from an inflated template: a drawer layout with a bottom action drawer,
 * laid over a container that holds one content view. Callers set the content with setContentView
 * and add menu actions with addAction, which also shows the drawer; clearActions hides and empties
 * it. The drawer peeks after a one-second debounce, or whenever a registered scroll view is near
 * its end. Activity result, destroy and ambient-mode events are forwarded to the content view when
 * it has a matching type. Every field is assigned in init, which each constructor runs.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

/**
 * Bottom upward activity drawer containing action buttons
 */
@ClassMetadata(clazz = -6472047312185838525L, container = -6472047312185838525L, user = true)
public class ActivityDrawer extends WearLinearLayout implements AmbientView
{
    @FieldMetadata(field = -1944643076216724505L)
    private CompatActionDrawer actionDrawer;
    @FieldMetadata(field = -2663276427092590725L)
    private CompatDrawerLayout drawerLayout;
    @FieldMetadata(field = 305251293699101480L)
    private View contentView;
    @FieldMetadata(field = 2063204961432263039L)
    private ViewGroup container;

    /**
     * The normal drawer background, kept so onExitAmbient can restore it after ambient mode paints
     * the drawer black.
     */
    @FieldMetadata(field = -3409128701260471808L)
    private int drawerColor;
    @FieldMetadata(field = -863360508061641675L)
    private boolean useOverflow;

    @FieldMetadata(field = -2807240492400026288L)
    private Handler handler;
    /**
     * A single shared instance, so removeCallbacks can cancel a peek that is still queued.
     */
    @FieldMetadata(field = -5109420610009578501L)
    private Runnable peekDrawerRunnable;

    @MethodMetadata(method = 126274359461885352L)
    public ActivityDrawer(Context context)
    {
        super(context);

        init();
    }

    @MethodMetadata(method = 6039360159875735367L)
    public ActivityDrawer(Context context, AttributeSet attr)
    {
        super(context, attr);

        init();
    }

    @MethodMetadata(method = -8297809910793120L)
    public ActivityDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * The drawer starts GONE and only becomes visible once addAction adds an item.
     */
    @MethodMetadata(method = -1900494863030128687L)
    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        addView(inflater.inflate(R.layout.activity_drawer,null),LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        handler = new Handler();
        peekDrawerRunnable = new Runnable()
        {
            @MethodMetadata(method = 299480766194637972L)
            @Override
            public void run()
            {
                drawerLayout.peekDrawer(Gravity.BOTTOM);
            }
        };

        // These lookups only work after the inflated layout has been added, because findViewById
        // searches this view's children.
        drawerLayout = (CompatDrawerLayout) findViewById(R.id.activityDrawerLayout);
        actionDrawer = (CompatActionDrawer) findViewById(R.id.activityDrawerActionDrawer);
        container = (ViewGroup) findViewById(R.id.activityDrawerContainer);

        drawerColor = getResources().getColor(R.color.colorPrimaryDark);

        actionDrawer.setVisibility(View.GONE);
        actionDrawer.setBackgroundColor(drawerColor);
    }

    /**
     * A null view is ignored. The listener replaces any earlier one on that view and peeks on
     * every scroll event inside the end band: with a range of 500, scrollY 496 peeks and 495 does
     * not.
     */
    @MethodMetadata(method = -9641927723557513L)
    public void registerScrollView(final ListenerNestedScrollView scrollView)
    {
        if(scrollView != null)
            scrollView.setOnScrollListener(new ListenerNestedScrollView.OnScrollListener()
            {
                @MethodMetadata(method = -3175856408519026456L)
                @Override
                public void onScrollChanged(int scrollY)
                {
                    // peek the drawer once scrolled (almost) to the end
                    if(scrollView.getScrollRange() <= scrollY + 4)
                        drawerLayout.peekDrawer(Gravity.BOTTOM);
                }
            });
    }

    /**
     * Lifts this whole view above the watch chin. The container gets the opposite, negative
     * margin, so its bottom edge extends back down into the chin while the drawer stays above it.
     */
    @MethodMetadata(method = -1219549218844677809L)
    @Override
    protected void onApplyWatchLayout()
    {
        AndroidHelper.setLayoutMarginBottom(this,WatchLayout.watchChinHeight);
        AndroidHelper.setLayoutMarginBottom(container,-WatchLayout.watchChinHeight);
    }

    @MethodMetadata(method = -555151623448965907L)
    public int getDrawerColor() {
        return drawerColor;
    }

    /**
     * The new color applies at once, even in ambient mode, and is what onExitAmbient restores
     * later.
     */
    @MethodMetadata(method = -3225948718875765064L)
    public void setDrawerColor(int drawerColor) {
        this.drawerColor = drawerColor;
        actionDrawer.setBackgroundColor(this.drawerColor);
    }

    /**
     * Each call adds a new menu item with an empty title, wraps it together with this drawer, and
     * makes the drawer visible.
     */
    @MethodMetadata(method = 3355455788726742792L)
    public ActivityActionDrawerItem addAction()
    {
        ActivityActionDrawerItem item = new ActivityActionDrawerItem(getContext(),this, actionDrawer.getMenu().add(""));
        actionDrawer.setVisibility(View.VISIBLE);

        return item;
    }

    @MethodMetadata(method = -768639655163931091L)
    public void clearActions()
    {
        actionDrawer.setVisibility(View.GONE);
        actionDrawer.getMenu().clear();
    }

    /**
     * The reference is kept for event forwarding. Earlier children are removed first, so the
     * container holds only this view.
     */
    @MethodMetadata(method = -2983922734276248988L)
    public void setContentView(View view)
    {
        contentView = view;

        container.removeAllViews();
        container.addView(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
    }

    @MethodMetadata(method = -3021846497573484217L)
    public int getActionBarHeightDp()
    {
        return 42;
    }

    @MethodMetadata(method = -5654025250159172375L)
    public void setShowOverflow(boolean showOverflow) {
        this.useOverflow = showOverflow;
    }

    @MethodMetadata(method = -2345786530347396375L)
    public void setFavoriteIcon(ActivityActionDrawerItem item, int iconId, boolean isDisabled)
    {

    }

    /**
     * A queued peek is cancelled first, so it cannot reopen the drawer right after it closes.
     */
    @MethodMetadata(method = -1629317206407344504L)
    public void closeActionMenu()
    {
        handler.removeCallbacks(peekDrawerRunnable);
        drawerLayout.closeDrawer(Gravity.BOTTOM);
    }

    /**
     * Repeated calls restart the 1000 ms timer, so a burst of calls produces a single peek one
     * second after the last call.
     */
    @MethodMetadata(method = 3079048290900482925L)
    public void peekActionMenu()
    {
        handler.removeCallbacks(peekDrawerRunnable);
        handler.postDelayed(peekDrawerRunnable,1000);
    }

    /**
     * The result goes to RT first, then only to searchable-list or pager content; other content
     * types receive nothing.
     */
    @MethodMetadata(method = 116444417625564336L)
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        RT.onActivityResult(this,requestCode,resultCode,data);

        if(contentView instanceof SearchableListActivityLayout)
            ((SearchableListActivityLayout) contentView).onActivityResult(requestCode,resultCode,data);
        if(contentView instanceof PagerActivityLayout)
            ((PagerActivityLayout) contentView).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Only form, searchable-list and pager content layouts are notified.
     */
    @MethodMetadata(method = -5596478257422553575L)
    public void onActivityDestroy()
    {
        if(contentView instanceof FormActivityLayout)
            ((FormActivityLayout) contentView).onActivityDestroy();
        if(contentView instanceof SearchableListActivityLayout)
            ((SearchableListActivityLayout) contentView).onActivityDestroy();
        if(contentView instanceof PagerActivityLayout)
            ((PagerActivityLayout) contentView).onActivityDestroy();
    }

    /**
     * The drawer is painted black while ambient, whatever drawerColor holds.
     */
    @MethodMetadata(method = -3838462765945618680L)
    @Override
    public void onEnterAmbient(Bundle ambientDetails)
    {
        actionDrawer.setBackgroundColor(Color.BLACK);

        if(contentView instanceof AmbientView)
            ((AmbientView) contentView).onEnterAmbient(ambientDetails);
    }

    @MethodMetadata(method = 2227874655825230880L)
    @Override
    public void onExitAmbient()
    {
        actionDrawer.setBackgroundColor(drawerColor);

        if(contentView instanceof AmbientView)
            ((AmbientView) contentView).onExitAmbient();
    }

    @MethodMetadata(method = -2391999907328047807L)
    @Override
    public void onUpdateAmbient()
    {
        if(contentView instanceof AmbientView)
            ((AmbientView) contentView).onUpdateAmbient();
    }
}
