/*
 * Shows a vertical, scrollable list of form rows on a watch screen. Each row is padded according
 * to its type, its neighbours and whether the screen is round. Rows go into an inner container
 * inside a nested scroll view, and that scroll view is registered with the activity's keyboard and
 * drawer. Appending a row pads the new row and re-pads the one before it, while a watch-layout
 * change re-pads every row. Ambient enter, exit and update calls are passed to each row that
 * implements AmbientView, and the ambient flag turns off the per-row background painting.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.util.WatchLayout;

public class FormActivityLayout extends WearLinearLayout implements AmbientView {
	/**
	 * Holds the form rows; updateViewPaddings casts every child to FormView, so adding any other
	 * view type throws ClassCastException.
	 */
	private LinearLayout container;
	private ListenerNestedScrollView scrollView;

	public FormActivityLayout(final Context context) {
		super(context);
		init();
	}

	public FormActivityLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FormActivityLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setBackgroundColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_background));
		// Inflated with a null parent, so its size comes from the MATCH_PARENT params given to
		// addView here.
		addView(LayoutInflater.from(getContext()).inflate(R.layout.form_activity_layout, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		scrollView = (ListenerNestedScrollView) findViewById(R.id.formActivityScrollView);
		// Subclassed so each row's own background colour can be painted as a full-width band under
		// the rows.
		container = new WearLinearLayout(getContext()) {
			@Override
			protected void onDraw(final Canvas canvas) {
				if (!FormActivityLayout.this.isAmbient) {
					for (int i = 0; i < getChildCount(); i++) {
						final View view = getChildAt(i);
						if (view instanceof FormView) {
							final int backgroundColor = ((FormView) view).getFormBackgroundColor();
							// Zero means the row has no band of its own.
							if (backgroundColor != 0) {
								final Paint paint = new Paint();
								paint.setStyle(Paint.Style.FILL);
								paint.setColor(backgroundColor);
								final float left = 0;
								// The first band starts at 0 and the last band ends at the
								// container height, so the container's padding is covered too;
								// with three rows, row 2's band runs from its top down through the
								// bottom padding set in onApplyWatchLayout.
								final float top = i == 0 ? 0 : view.getTop();
								final float right = getWidth();
								final float bottom = i == getChildCount() - 1 ? getHeight() : view.getBottom();
								canvas.drawRect(left, top, right, bottom, paint);
							}
						}
					}
				}
				// Bands are painted first, so the default drawing and the children appear on top
				// of them.
				super.onDraw(canvas);
			}
		};
		container.setOrientation(LinearLayout.VERTICAL);
		// Without this a LinearLayout with no background may skip onDraw, and no bands would
		// appear.
		container.setWillNotDraw(false);
		scrollView.addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getKeyboard().setAutoCollapseOnType(false);
		getKeyboard().registerContentView(scrollView);
		getDrawer().registerScrollView(scrollView);
	}

	public Keyboard getKeyboard() {
		// Requires the hosting context to be a WearActivityBase; any other context throws
		// ClassCastException.
		return ((WearActivityBase) getContext()).getKeyboard();
	}

	public ActivityDrawer getDrawer() {
		return ((WearActivityBase) getContext()).getDrawer();
	}

	public void onActivityDestroy() {
		getKeyboard().onActivityDestroy();
	}

	public void clearViews() {
		container.removeAllViews();
		// Clearing the rows also hides the keyboard.
		getKeyboard().setVisible(false, null);
	}

	public void appendView(final FormView view) {
		appendView(view, false);
	}

	public void appendView(final FormView view, final boolean keepInitialView) {
		view.setLayout(this);
		// The first row, or any row appended with keepInitialView, is marked initial, which adds
		// extra top padding on round screens.
		if (container.getChildCount() == 0 || keepInitialView) {
			view.setIsInitialView();
		}
		container.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		final int lastIndex = container.getChildCount() - 1;
		// Appending a third row gives lastIndex 2, previous index 1 and preceding index 0; the
		// previous row is re-padded because it now has a following row.
		final FormView precedingView = lastIndex <= 1 ? null : (FormView) container.getChildAt(lastIndex - 2);
		final FormView previousView = lastIndex == 0 ? null : (FormView) container.getChildAt(lastIndex - 1);
		final FormView followingView = null;

		updateViewPadding(view, previousView, followingView);
		if (previousView != null) {
			updateViewPadding(previousView, precedingView, view);
		}
	}

	// Padding in dp depends on the view's type and on its neighbours
	private void updateViewPadding(final FormView view, final FormView precedingView, final FormView followingView) {
		final float topPaddingDp;
		final float bottomPaddingDp;
		final float sidePaddingDp;

		final boolean isRound = isRoundWatch();
		// Full-screen rows get no side padding; other rows get 32dp on round screens and 10dp
		// otherwise.
		sidePaddingDp = view instanceof FormFullScreenView ? 0 : isRound ? 32 : 10;

		if (view instanceof FormFullScreenView) {
			topPaddingDp = 0;
			bottomPaddingDp = 0;
		} else if (view instanceof FormButton) {

			// For three buttons in a row this gives 10/5, 5/5 and 5/10, so buttons are 10dp apart
			// and 10dp from their neighbours.
			if (precedingView instanceof FormButton && followingView instanceof FormButton) {
				topPaddingDp = 5;
				bottomPaddingDp = 5;
			} else if (followingView instanceof FormButton) {
				topPaddingDp = 10;
				bottomPaddingDp = 5;
			} else if (precedingView instanceof FormButton) {
				topPaddingDp = 5;
				bottomPaddingDp = 10;
			} else {
				topPaddingDp = 10;
				bottomPaddingDp = 10;
			}
		} else if (view instanceof FormTitleView) {
			// A title gets the larger 35dp top only when it is the initial row on a round screen.
			if (!view.isInitialView() || !isRound) {
				topPaddingDp = 5;
			} else {
				topPaddingDp = 35;
			}
			bottomPaddingDp = 0;
		} else if (view instanceof FormEditText || view instanceof FormTextView) {
			if (view.isInitialView()) {
				topPaddingDp = isRound ? 25 : 5;
			} else if (precedingView instanceof FormTitleView) {
				topPaddingDp = 10;
			} else {
				topPaddingDp = 0;
			}

			// No bottom gap before a separator.
			if (followingView instanceof FormSeparator) {
				bottomPaddingDp = 0;
			} else {
				bottomPaddingDp = 10;
			}
		} else {
			// Other row types get top padding only when initial: 5dp on square screens, 35dp on
			// round ones.
			topPaddingDp = !view.isInitialView() ? 0 : !isRound ? 5 : 35;
			bottomPaddingDp = 0;
		}

		AndroidHelper.setPaddingTopDp(view, topPaddingDp);
		AndroidHelper.setPaddingBottomDp(view, bottomPaddingDp);
		AndroidHelper.setPaddingLeftDp(view, sidePaddingDp);
		AndroidHelper.setPaddingRightDp(view, sidePaddingDp);
	}

	/**
	 * A row waiting to be scrolled to once layout has given it a position.
	 */
	private FormView scrollToView;

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		// Scrolling is deferred to here because getTop is not valid before the first layout.
		if (scrollToView != null) {
			scrollView.smoothScrollTo(0, scrollToView.getTop());
			scrollToView = null;
		}
	}

	protected void showView(final FormView view) {
		if (isLaidOut()) {
			scrollView.smoothScrollTo(0, view.getTop());
		} else {
			scrollToView = view;
		}
	}

	private void clickView(final FormView view) {
		showView(view);
		view.click();
	}

	@Override
	protected void onApplyWatchLayout() {
		super.onApplyWatchLayout();
		// Bottom padding keeps the last row clear of the drawer's action bar and the watch chin.
		AndroidHelper.setPaddingBottomDp(container, getDrawer().getActionBarHeightDp() + WatchLayout.watchChinHeight);

		updateViewPaddings();
	}

	private void updateViewPaddings() {
		for (int i = 0; i < container.getChildCount(); i++) {
			final FormView view = (FormView) container.getChildAt(i);
			final FormView precedingView = i == 0 ? null : (FormView) container.getChildAt(i - 1);
			final FormView followingView = i == container.getChildCount() - 1 ? null : (FormView) container.getChildAt(i + 1);
			updateViewPadding(view, precedingView, followingView);
		}
	}

	/**
	 * Read by the container's onDraw to skip the background bands.
	 */
	private boolean isAmbient;

	@Override
	public void onEnterAmbient(final Bundle ambientDetails) {
		setBackgroundColor(Color.BLACK);
		for (int i = 0; i < container.getChildCount(); i++) {
			final View view = container.getChildAt(i);
			if (view instanceof AmbientView) {
				((AmbientView) view).onEnterAmbient(ambientDetails);
			}
		}
		// The flag is set before invalidate, so the repaint draws no bands over the black
		// background.
		isAmbient = true;
		container.invalidate();
	}

	@Override
	public void onExitAmbient() {
		setBackgroundColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_background));
		for (int i = 0; i < container.getChildCount(); i++) {
			final View view = container.getChildAt(i);
			if (view instanceof AmbientView) {
				((AmbientView) view).onExitAmbient();
			}
		}
		isAmbient = false;
		container.invalidate();
	}

	@Override
	public void onUpdateAmbient() {
		// Only forwards the call to the rows; the bands are not repainted here.
		for (int i = 0; i < container.getChildCount(); i++) {
			final View view = container.getChildAt(i);
			if (view instanceof AmbientView) {
				((AmbientView) view).onUpdateAmbient();
			}
		}
	}
}
