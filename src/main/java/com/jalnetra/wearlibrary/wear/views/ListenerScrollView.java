/*
 * Extends the platform vertical scroller so that one optional listener hears the new vertical
 * offset each time the view's scroll position changes. The setter stores the listener and the
 * scroll-change callback reads it.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = -953230816782939997L, container = -953230816782939997L, user = true)
public class ListenerScrollView
        extends ScrollView {

    /**
     * Holds at most one listener; a later call to the setter replaces it, and null stops
     * reporting.
     */
    @FieldMetadata(field = 2934353676795888875L)
    private OnScrollListener listener;

    @MethodMetadata(method = -6989370542846138625L)
    public ListenerScrollView(Context context) {

        super(context);
    }

    @MethodMetadata(method = 990234412977512560L)
    public ListenerScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @MethodMetadata(method = -598807794830222955L)
    public ListenerScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    @MethodMetadata(method = 6358761978933317251L)
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    @MethodMetadata(method = 929032168962777840L)
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Passes getScrollY() rather than t, before the superclass sees the change; a null
        // listener leaves only the superclass call.
        if (listener != null) listener.onScrollChanged(getScrollY());
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @ClassMetadata(clazz = 6986616525707782421L, container = 6986616525707782421L, user = true)
    public static interface OnScrollListener {

        /**
         * Receives the current vertical offset in pixels.
         */
        @MethodMetadata(method = -2429844427079114932L)
        public void onScrollChanged(int scrollY);
    }
}
