package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetra.wearlibrary.wear.util.WatchLayout;

/**
 * Container for a full screen view.
 */
public class FormFullScreenView extends FormView {

	public FormFullScreenView(Context context) {
		super(context);
	}

	public FormFullScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormFullScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the view for full screen usage. The view is detached from its
	 * current parent and added with full width and a height of
	 * {@link WatchLayout#fullWatchScreenHeight}.
	 * @param view The view
	 */
	public void setScreen(View view) {
		// A view can have only one parent, so it is removed from any current ViewGroup first;
		// adding it while still attached would throw.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		// Clearing first keeps exactly one child, so calling this again replaces the previous
		// screen.
		removeAllViews();
		addView(view, ViewGroup.LayoutParams.MATCH_PARENT, WatchLayout.fullWatchScreenHeight);
	}
}
