/*
 * Extends NestedScrollView so that one optional listener learns the vertical scroll offset on
 * every scroll change, and adds getScrollRange to report how far the content can scroll.
 * setOnScrollListener stores the listener, onScrollChanged reports getScrollY to it before the
 * parent's own handling, and getScrollRange compares the first child's height with the padded view
 * height. Every method reports its entry and any throwable to RT, then rethrows.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz=-1441883122557602100L,container=-1441883122557602100L,user=true)
public class ListenerNestedScrollView extends NestedScrollView {
	
	
@OnEnterToggle
private static boolean $ON_ENTER_TOGGLE;	
@OnThrowToggle
private static boolean $ON_THROW_TOGGLE;
/**
 * Receives the absolute vertical offset from getScrollY, not the change since the last call.
 */
@ClassMetadata(clazz=-1939300263746955776L,container=-1939300263746955776L,user=true)
	public static interface OnScrollListener {
		@MethodMetadata(method=4440946188332658875L)
		public void onScrollChanged(int y);
	}

	/**
	 * Only one listener is kept; setting another replaces it and null stops reports.
	 */
	@FieldMetadata(field=543943303904409048L)
	private OnScrollListener listener;

	static {
		// Registers the class with RT when the class is loaded.
		RT.onClassInit(ListenerNestedScrollView.class);
	}
	
	@MethodMetadata(method=-374681279691473120L)
	public ListenerNestedScrollView(Context context) {
		super(context);
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(2168260450899707845L,null,context);
}
		
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,2168260450899707845L,null,context);} throw e;}}

	@MethodMetadata(method=22954656336973317L)
	public ListenerNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-3584655723849484192L,null,context,attrs);
}
		
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-3584655723849484192L,null,context,attrs);} throw e;}}

	@MethodMetadata(method=-1510412891728436864L)
	public ListenerNestedScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-2787734663684136833L,null,context,attrs,new Integer(defStyle));
}
		
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-2787734663684136833L,null,context,attrs,new Integer(defStyle));} throw e;}}

	@MethodMetadata(method=-5042252177033786151L)
	public void setOnScrollListener(OnScrollListener listener) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-330295920407742105L,this,listener);
}

// Replaces any earlier listener.
this.listener = listener;
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-330295920407742105L,this,listener);} throw e;}}
	
	@MethodMetadata(method=-44689377847145079L)
	@Override
protected void onScrollChanged(int l, int t,
		int oldl, int oldt) {
	try {
		if ($ON_ENTER_TOGGLE) {
RT.onEnter(305211923928081675L,this,new Integer(l),new Integer(t),new Integer(oldl),new Integer(oldt));
}

// The listener runs before the parent's onScrollChanged, and only when one is set.
if (listener != null) {
			listener.onScrollChanged(getScrollY());
		}

		super.onScrollChanged(l, t, oldl, oldt);
	}
catch (Throwable e) {
	if ($ON_THROW_TOGGLE) {
        RT.onThrow(e,305211923928081675L,this,new Integer(l),new Integer(t),new Integer(oldl),new Integer(oldt));
	    }
	throw e;
}}

	/**
	 * Return the max range available to scrolling.
	 * 
	 * @return the scrolling range
	 */
	@MethodMetadata(method=-4309460814846979415L)
	public int getScrollRange() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-2870644973057098625L,this);
}

// Stays 0 when there is no child.
int scrollRange = 0;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// Example: child 800 high in a 400-high view with 20 top and 20 bottom padding leaves
			// 360 visible, range 440; a 300-high child gives -60, clamped to 0.
			scrollRange = Math.max(
					0,
					child.getHeight()
							- (getHeight() - getPaddingBottom() - getPaddingTop()));
		}
		return scrollRange;
		
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-2870644973057098625L,this);} throw e;}}

}
