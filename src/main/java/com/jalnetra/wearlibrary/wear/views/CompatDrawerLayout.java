/*
 * Wraps the wearable drawer layout only to change how it takes window insets; every constructor
 * passes straight through to the superclass.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.support.wearable.view.drawer.WearableDrawerLayout;
import android.util.AttributeSet;
import android.view.WindowInsets;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 783441382737977060L, container = 783441382737977060L, user = true)
public class CompatDrawerLayout extends WearableDrawerLayout {
    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;

    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;

    static {
        RT.onClassInit(CompatDrawerLayout.class);
    }

    @MethodMetadata(method = 52922395734763320L)
    public CompatDrawerLayout(Context context) {
        super(context);
    }

    @MethodMetadata(method = -3103990782165952565L)
    public CompatDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @MethodMetadata(method = -1106302972595679600L)
    public CompatDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @MethodMetadata(method = -1903808472798860691L)
    public CompatDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the insets unchanged without calling the superclass, so WearableDrawerLayout's own
     * inset handling never runs and nothing is consumed at this level; the framework then passes
     * the same insets on to the child views.
     */
    @Override
    @MethodMetadata(method = -4304806505520691896L)
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return insets;
    }
}
