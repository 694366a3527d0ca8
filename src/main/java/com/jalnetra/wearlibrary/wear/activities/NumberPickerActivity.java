/*
 * Lets the user choose one integer between a minimum and a maximum on a watch list without listing
 * every number. show passes current, min and max in the intent, and onCreate reads them back, each
 * defaulting to 1, then sets up the list. refreshList asks addItems for rows where numbers near
 * the current value appear one by one and the rest are grouped into ranges. Tapping a single
 * number returns it as EXTRA_CURRENT with RESULT_OK, and tapping a range rebuilds the list around
 * that range's midpoint.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ListActivityLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.util.ArrayList;
import java.util.List;

@ClassMetadata(clazz = 2697066064771198656L, container = 2697066064771198656L, user = true)
public class NumberPickerActivity extends WearActivityBase {

  static
  {
    if(RT.class != null)
      RT.onClassInit(NumberPickerActivity.class);
  }

  @FieldMetadata(field = -4606728643251290560L)
	public static final String EXTRA_CURRENT = "EXTRA_CURRENT";
  @FieldMetadata(field = -1449280059908435509L)
	private static final String EXTRA_MAX = "EXTRA_MAX";
  @FieldMetadata(field = -1449560937609633045L)
	private static final String EXTRA_MIN = "EXTRA_MIN";

  /**
   * Created in onCreate; refreshList relies on it for the rows and the scroll position.
   */
  @FieldMetadata(field = -1269789826541924464L)
	private ListActivityLayout layout;
	
	@MethodMetadata(method = -3199473845368104395L)
  public NumberPickerActivity() {
  }

  @MethodMetadata(method = -1799113183501882445L)
	public static void show(Activity activity, int current, int min, int max, int requestCode) {
	    Intent i = new Intent(activity, NumberPickerActivity.class);
	    i.putExtra(EXTRA_CURRENT, current);
	    i.putExtra(EXTRA_MIN, min);
	    i.putExtra(EXTRA_MAX, max);
	    activity.startActivityForResult(i, requestCode);
	  }
	
	@Override
  @MethodMetadata(method = -715068441120861756L)
	public void onCreate(Bundle savedInstanceState) {
		{RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID"); }
    super.onCreate(savedInstanceState);
		hidePurchaseButton();
		final int min = getIntent().getIntExtra(EXTRA_MIN, 1);
		final int max = getIntent().getIntExtra(EXTRA_MAX, 1);
		int current = getIntent().getIntExtra(EXTRA_CURRENT, 1);
		layout = new ListActivityLayout(this);
		setContentView(layout);
		layout.setListAdapter(new WearListViewAdpater<NumberItem>() {
			@Override
      @MethodMetadata(method = 3610373415020968800L)
			public int getBulletIcon(NumberItem item) {
				// A single value, where start equals end, shows a check icon and can be picked; a
				// range shows the more icon and opens further.
				return item.start == item.end ? R.drawable.action_check2 : R.drawable.action_more_horizontal;
			}

			@Override
      @MethodMetadata(method = 258329543452009992L)
			public CharSequence getText(NumberItem item) {
				if (item.start == item.end) {
					return Integer.toString(item.start);
				}
				// Ranges read as start…end, e.g. 100…199.
				return Integer.toString(item.start) + "…" + Integer.toString(item.end);
			}
		});
		layout.setOnItemClickListener(new WearListView.OnItemClickListener<NumberItem>() {
			@Override
      @MethodMetadata(method = 949816187565151669L)
			public void onItemClick(NumberItem item) {
				if (item.start == item.end) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_CURRENT, item.start);
	        setResult(RESULT_OK, intent);
					finish();
				} else {
					// The midpoint lies inside the tapped range, so the rebuild expands it: with
					// min 1 and max 250, tapping 100…199 calls refreshList with 149, yielding
					// 1…99, the singles 100 to 199, and 200…250.
					refreshList(min, max, (item.end + item.start) / 2);
				}
			}

			@Override
      @MethodMetadata(method = -5020066444108235447L)
			public void onItemLongClick(NumberItem item) {
			}

			@Override
      @MethodMetadata(method = -7792482885920122187L)
			public void onTopEmptyRegionClick() {
			}

			@Override
      @MethodMetadata(method = 1496577339810005409L)
			public void onTopEmptyRegionLongClick() {
			}
		});
		layout.disableRefreshing();
		refreshList(min, max, current);
	}
	
	@MethodMetadata(method = 8372029781063616735L)
	private void refreshList(int min, int max, int current) {
		ArrayList<NumberItem> items = new ArrayList<NumberItem>();
		// Starts at the coarsest step, 100000000; each level divides by 100, so the steps go
		// 1000000, 10000, 100 and finally 1.
		addItems(items, 100000000, min, max, min, max, current);
		// Finds the row of the current single value so the list opens scrolled to it.
		int currentItem = findCurrentItem(items, current);
		layout.setListItems(items);
		layout.setItem(currentItem);
	}

  @MethodMetadata(method = -2930397879188666555L)
	private int findCurrentItem(List<NumberItem> items, int current) {
		for (int i = 0; i < items.size(); i++) {
			NumberItem item = items.get(i);
			if (item.start == current && item.end == current) {
				return i;
			}
		}
		// Falls back to the first row when no single item equals current, such as when current
		// lies outside min..max.
		return 0;
	}

  // Adds ranges of the given granularity; the range holding the current value
  // is split recursively into ranges 100 times finer.
  @MethodMetadata(method = -6397074403080363208L)
	private void addItems(List<NumberItem> list, int granularity, int start, int end, int min, int max, int current) {
		// Rounds start down to a multiple of the granularity so ranges line up, e.g. start 1 at
		// step 100 becomes 0, giving the range 0 to 99.
		start = (start / granularity) * granularity;
		// With min 1, max 250 and current 42, the ranges holding 42 are split down to step 1,
		// giving singles 1 to 99, then 100…199 and 200…250; the loop still walks every step up to
		// end, though steps past max add nothing.
		for (int i = start; i <= end; i = i + granularity) {
			int itemStart = i;
			int itemEnd = itemStart + granularity - 1;
			// A range that misses current, or any step of 1, becomes one item; otherwise the range
			// holding current is split.
			if (granularity <= 1 || itemStart > current || itemEnd < current) {
				// Only ranges overlapping min..max are kept, clipped to it: with min 1 and max
				// 250, the step-100 range 200 to 299 becomes 200…250, and the single 0 is dropped.
				if (itemStart <= max && itemEnd >= min) {
					list.add(new NumberItem(Math.max(min, itemStart), Math.min(max, itemEnd)));
				}
			} else {
				addItems(list, granularity / 100, itemStart, itemEnd, min, max, current);
			}
		}
	}

	@ClassMetadata(clazz = 204598250867583100L, container = 204598250867583100L, user = true)
  private static class NumberItem {

    static
    {
      if(RT.class != null)
        RT.onClassInit(NumberItem.class);
    }

    @FieldMetadata(field = 1624030352473714381L)
    public int start;
    @FieldMetadata(field = -2314106927332033000L)
    public int end;

    @MethodMetadata(method = 741115541192477088L)
		public NumberItem(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
}
