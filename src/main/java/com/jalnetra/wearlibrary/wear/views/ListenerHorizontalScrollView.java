/*
 * Extends the platform horizontal scroller so that one optional listener hears the new horizontal
 * offset each time the view's scroll position changes, whether from touch, fling or code. The
 * setter stores the listener and the scroll-change callback reads it.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = -1380017273454308655L, container = -1380017273454308655L, user = true)
public class ListenerHorizontalScrollView
        extends HorizontalScrollView {

    /**
     * Single slot; setting a new listener replaces the old one, and null turns reporting off.
     */
    @FieldMetadata(field = -217225855379719069L)
    private OnScrollListener listener;

    @MethodMetadata(method = -5739758674442379L)
    public ListenerHorizontalScrollView(Context context) {

        super(context);
    }

    @MethodMetadata(method = 3561760320863950248L)
    public ListenerHorizontalScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @MethodMetadata(method = 661599321313037227L)
    public ListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    @MethodMetadata(method = -6353688737066280804L)
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    @MethodMetadata(method = -258104277744847872L)
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Reads getScrollX() instead of the passed l, and notifies before the superclass handles
        // the change; with no listener only the superclass runs.
        if (listener != null) listener.onScrollChanged(getScrollX());
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @ClassMetadata(clazz = 47306008216499883L, container = 47306008216499883L, user = true)
    public static interface OnScrollListener {

        /**
         * Receives the current horizontal offset in pixels.
         */
        @MethodMetadata(method = 4961348346309733224L)
        public void onScrollChanged(int scrollX);
    }
}
