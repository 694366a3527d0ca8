/*
 * Checks three list widgets under Robolectric by placing them in a plain Activity and driving them
 * with touches or clicks. WearListView must show the item texts in order, report Alpha as the
 * centre item, and map taps to item and top-region callbacks. CurvedListView, shrunk from six
 * items to four, must report nothing for cells past the end. PreferencesListLayout1 must show a
 * preference's title and stored value on two lines.
 */
package com.jalnetra.wearlibrary.wear.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.CurvedGridViewAdapter;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WearListViewTest {

    /**
     * Sends a down and an up at one point 50 ms apart, well short of a long press, then drains the
     * main looper so click handling posted there has run before the caller checks.
     */
    private static void tap(WearListView list, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsItsItemsAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WearListView list = new WearListView(activity);
        list.setListAdapter(new WearListViewAdpater<String>() {
            @Override
            public CharSequence getText(String item) {
                return item;
            }
        });
        activity.setContentView(list);
        final List<String> clicked = new ArrayList<>();
        list.setOnItemClickListener(new WearListView.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String item) {
                clicked.add(item);
            }

            @Override
            public void onItemLongClick(String item) {
            }

            @Override
            public void onTopEmptyRegionClick() {
                clicked.add("top");
            }

            @Override
            public void onTopEmptyRegionLongClick() {
            }
        });
        list.setListItems(Arrays.asList("Alpha", "Beta", "Gamma"));
        ShadowLooper.idleMainLooper();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.wlistItemText)).getText().toString());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), shown);
        assertEquals("Alpha", list.getCenterItem());

        // Expected results: the middle of the list hits Alpha, the centre of the third child hits
        // Gamma, and halfway between the list's top and the first child's top lands in the empty
        // region above the items, which reports "top".
        tap(list, list.getWidth() / 2f, list.getHeight() / 2f);
        View gamma = list.getChildAt(2);
        tap(list, list.getWidth() / 2f, (gamma.getTop() + gamma.getBottom()) / 2f);
        tap(list, list.getWidth() / 2f, list.getChildAt(0).getTop() / 2f);
        assertEquals(Arrays.asList("Alpha", "Gamma", "top"), clicked);
    }

    @Test
    public void curvedGridCellPastTheEndOfAShorterListReportsNoItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CurvedListView list = new CurvedListView(activity);
        list.setAdapter(new CurvedGridViewAdapter<String>(activity));
        activity.setContentView(list);
        final List<String> clicked = new ArrayList<>();
        list.setOnItemClickListener(new CurvedListView.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String item) {
                clicked.add(item);
            }

            @Override
            public boolean onItemLongClick(String item) {
                clicked.add("long " + item);
                return true;
            }
        });
        // Six items and then four: the expected result shows rows of three, so the second row's
        // cells once held D, E and F, and after shrinking only its first cell still has an item.
        list.setItems(Arrays.asList("A", "B", "C", "D", "E", "F"));
        ShadowLooper.idleMainLooper();
        list.setItems(Arrays.asList("A", "B", "C", "D"));
        ShadowLooper.idleMainLooper();

        View row = list.getChildAt(1);
        row.findViewById(R.id.curvedGridRowIcon0).performClick();
        row.findViewById(R.id.curvedGridRowIcon1).performClick();
        // A long click on an empty cell must not reach onItemLongClick either; a call there would
        // add a "long" entry to the list.
        row.findViewById(R.id.curvedGridRowIcon2).performLongClick();
        assertEquals(Arrays.asList("D"), clicked);
    }

    @Test
    public void preferenceRowShowsTheStoredText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so the value is stored before the
        // layout reads it.
        final SharedPreferences prefs = activity.getSharedPreferences("settings", 0);
        prefs.edit().putString("name", "Ann").commit();
        // getPrefs is overridden so the layout reads the test's "settings" file holding the stored
        // name.
        PreferencesListLayout1 layout = new PreferencesListLayout1(activity) {
            @Override
            protected SharedPreferences getPrefs() {
                return prefs;
            }

            @Override
            protected void onPreferenceClick(Preference pref) {
            }
        };
        activity.setContentView(layout);
        EditTextPreference name = new EditTextPreference(activity);
        name.setKey("name");
        name.setTitle("Name");
        layout.setListItems(Arrays.<Preference>asList(name), null);
        ShadowLooper.idleMainLooper();
        assertEquals("Name\nAnn", ((TextView) layout.findViewById(R.id.wlistItemText)).getText().toString());
    }
}
