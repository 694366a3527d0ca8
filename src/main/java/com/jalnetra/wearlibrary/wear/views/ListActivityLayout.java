/*
 * Builds a wearable list screen: it inflates R.layout.list_layout into itself, looks up the list,
 * the header icon and text, the empty-state text and progress bar, and the SwipeRefreshLayout,
 * then wires scroll and refresh callbacks. Callers push data through setListItems, which records
 * whether the list is empty; that flag, together with emptyProgressVisible, decides whether the
 * empty text or progress bar shows. A swipe goes to the registered listener, and the spinner keeps
 * turning until setListItems (or, with no listener, the refresh callback itself) stops it. Ambient
 * callbacks switch the background and forward to the list. Every method reports its entry and any
 * throwable to RT, then rethrows.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.activities.WearActivityBase;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.List;

/**
 * This is a layout that takes care of the following in a list screen: 
 *   swipe to refresh
 *   displaying empty text and empty progress bar when list is empty 
 *   hides a top TextView and ImageView when list is scrolled down
 */

@ClassMetadata(clazz=-1030275266002237640L,container=-1030275266002237640L,user=true)
public class ListActivityLayout extends LinearLayout implements AmbientView {
	
	
/**
 * Read at the start of every method here, including the anonymous listeners; when true the method
 * passes its own fixed id and its arguments to RT.onEnter.
 */
@OnEnterToggle
private static boolean $ON_ENTER_TOGGLE;	
/**
 * When true, each catch block hands the throwable to RT.onThrow first; the throwable is rethrown
 * whether or not this is set.
 */
@OnThrowToggle
private static boolean $ON_THROW_TOGGLE;
/**
 * Receives a user's swipe-to-refresh; the spinner stays on until setListItems is called, so an
 * implementer should end the refresh by delivering new items.
 */
@ClassMetadata(clazz=-1918215836613619001L,container=-1918215836613619001L,user=true)
	public static interface OnListLayoutRefreshedListener {
		@MethodMetadata(method=318801594203097003L)
		public void onSwipeRefreshed();
	}
	
	@FieldMetadata(field=367105491759738835L)
	private WearListView listView;
	@FieldMetadata(field=1925276361380133440L)
	private ImageView headerIcon;
	@FieldMetadata(field=1950808766544071104L)
	private TextView headerText;
	@FieldMetadata(field=1913649506049011109L)
	private TextView emptyTextView;
	@FieldMetadata(field=2115312034435783932L)
	private ProgressBar emptyProgress;
	/**
	 * Starts true in every constructor so the empty views apply before the first setListItems;
	 * setEmptyProgressVisible and setEmptyText read it.
	 */
	@FieldMetadata(field=-4708246367956727745L)
	private boolean listIsEmpty;
	@FieldMetadata(field=545418456535370439L)
	private SwipeRefreshLayout listLayoutRefreshLayout;
	/**
	 * The caller's request for the progress bar; the bar is shown only when this and listIsEmpty
	 * are both true.
	 */
	@FieldMetadata(field=3664052096815300320L)
	private boolean emptyProgressVisible;
	/**
	 * Single listener; null means a swipe just stops the spinner at once.
	 */
	@FieldMetadata(field=393048780106421720L)
	private OnListLayoutRefreshedListener listener;

	static {
		// Registers the class with RT when the class is loaded.
		RT.onClassInit(ListActivityLayout.class);
	}
	
	@MethodMetadata(method=-23302967349044328L)
	public ListActivityLayout(Context context) {
		super(context);
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-5867141418114204931L,null,context);
}

// Set before init so the layout counts as empty until items arrive.
listIsEmpty = true;
		init();
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-5867141418114204931L,null,context);} throw e;}}

	@MethodMetadata(method=-2608508089491018045L)
	public ListActivityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-536561363410758400L,null,context,attrs);
}

listIsEmpty = true;
		init();
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-536561363410758400L,null,context,attrs);} throw e;}}

	@MethodMetadata(method=-1490769291336512940L)
	public ListActivityLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-2692303954773377465L,null,context,attrs,new Integer(defStyle));
}

listIsEmpty = true;
		init();
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-2692303954773377465L,null,context,attrs,new Integer(defStyle));} throw e;}}
	
	@MethodMetadata(method=-1313476707704046215L)
	private void init() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-413017476084124425L,this);
}

