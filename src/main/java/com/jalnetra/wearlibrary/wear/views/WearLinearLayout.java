/*
 * A LinearLayout that hands watch-screen handling to the shared WatchLayout helper. Every
 * constructor runs init, which calls WatchLayout.init with the view's context. On attaching to a
 * window and on each insets dispatch, the view passes itself to WatchLayout and then calls the
 * empty onApplyWatchLayout hook, so subclasses can reposition their children. The screen getters
 * read static WatchLayout fields or the display metrics, so their values are shared across views.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(container = 763619297636435331L, clazz = 763619297636435331L, user = true)
public class WearLinearLayout extends LinearLayout {
	/************************************* Constructors ************************************************************/

	@MethodMetadata(method = -4005226648853864863L)
	public WearLinearLayout(Context context) {
		super(context);
		// Runs after super, so getContext() is already set when init hands it to WatchLayout.
		init();
	}

	@MethodMetadata(method = 7343149568992852320L)
	public WearLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@MethodMetadata(method = 471595067972547599L)
	public WearLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/******************************************* Private Methods **********************************************************/

	@MethodMetadata(method = -2239890544621325508L)
	private void init() {

		// init watch layout
		WatchLayout.init(getContext());
	}

	/******************************************* Lifecycle Methods ********************************************************/

	@MethodMetadata(method = 6230440063299219680L)
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// allow watch layout
		WatchLayout.onAttachedToWindow(this);

		// callback
		onApplyWatchLayout();
	}

	@Override
	@MethodMetadata(method = -875247064125992349L)
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {

		// allow watch layout
		WatchLayout.onApplyWindowInsets(this, super.onApplyWindowInsets(insets));

		// callback
		onApplyWatchLayout();

		// Returns the insets as received, not the value super produced; only WatchLayout sees the
		// superclass result.
		return insets;
	}

	/**************************************************** Methods ********************************************************/

	/**
	 * Override to update views layout in watch layout
	 */
	@MethodMetadata(method = -4844186315795993496L)
	protected void onApplyWatchLayout() {}

	@MethodMetadata(method = 1549904885961421275L)
	public boolean isRoundWatch() {
		// Reads a static WatchLayout field, so every instance returns whatever WatchLayout last
		// set.
		return WatchLayout.isRoundWatch;
	}

	@MethodMetadata(method = 667316534322631281L)
	public int getFullWatchScreenHeight() {
		// This height comes from WatchLayout's static field, while the visible height below is
		// taken from display metrics.
		return WatchLayout.fullWatchScreenHeight;
	}

	@MethodMetadata(method = 192658904609967488L)
	public int getFullWatchScreenWidth() {
		return getContext().getResources().getDisplayMetrics().widthPixels;
	}

	@MethodMetadata(method = -1141012037980232264L)
	public int getVisibleWatchScreenHeight() {
		return getContext().getResources().getDisplayMetrics().heightPixels;
	}
}
