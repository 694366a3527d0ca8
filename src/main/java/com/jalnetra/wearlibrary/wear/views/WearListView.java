/*
 * Extends the wearable list so that callers get items rather than view holders: taps, long presses
 * and changes of the centred row become calls on OnItemClickListener and
 * OnCenterItemChangeListener, with items read from a WearListViewAdpater. onTouchEvent records
 * whether a press landed on the centred child or above it, then schedules the longPressed
 * runnable, which reads those flags later; moving, releasing or cancelling removes it.
 * findCenterViewIndex is shared by touch, long press and centre tracking, and picks the child
 * nearest the vertical middle. setListItems feeds the adapter and swaps an empty list for one null
 * row, while entering or leaving ambient mode refreshes the adapter.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("rawtypes")
@ClassMetadata(clazz = -2475284022212258075L, container = -2475284022212258075L, user = true)
public class WearListView extends WearableListView implements AmbientView {

	/**
	 * True while a press on the centre row or top region is in progress and has not moved past the
	 * slop; move, up and cancel handling check it before removing the pending long press.
	 */
	@FieldMetadata(field = 691081224956157156L)
	private boolean isDown;
	/**
	 * Squared movement limit in pixels squared, set in init from the display density.
	 */
	@FieldMetadata(field = 3334817235902459725L)
	private float longPressSlopSquared;
	/**
	 * Touch-down coordinates, used as the origin for the slop check.
	 */
	@FieldMetadata(field = -1806292283279649485L)
	private float downY;
	@FieldMetadata(field = -1806202107315196764L)
	private float downX;
	/**
	 * Set by the long-press runnable when it fires; ACTION_UP then consumes the release so no tap
	 * click follows.
	 */
	@FieldMetadata(field = 4954885818053653215L)
	private boolean wasLongPressed;
	/**
	 * Set on ACTION_DOWN when the first child is centred and the press is above its top, or when
	 * no child is present.
	 */
	@FieldMetadata(field = 635389704196785408L)
	private boolean topRegionClicked;
	/**
	 * Set on ACTION_DOWN when the press falls inside the centred child's hit rectangle.
	 */
	@FieldMetadata(field = 3512084952609043295L)
	private boolean centerViewClicked;
	/**
	 * Last item reported to the centre listener, compared by reference.
	 */
	@FieldMetadata(field = -3767706661659988736L)
	private Object lastCenterItem;

	@FieldMetadata(field = 2176351803045338832L)
	private OnItemClickListener clickListener;
	@FieldMetadata(field = -811984178366973944L)
	private OnCenterItemChangeListener centerItemListener;

	@FieldMetadata(field = -395577453281754216L)
	private Runnable longPressed;
	@MethodMetadata(method = 8869898403073475760L)
	public WearListView(Context context) {
		super(context);
		// Starts as a non-null placeholder, so a first null centre item still counts as a change
		// and fires onCenterItemNotAvailable.
		lastCenterItem = "";
		init();
	}

	@MethodMetadata(method = -7846328597520460311L)
	public WearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastCenterItem = "";
		init();
	}

	@MethodMetadata(method = -848576230302330760L)
	public WearListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lastCenterItem = "";
		init();
	}

	/*
	 * Long presses are detected here and ignored while the view is being
	 * swiped to dismiss.
	 */
	@MethodMetadata(method = -2298607644148461217L)
	private void init() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The slop is 10dp squared, in pixels; at density 2.0 this is 100 * 2 * 2 = 400, a 20 px
		// radius.
		longPressSlopSquared = 100 * dm.density * dm.density;

		// Runs after the long-press timeout unless touch handling removes it first.
		longPressed = new Runnable() {
			@Override
			@MethodMetadata(method = -1822839420917215367L)
			public void run() {
				wasLongPressed = true;
				// No long click is sent while the view is being swipe-dismissed, but
				// wasLongPressed is still set, so the release is consumed anyway.
				if (clickListener != null
						&& !AndroidHelper.isDismissSwiping(WearListView.this)) {
					if (centerViewClicked) {
						int centerView = findCenterViewIndex();
						if (centerView >= 0) {
							View v = getChildAt(centerView);
							ViewHolder vh = getChildViewHolder(v);
							Object item = getListAdapter().getItem(
									vh.getPosition());
							if (item != null) {
								clickListener.onItemLongClick(item);
							}
						} else {
							// The press was recorded on the centre view but no centre child is
							// found now, so it is reported as a top-region long click.
							clickListener.onTopEmptyRegionLongClick();
						}
					} else if (topRegionClicked) {
						clickListener.onTopEmptyRegionLongClick();
					}
				}
			}
		};

		// Turns the base list's view-holder clicks into item clicks; rows whose adapter item is
		// null, such as the empty-list placeholder, are not reported.
		setClickListener(new ClickListener() {
			@Override
			@MethodMetadata(method = -3551498391747412553L)
			public void onTopEmptyRegionClick() {
				if (clickListener != null) {
					clickListener.onTopEmptyRegionClick();
				}
			}

			@Override
			@MethodMetadata(method = 271337930639447724L)
			public void onClick(ViewHolder vh) {
				if (clickListener != null) {
					Object item = getListAdapter().getItem(vh.getPosition());
					if (item != null) {
						clickListener.onItemClick(item);
					}
				}
			}
		});

		// Only the central-position callback is used, and it forwards the item now at that adapter
		// position.
		addOnScrollListener(new OnScrollListener() {
			@Override
			@MethodMetadata(method = 1165868916392757256L)
			public void onScroll(int scroll) {
			}

			@Override
			@MethodMetadata(method = 694289444571518805L)
			public void onAbsoluteScrollChange(int scroll) {
			}

			@Override
			@MethodMetadata(method = 705843942099821303L)
			public void onScrollStateChanged(int newState) {
			}

			@Override
			@MethodMetadata(method = -477987188496442621L)
			public void onCentralPositionChanged(int pos) {
				if (centerItemListener != null) {
					onCenterItemChange(getListAdapter().getItem(pos));
				}
			}
		});
	}

	@MethodMetadata(method = -4967156020540578513L)
	private void onCenterItemChange(Object item) {
		// Reference comparison: an equal but distinct object still fires, and the same object
		// never fires twice in a row.
		if (centerItemListener != null && lastCenterItem != item) {
			lastCenterItem = item;
			if (item != null) {
				centerItemListener.onCenterItemSelected(item);
			} else {
				centerItemListener.onCenterItemNotAvailable();
			}
		}
	}

	@MethodMetadata(method = -3432316450063765055L)
	public <T> void setListItems(List<T> listItems) {
		if (isNoChange(listItems)) {
			return;
		}
		// An empty list becomes a fixed-size list holding one null, so the adapter always has one
		// row, and that row reports no item to the listeners.
		if (listItems.size() == 0) {
			listItems = Arrays.asList((T) null);
		}
		this.<T>getListAdapter().setItems(listItems);

		// The centre child index is compared with the new item count; for example, index 3 against
		// 2 items scrolls to position 1, the last item.
		int centerViewIndex = findCenterViewIndex();
		onCenterItemChange(getCenterItem());
		if (centerViewIndex >= listItems.size()) {
			scrollToPosition(listItems.size() - 1);
		}

	}

	@MethodMetadata(method = 1079469420478294384L)
	private <T> boolean isNoChange(List<T> listItems) {
		// True when the adapter already holds only the null placeholder and the new list is empty
		// or a single null, so setListItems leaves the adapter untouched.
		if (getListAdapter().getItemCount() == 1
				&& getListAdapter().getItem(0) == null) {
			if (listItems.size() == 0
					|| (listItems.size() == 1 && listItems.get(0) == null)) {
				return true;
			}
		}
		return false;
	}

	@MethodMetadata(method = -2610993762790749960L)
	@SuppressWarnings("unchecked")
	public <T> WearListViewAdpater<T> getListAdapter() {
		// Unchecked cast: an adapter of any other type throws ClassCastException here.
		return (WearListViewAdpater<T>) getAdapter();
	}

	@MethodMetadata(method = 3890978762039755631L)
	public <T> void setListAdapter(WearListViewAdpater<T> adapter) {
		// The adapter gets its back-reference before it is attached.
		adapter.setListView(this);
		setAdapter(adapter);
	}

	@MethodMetadata(method = -1093648150806515199L)
	@SuppressWarnings("unchecked")
	public <T> T getCenterItem() {
		int centerView = findCenterViewIndex();
		if (centerView >= 0) {
			View v = getChildAt(centerView);
			ViewHolder vh = getChildViewHolder(v);
			return (T) getListAdapter().getItem(vh.getPosition());
		}
		return null;
	}

	@MethodMetadata(method = 402849514367572480L)
	public View getCenterItemView() {
		int centerView = findCenterViewIndex();
		if (centerView >= 0) {
			return getChildAt(centerView);
		}
		return null;
	}

	@MethodMetadata(method = 1034795471020370569L)
	public <T> void clickItem(T item) {
		if (clickListener != null) {
			if (item != null) {
				clickListener.onItemClick(item);
			}
		}
	}

	@MethodMetadata(method = -693686667228133096L)
	public void setOnItemClickListener(OnItemClickListener<?> clickListener) {
		this.clickListener = clickListener;
	}

	@MethodMetadata(method = -1479287954893246920L)
	public void setOnCenterItemChangeListener(
			OnCenterItemChangeListener<?> centerItemListener) {
		this.centerItemListener = centerItemListener;
		// Reports the current centre at once, unless it is the same object already held in
		// lastCenterItem.
		onCenterItemChange(getCenterItem());
	}

	@Override
	@MethodMetadata(method = -3881401975390821245L)
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// WatchLayout is given this view on attach and again on each inset pass.
		WatchLayout.onAttachedToWindow(this);
		onApplyWatchLayout();
	}

	@Override
	@MethodMetadata(method = -3351678126351537024L)
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		// The insets returned by super go to WatchLayout, while this method returns the unmodified
		// argument.
		WatchLayout.onApplyWindowInsets(this, super.onApplyWindowInsets(insets));
		onApplyWatchLayout();
		return insets;
	}

	@MethodMetadata(method = -634068568971173655L)
	private void onApplyWatchLayout() {
	}

	@MethodMetadata(method = 5817308604905217052L)
	public boolean isRoundWatchLayout() {
		// Reads a static WatchLayout field, so every instance sees the same value.
		return WatchLayout.isRoundWatch;
	}

	@Override
	@MethodMetadata(method = 1480010108305507717L)
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int centerView = findCenterViewIndex();
			if (centerView >= 0) {
				View v = getChildAt(centerView);
				Rect r = new Rect();
				v.getHitRect(r);
				centerViewClicked = r.contains((int) event.getX(),
						(int) event.getY());
				// A press counts as the top region when the first child is the centred one and the
				// press is above it; for example, a child top of 60 with a touch Y of 40.
				topRegionClicked = centerView == 0
						&& event.getY() < r.top;
				if (centerViewClicked || topRegionClicked) {
					isDown = true;
					wasLongPressed = false;
					downX = event.getX();
					downY = event.getY();
					postDelayed(longPressed,
							ViewConfiguration.getLongPressTimeout());
				}
			} else {
				// With no child views the press is treated as a top-region press and the long
				// press is posted; isDown, downX and downY are left unchanged.
				topRegionClicked = true;
				postDelayed(longPressed,
						ViewConfiguration.getLongPressTimeout());
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The squared distance is compared against longPressSlopSquared, which avoids a square root; once
			// the finger moves past about 10dp from the down point, the pending long press is
			// cancelled.
			if (isDown
					&& ((event.getX() - downX) * (event.getX() - downX) + (event
							.getY() - downY) * (event.getY() - downY)) > longPressSlopSquared) {
				isDown = false;
				removeCallbacks(longPressed);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isDown) {
				isDown = false;
				removeCallbacks(longPressed);
				// Returning true keeps the base list from seeing this release, so a long press is
				// not followed by a tap click.
				if (wasLongPressed) {
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Cancel removes the pending long press without consuming the event.
			if (isDown) {
				isDown = false;
				removeCallbacks(longPressed);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Return view in array of current view, whose vertical center is closest
	 * to center of this list view
	 * 
	 * @return array index of view or -1 if none match criteria (not showing).
	 */
	@MethodMetadata(method = -752709223426446280L)
	private int findCenterViewIndex() {
		int childCount = getChildCount();
		int closestChild = -1;
		int distance = Integer.MAX_VALUE;
		int thisCenter = getCenterYPos(this);
		for (int x = 0; x < childCount; x++) {
			View child = getChildAt(x);
			int childCenter = getCenterYPos(child);
			// The child's centre is shifted by getTop() into the same parent coordinates as
			// thisCenter. For example, a list with top 0 and height 320 has centre 160, and a
			// child from 120 to 200 also has centre 160, giving distance 0. The strict < keeps the
			// earlier child on a tie.
			int newDistance = Math.abs(thisCenter - (getTop() + childCenter));
			if (newDistance < distance) {
				closestChild = x;
				distance = newDistance;
			}
		}
		return closestChild;
	}

	/**
	 * @param view
	 *            View to get center y coordinate to
	 * @return Center y coordinate on given view
	 */
	@MethodMetadata(method = 1034687003310433440L)
	private static int getCenterYPos(View view) {
		// Top plus top padding plus half the padded height: top 10, paddings 4 and 4 and height
		// 100 give 10 + 4 + 46 = 60.
		return view.getTop() + view.getPaddingTop() + getAdjustedHeight(view)
				/ 2;
	}

	/**
	 * Computes height without padding
	 */
	@MethodMetadata(method = -717118936142707471L)
	private static int getAdjustedHeight(View view) {
		return view.getHeight() - view.getPaddingBottom() - view.getPaddingTop();
	}

	@FieldMetadata(field = 2020964908536267228L)
	private boolean isAmbient;

	@Override
	@MethodMetadata(method = -1421163988312242176L)
	public void onEnterAmbient(Bundle ambientDetails) {
		isAmbient = true;
		// Tells the adapter that its whole data set changed, so every row is rebound in the new
		// mode.
		getListAdapter().notifyDataSetChanged();
	}

	@Override
	@MethodMetadata(method = -1021743882381492032L)
	public void onExitAmbient() {
		isAmbient = false;
		getListAdapter().notifyDataSetChanged();
	}

	@Override
	@MethodMetadata(method = -5589282847077023049L)
	public void onUpdateAmbient() {
	}

	@MethodMetadata(method = 3044865878373873645L)
	public boolean isAmbient() {
		return isAmbient;
	}

	/**
	 * Receives items resolved from adapter positions; the stored listener field is raw, so the
	 * item type is not checked.
	 */
	@ClassMetadata(clazz = 1295317895435065291L, container = 1295317895435065291L, user = true)
	public interface OnItemClickListener<T> {

		/**
		 * item on click
		 * 
		 * @param item
		 *            clicked item, never null
		 */
		@MethodMetadata(method = -1219801066645680576L)
		public void onItemClick(T item);

		/**
		 * item on long click
		 * 
		 * @param item
		 *            long clicked item, never null
		 */
		@MethodMetadata(method = 4438445123351727776L)
		public void onItemLongClick(T item);

		/**
		 * top empty region on click
		 */
		@MethodMetadata(method = -4889642049327312632L)
		public void onTopEmptyRegionClick();

		/**
		 * top empty region on long click, also called when there is no
		 * center view
		 */
		@MethodMetadata(method = 1293111201857024760L)
		public void onTopEmptyRegionLongClick();
	}

	/**
	 * Called through onCenterItemChange, which passes the adapter item or reports that none is
	 * available.
	 */
	@ClassMetadata(clazz = 2919760926820209156L, container = 2919760926820209156L, user = true)
	public interface OnCenterItemChangeListener<T> {

		/**
		 * new center item
		 * 
		 * @param item
		 *            item now in the center, never null
		 */
		@MethodMetadata(method = -51779997397971492L)
		public void onCenterItemSelected(T item);

		/**
		 * there is no center item
		 */
		@MethodMetadata(method = -456726727363141944L)
		public void onCenterItemNotAvailable();

	}

}