// Inflating with a null root drops the XML root's layout params, so addView supplies MATCH_PARENT
// for both width and height.
LayoutInflater inflater = LayoutInflater.from(getContext());
		addView(inflater.inflate(R.layout.list_layout, null),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// All six ids must exist in list_layout with these view types; a wrong type fails here
		// with ClassCastException.
		listView = (WearListView) findViewById(R.id.listLayoutList);
		emptyTextView = (TextView) findViewById(R.id.listLayoutEmptyText);
		emptyProgress = (ProgressBar) findViewById(R.id.listLayoutProgressBar);
		headerIcon = (ImageView) findViewById(R.id.listLayoutTopIcon);
		headerText = (TextView) findViewById(R.id.listLayoutTopText);
		listLayoutRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.listLayoutRefreshLayout);

		// hide the header as soon as the list is scrolled away from the top
		listView.addOnScrollListener(new WearableListView.OnScrollListener() {

			@MethodMetadata(method=1568731181823907255L)
			public void onScroll(int scroll) {
				try {
					if ($ON_ENTER_TOGGLE) {
RT.onEnter(548940888696471128L,this,new Integer(scroll));
}

}
catch (Throwable e) {
	if ($ON_THROW_TOGGLE) {
        RT.onThrow(e,548940888696471128L,this,new Integer(scroll));
	    }
	throw e;
}}

			@MethodMetadata(method=-1237196955820052300L)
			public void onAbsoluteScrollChange(int scroll) {
				try {
					if ($ON_ENTER_TOGGLE) {
RT.onEnter(3193844506026141819L,this,new Integer(scroll));
}

// Header shows only at the top: absolute scroll 0 (or below) keeps icon and text VISIBLE, while 12
// sets both GONE.
setHeaderIconVisible(scroll <= 0);
				setHeaderTextVisible(scroll <= 0);
			}
catch (Throwable e) {
	if ($ON_THROW_TOGGLE) {
        RT.onThrow(e,3193844506026141819L,this,new Integer(scroll));
	    }
	throw e;
}}

			@MethodMetadata(method=-146804218718367304L)
			public void onScrollStateChanged(int scrollState) {
				try {
					if ($ON_ENTER_TOGGLE) {
RT.onEnter(724791208691370585L,this,new Integer(scrollState));
}

}
catch (Throwable e) {
	if ($ON_THROW_TOGGLE) {
        RT.onThrow(e,724791208691370585L,this,new Integer(scrollState));
	    }
	throw e;
}}

			@MethodMetadata(method=-1509236475666359232L)
			public void onCentralPositionChanged(int centralPosition) {
				try {
					if ($ON_ENTER_TOGGLE) {
RT.onEnter(-758528045061880467L,this,new Integer(centralPosition));
}

}
catch (Throwable e) {
	if ($ON_THROW_TOGGLE) {
        RT.onThrow(e,-758528045061880467L,this,new Integer(centralPosition));
	    }
	throw e;
}}
		});
		listLayoutRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@MethodMetadata(method=3049656222137356760L)
					public void onRefresh() {
						try {
							if ($ON_ENTER_TOGGLE) {
RT.onEnter(-2810694501013116281L,this);
}

// Without a listener nothing will ever call setListItems for this swipe, so the spinner is stopped
// straight away.
if (listener != null) {
							listener.onSwipeRefreshed();
						} else {
							listLayoutRefreshLayout.setRefreshing(false);
						}
					}
catch (Throwable e) {
	if ($ON_THROW_TOGGLE) {
        RT.onThrow(e,-2810694501013116281L,this);
	    }
	throw e;
}}
				});

		// Same theme color that onExitAmbient restores after ambient mode.
		setBackgroundColor(getLayoutBackgroundColor());
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-413017476084124425L,this);} throw e;}}

	@MethodMetadata(method=98858162374388875L)
	public void setOnListLayoutRefreshedListener(
			OnListLayoutRefreshedListener listener) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(17395995145429769L,this,listener);
}

this.listener = listener;
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,17395995145429769L,this,listener);} throw e;}}

	@MethodMetadata(method=1294341620428508575L)
	public void setTitle(String title) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(241463065591393029L,this,title);
}

// Only the text changes; visibility is still driven by the scroll listener.
headerText.setText(title);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,241463065591393029L,this,title);} throw e;}}

	/**
	 * Get the background color of this layout from the current theme.
	 */
	@MethodMetadata(method=-98905407479154440L)
	protected int getLayoutBackgroundColor() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(444356246616272768L,this);
}

// Color comes through AndroidHelper for the R.attr.app_theme_background attribute of this view's
// context.
return AndroidHelper.getThemeColor(getContext(),
				R.attr.app_theme_background);
}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,444356246616272768L,this);} throw e;}}
	
	@MethodMetadata(method=-4219128322431705712L)
	public void setHeaderIcon(int resId) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(3830523206330026920L,this,new Integer(resId));
}

headerIcon.setImageResource(resId);		
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,3830523206330026920L,this,new Integer(resId));} throw e;}}

	@MethodMetadata(method=747800570631938148L)
	public ActivityDrawer getDrawer() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(731481202103258704L,this);
}

// Assumes the view's context is a WearActivityBase; any other context makes the cast throw
// ClassCastException.
return ((WearActivityBase) getContext()).getDrawer();
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,731481202103258704L,this);} throw e;}}
	
	@MethodMetadata(method=4974847158957390600L)
	private void setHeaderTextVisible(boolean visible) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-3679017615581325740L,this,new Boolean(visible));
}

// GONE rather than INVISIBLE, so the header gives up its space and the list moves up while
// scrolled.
headerText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-3679017615581325740L,this,new Boolean(visible));} throw e;}}
	
	@MethodMetadata(method=4909546505668986000L)
	private void setHeaderIconVisible(boolean visible) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-3635035567907995532L,this,new Boolean(visible));
}

headerIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-3635035567907995532L,this,new Boolean(visible));} throw e;}}
	
	@MethodMetadata(method=11737956161151980L)
	public void setEmptyProgressVisible(boolean emptyProgressVisible) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(1039688287484755056L,this,new Boolean(emptyProgressVisible));
}

// Stores the request even when the list has items, so a later empty setListItems can show the bar.
this.emptyProgressVisible = emptyProgressVisible;
		// Example: list empty and true gives VISIBLE; list holding items gives GONE whatever the
		// request.
		emptyProgress.setVisibility(listIsEmpty
				&& this.emptyProgressVisible ? View.VISIBLE : View.GONE);

		if (emptyProgressVisible) {
			// The text view keeps its visibility but is blanked, so only the progress bar is seen
			// while loading.
			emptyTextView.setText("");
		}
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,1039688287484755056L,this,new Boolean(emptyProgressVisible));} throw e;}}

	@MethodMetadata(method=-537623974970557992L)
	public void setEmptyText(int resId) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(1773187887328407120L,this,new Integer(resId));
}

// Setting an empty text clears the progress request, but an already visible progress bar stays
// until the next setListItems or setEmptyProgressVisible call.
emptyTextView.setText(resId);
		emptyProgressVisible = false;		
		// The text shows only while the list is empty.
		emptyTextView.setVisibility(!listIsEmpty ? View.GONE : View.VISIBLE);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,1773187887328407120L,this,new Integer(resId));} throw e;}}
	
	@MethodMetadata(method=1020873869193564288L)
	public void refreshList() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-3044031606860754224L,this);
}

// Works on whatever adapter the list currently holds, so setListAdapter is expected to have been
// called first.
listView.getListAdapter().notifyDataSetChanged();
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-3044031606860754224L,this);} throw e;}}
	
	@MethodMetadata(method=-1852164575129216829L)
	public <T> void setListItems(List<T> data) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(537875122691407425L,this,data);
}

// Items go to the list first; the empty-state views are then derived from the count.
listView.setListItems(data);
		// Example: 0 items makes the text VISIBLE and the bar VISIBLE only if progress was
		// requested; 3 items sets both GONE.
		listIsEmpty = data.size() == 0;
		emptyTextView.setVisibility(listIsEmpty ? View.VISIBLE : View.GONE);
		emptyProgress.setVisibility(listIsEmpty && emptyProgressVisible ? View.VISIBLE : View.GONE);
		// Ends any pending swipe refresh, which is how a listener's refresh is expected to finish.
		listLayoutRefreshLayout.setRefreshing(false);
		
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,537875122691407425L,this,data);} throw e;}}

	@MethodMetadata(method=-533335699234926068L)
	public void disableRefreshing() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-6332134782062073720L,this);
}

// Turns off the swipe gesture; nothing in this class enables it again.
listLayoutRefreshLayout.setEnabled(false);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-6332134782062073720L,this);} throw e;}}
	
	@MethodMetadata(method=387403395576802129L)
	public void setItem(int position) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-402817795351548081L,this,new Integer(position));
}

// Negative positions, such as -1, leave the scroll position unchanged.
if(position >= 0) {
			listView.scrollToPosition(position);
		}
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-402817795351548081L,this,new Integer(position));} throw e;}}
	
	@MethodMetadata(method=-1569261064314707532L)
	public <T> void setOnItemClickListener(WearListView.OnItemClickListener<T> listener) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-401560356919007048L,this,listener);
}

// Forwarded unchanged to the list.
listView.setOnItemClickListener(listener);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-401560356919007048L,this,listener);} throw e;}}

	@MethodMetadata(method=703349300368433505L)
	public <T> void setListAdapter(WearListViewAdpater<T> adapter) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-4221580967642602885L,this,adapter);
}

// The adapter set here is the one refreshList later notifies.
listView.setListAdapter(adapter);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-4221580967642602885L,this,adapter);} throw e;}}

	@MethodMetadata(method=-5010206394975784352L)
	@Override
	public void onEnterAmbient(Bundle ambientDetails) {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(-252372659296394340L,this,ambientDetails);
}

//set the background black for ambient mode
		setBackgroundColor(Color.BLACK);
		// Background is switched before the list gets its own ambient handling.
		listView.onEnterAmbient(ambientDetails);
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,-252372659296394340L,this,ambientDetails);} throw e;}}

	@MethodMetadata(method=-1058206229161699992L)
	@Override
	public void onExitAmbient() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(5044360199018013692L,this);
}

//restore background color
		setBackgroundColor(getLayoutBackgroundColor());
		// Restores the theme background first, then lets the list leave ambient mode.
		listView.onExitAmbient();
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,5044360199018013692L,this);} throw e;}}

	@MethodMetadata(method=-5024798603997662971L)
	@Override
	public void onUpdateAmbient() {
		try {
			if ($ON_ENTER_TOGGLE) {
RT.onEnter(3638311716339188483L,this);
}

// Only the list handles ambient updates; the layout's background stays black.
listView.onUpdateAmbient();
	}catch(Throwable e){if ($ON_THROW_TOGGLE) { RT.onThrow(e,3638311716339188483L,this);} throw e;}}

}
