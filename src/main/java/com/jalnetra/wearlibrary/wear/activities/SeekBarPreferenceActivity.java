/*
 * Launches a list picker for an integer setting and returns the picked value to the caller's
 * onActivityResult. show packs every parameter into the intent. onCreate reads them back with
 * defaults, builds one list item per step from min to max, labels each as the value times
 * unitConverter plus the unit, and selects the current value. A click returns the preference key
 * and the raw, unconverted value.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ListActivityLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the value of a {@code SeekBarPreference}: the values from the minimum to the maximum in
 * steps, each shown converted to its unit. Returns the key as EXTRA_PREF_KEY and the picked value
 * as EXTRA_CURRENT_VALUE.
 */
public class SeekBarPreferenceActivity extends WearActivityBase {
    public static final String EXTRA_PREF_KEY = "EXTRA_PREF_KEY";
    public static final String EXTRA_CURRENT_VALUE = "EXTRA_CURRENT_VALUE";
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_UNIT = "EXTRA_UNIT";
    private static final String EXTRA_UNIT_CONVERTER = "EXTRA_UNIT_CONVERTER";
    private static final String EXTRA_MAX = "EXTRA_MAX";
    private static final String EXTRA_MIN = "EXTRA_MIN";
    private static final String EXTRA_STEP = "EXTRA_STEP";

    /**
     * Values are raw integers; unitConverter only scales the shown text, and requestCode comes
     * back with the result.
     */
    public static void show(Activity activity, String key, String title, String unit, float unitConverter,
                            int current, int max, int min, int step, int requestCode) {
        Intent intent = new Intent(activity, SeekBarPreferenceActivity.class);
        intent.putExtra(EXTRA_PREF_KEY, key);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_UNIT, unit);
        intent.putExtra(EXTRA_UNIT_CONVERTER, unitConverter);
        intent.putExtra(EXTRA_CURRENT_VALUE, current);
        intent.putExtra(EXTRA_MAX, max);
        intent.putExtra(EXTRA_MIN, min);
        intent.putExtra(EXTRA_STEP, step);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hidePurchaseButton();
        final Intent intent = getIntent();
        final String unit = intent.getStringExtra(EXTRA_UNIT);
        final float unitConverter = intent.getFloatExtra(EXTRA_UNIT_CONVERTER, 1f);
        int current = intent.getIntExtra(EXTRA_CURRENT_VALUE, 0);
        int min = intent.getIntExtra(EXTRA_MIN, 0);
        int max = intent.getIntExtra(EXTRA_MAX, 100);
        // A step of 0 or below would never move the loop forward, so it is raised to 1.
        int step = Math.max(1, intent.getIntExtra(EXTRA_STEP, 1));

        ListActivityLayout layout = new ListActivityLayout(this);
        setContentView(layout);
        if (intent.getStringExtra(EXTRA_TITLE) != null) {
            layout.setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        // Shows up to two decimals and drops trailing zeros: 2.50 shows as "2.5" and 3.0 as "3".
        final DecimalFormat format = new DecimalFormat("0.##");
        layout.setListAdapter(new WearListViewAdpater<Integer>() {
            @Override
            public CharSequence getText(Integer value) {
                // For example, value 15 with converter 0.1 and unit "s" gives "1.5 s"; an empty or
                // absent unit leaves just the number.
                String text = format.format(value * unitConverter);
                return unit != null && unit.length() > 0 ? text + " " + unit : text;
            }

            @Override
            public int getBulletIcon(Integer value) {
                return R.drawable.action_check2;
            }
        });
        layout.setOnItemClickListener(new WearListView.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(Integer value) {
                Intent data = new Intent();
                // The key is echoed back so that one caller can serve several preferences with one
                // request code.
                data.putExtra(EXTRA_PREF_KEY, getIntent().getStringExtra(EXTRA_PREF_KEY));
                data.putExtra(EXTRA_CURRENT_VALUE, value.intValue());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onItemLongClick(Integer value) {
            }

            @Override
            public void onTopEmptyRegionClick() {
            }

            @Override
            public void onTopEmptyRegionLongClick() {
            }
        });
        layout.disableRefreshing();

        List<Integer> values = new ArrayList<>();
        int currentPosition = 0;
        // currentPosition ends at the last value not above current: min 0, max 10 and step 3 give
        // 0, 3, 6, 9, and current 7 selects index 2 (value 6). A current below min keeps position
        // 0, and min above max gives an empty list.
        for (int value = min; value <= max; value += step) {
            if (value <= current) {
                currentPosition = values.size();
            }
            values.add(value);
        }
        layout.setListItems(values);
        layout.setItem(currentPosition);
    }
}
