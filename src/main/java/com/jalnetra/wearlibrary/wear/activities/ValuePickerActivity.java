/*
 * Shows a single-choice list and returns the chosen value to the caller. The show overloads all
 * end in the seven-argument form, which packs the current value, parallel value and display-text
 * arrays, a bullet icon and a colour into the intent. onCreate unpacks them and builds a
 * ListActivityLayout whose adapter gives every row the same icon and colour. A tap on a row sets
 * RESULT_OK with that row's value under EXTRA_VALUE and finishes, while other gestures do nothing.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ListActivityLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.ArrayList;
import java.util.List;

@ClassMetadata(clazz = 2510285607317087476L,
    container = 2510285607317087476L, user = true)
public class ValuePickerActivity extends WearActivityBase {

	@FieldMetadata(field = 738504276007496333L)
	public static final String EXTRA_VALUE = "EXTRA_VALUE";
	@FieldMetadata(field = -457921017295390239L)
	private static final String EXTRA_COLOR = "EXTRA_COLOR";
	@FieldMetadata(field = 619547322620459948L)
	private static final String EXTRA_TEXTS = "EXTRA_TEXTS";
	@FieldMetadata(field = -2051216360478873129L)
	private static final String EXTRA_ICON = "EXTRA_ICON";
	@FieldMetadata(field = 3758222612775268840L)
	private static final String EXTRA_VALUES = "EXTRA_VALUES";
	
	@MethodMetadata(method = 3320021530183432104L)
	public static void show(Activity activity, int requestCode, String value, List<String> values, int iconId) {
		// Passing values as texts makes each row display its raw value. Color.TRANSPARENT is 0,
		// the same as the default read back in onCreate.
		show(activity, requestCode, value, values, values, iconId, Color.TRANSPARENT);		
	}
	
	@MethodMetadata(method = -5631704110273893905L)
	public static void show(Activity activity, int requestCode, String value, List<String> values,
			int iconId, int color) {
		show(activity, requestCode, value, values, values, iconId, color);
	}
	
	@MethodMetadata(method = -1173519928162028720L)
	public static void show(Activity activity, int requestCode, String value, List<String> values,
			List<String> texts, int iconId) {
		show(activity, requestCode, value, values, texts, iconId, Color.TRANSPARENT);
	}
	
	@MethodMetadata(method = 1095149915829315895L)
	public static void show(Activity activity, int requestCode, String value, List<String> values,
			List<String> texts, int iconId, int color) {
		Intent intent = new Intent(activity, ValuePickerActivity.class);
		intent.putExtra(EXTRA_VALUE, value);
		intent.putExtra(EXTRA_ICON, iconId);
		intent.putExtra(EXTRA_COLOR, color);
		// The lists are copied into String arrays because intent extras carry arrays, and onCreate
		// reads them back with getStringArrayExtra.
		intent.putExtra(EXTRA_VALUES, values.toArray(new String[values.size()]));
		intent.putExtra(EXTRA_TEXTS, texts.toArray(new String[texts.size()]));
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	@MethodMetadata(method = -1194699450186148977L)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String value = intent.getStringExtra(EXTRA_VALUE);
        int bulletId = -1;
        // Without an icon extra the adapter receives -1 as the bullet icon.
        final int icon = intent.getIntExtra(EXTRA_ICON, bulletId);
        final int bulletColorId = 0;
		final int color = intent.getIntExtra(EXTRA_COLOR, bulletColorId);
		String[] values = intent.getStringArrayExtra(EXTRA_VALUES);
		String[] texts = intent.getStringArrayExtra(EXTRA_TEXTS);
		// No purchase button is wanted on a plain picker.
		hidePurchaseButton();
		ListActivityLayout layout = new ListActivityLayout(this);
		setContentView(layout);
		// The icon and colour are captured as finals, so every row shares them regardless of its
		// item.
		layout.setListAdapter(new WearListViewAdpater<ValuePickerActivity.ListItem>() {
			@Override
			@MethodMetadata(method = 211653546239068565L)
			public CharSequence getText(ListItem item) {
				return item.text;
			}
			
			@Override
			@MethodMetadata(method = 4107125444544489843L)
			public int getBulletIcon(ListItem item) {
				return icon;
			}
			
			@Override
			@MethodMetadata(method = 692329264197323057L)
			public int getBulletColor(ListItem item) {
				return color;
			}
		});
		layout.setOnItemClickListener(new WearListView.OnItemClickListener<ValuePickerActivity.ListItem>() {

			@Override
			@MethodMetadata(method = -106713760367315536L)
			public void onItemClick(ListItem item) {
				// Leaving with back instead of tapping a row sets no result, so the caller gets
				// Android's default cancelled result.
				Intent data = new Intent();
		        data.putExtra(EXTRA_VALUE, item.value);
		        setResult(RESULT_OK, data);
		        finish();
			}

			// Long clicks and taps on the empty top region are deliberately ignored.
			@Override
			@MethodMetadata(method = -6209139613849098360L)
			public void onItemLongClick(ListItem item) {
				
			}

			@Override
			@MethodMetadata(method = 4630241343719989359L)
			public void onTopEmptyRegionClick() {
				
			}

			@Override
			@MethodMetadata(method = 813844762748431803L)
			public void onTopEmptyRegionLongClick() {
				
			}
			
		});
		List<ListItem> items = new ArrayList<ListItem>();
		// current stays -1 when the value is absent or null, and the last matching index wins. For
		// example, values ["a","b","c"] with value "b" gives 1. texts must have at least as many
		// entries as values, since texts[i] is read for each i.
		int current = -1;
		for (int i=0; i<values.length; i++) {
			if (values[i].equals(value)) {
				current = i;
			}
			items.add(new ListItem(values[i], texts[i]));
		}
		layout.setListItems(items);
		// The index of the current value, or -1, is passed so the list can position on it.
		layout.setItem(current);
	}
	
	@ClassMetadata(clazz = -3753305979506585061L, container = -3753305979506585061L, user = true)
	private static class ListItem {
		
		@FieldMetadata(field = -1089276757029777180L)
		String value;
		@FieldMetadata(field = 1225594274198966964L)
		String text;
		
		@MethodMetadata(method = 537201790817412272L)
		public ListItem(String value, String text) {
			this.value = value;
			this.text = text;
		}
	}

}
