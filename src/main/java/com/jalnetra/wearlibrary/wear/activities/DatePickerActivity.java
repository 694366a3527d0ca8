package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;
import com.jalnetra.wearlibrary.wear.views.CalendarViewActivityLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Displays a calendar view, allowing the user to pick a particular date. To open this activity, use the
 * {@link #show(Activity, int, GregorianCalendar, int, int, int, String)} or
 * {@link #show(Activity, int, GregorianCalendar, String)} methods. Then receive
 * the result in the {@link Activity#onActivityResult(int, int, android.content.Intent)} method of the calling
 * activity.
 */
public class DatePickerActivity extends WearActivityBase {
	/**
	 * Result key as well as request key: the caller reads the picked date back from it as a
	 * serializable GregorianCalendar.
	 */
	public static final String EXTRA_DATE = "EXTRA_DATE";

	private static final String EXTRA_COLOR = "EXTRA_COLOR";
	private static final String EXTRA_SUNDAY_COLOR = "EXTRA_SUNDAY_COLOR";
	private static final String EXTRA_WEEK_START = "EXTRA_WEEK_START";
	private static final String EXTRA_SELECTED_FORMAT = "EXTRA_SELECTED_FORMAT";

	/**
	 * Opens the date picker activity using the default values for most parameters.
	 *
	 * @param activity           activity that receives the result
	 * @param requestCode        code identifying the request in the result
	 * @param initialDate        the date marked when the calendar appears
	 * @param selectedDateFormat format used to present the picked date, or <code>null</code> for the default format
	 */
	public static void show(Activity activity, int requestCode, GregorianCalendar initialDate, String selectedDateFormat) {
		// Zero accent and Sunday colors mean "not set", so the theme action color is used and no
		// Sunday color is applied; 1 is the week-start value passed to the layout.
		show(activity, requestCode, initialDate, 0, 0, 1, selectedDateFormat);
	}

	/**
	 * Opens the date picker activity.
	 *
	 * @param activity           Must be an activity that can catch the result of this activity (from the
	 *                           onActivityResult method)
	 * @param requestCode        Arbitrary number used to identify the request when receiving the result
	 *                           {@link Activity#onActivityResult(int, int,
	 *                           android.content.Intent)}. The intent received at this point has the EXTRA_DATE extra,
	 *                           that needs to be converted into a GregorianCalendar with:
	 *                           {@code GregorianCalendar selectedDate = (GregorianCalendar)data.getSerializableExtra (DatePickerActivity.EXTRA_DATE);}
	 * @param initialDate        the date that should appear selected when the {@link com.jalnetra.wearlibrary.wear.activities.DatePickerActivity} appears for the
	 *                           first time.
	 * @param accentColor        Color used to highlight the selected date. If 0 is sent, the
	 *                           {@link com.jalnetra.wearlibrary.R.attr#app_theme_action} theme attr will be used. If you wish to parse the color from a color web format
	 *                           (like "#f00f00") you can use:
	 *                           {@code int customColor = Color.parseColor("#FF00FF");}
	 * @param sundayAccentColor  Color used to highlight the sundays on the view. If 0 is sent, no sunday color is set.
	 * @param startDayOfWeek     Whether the calendar should start showing with sunday or monday, since some
	 *                           countries start counting the week with sunday, while others with Monday.
	 * @param selectedDateFormat Sets the format to be used when presenting a date to the user that has
	 *                           been just selected. If this parameter is <code>null</code>, the device's default format will
	 *                           be used (DateFormat.SHORT). The format
	 *                           here chosen must be able to handle the date data (not only time).
	 */
	public static void show(Activity activity, int requestCode, GregorianCalendar initialDate, int accentColor,
							int sundayAccentColor, int startDayOfWeek, String selectedDateFormat) {
		Intent intent = new Intent(activity, DatePickerActivity.class);
		intent.putExtra(EXTRA_DATE, initialDate);
		intent.putExtra(EXTRA_WEEK_START, startDayOfWeek);
		intent.putExtra(EXTRA_SELECTED_FORMAT, selectedDateFormat);
		// Zero is never stored, so the missing extra makes onCreate fall back to the theme color
		// instead of painting with a transparent zero color.
		if (accentColor != 0)
			intent.putExtra(EXTRA_COLOR, accentColor);
		if (sundayAccentColor != 0)
			intent.putExtra(EXTRA_SUNDAY_COLOR, sundayAccentColor);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hidePurchaseButton();
		// The same GregorianCalendar is both marked and scrolled to; a null initial date goes
		// straight to the layout.
		GregorianCalendar date = (GregorianCalendar) getIntent().getSerializableExtra(EXTRA_DATE);
		showCalendar(date);
	}

	/**
	 * Shows the calendar.
	 *
	 * @param date the date to mark and scroll to
	 */
	private void showCalendar(GregorianCalendar date) {
		// A fresh layout replaces the current content each time, which is how tapping the
		// picked-date text returns to the calendar.
		CalendarViewActivityLayout layout = new CalendarViewActivityLayout(this);
		setContentView(layout);
		layout.setOnDateClickListener(new CalendarViewActivityLayout.OnDateClickListener() {
			@Override
			public void onDateClick(GregorianCalendar gregorianCalendar) {
				VibrationAndSound.playTouchFeedback(DatePickerActivity.this);
				showPickedDate(gregorianCalendar);
			}


			@Override
			public void onDateLongClick(GregorianCalendar gregorianCalendar) {

			}
		});
		// Only set when show received a nonzero Sunday color; otherwise the layout keeps its
		// default.
		if (getIntent().hasExtra(EXTRA_SUNDAY_COLOR))
			layout.setSundayColor(getIntent().getIntExtra(EXTRA_SUNDAY_COLOR, 0));
		layout.setZoom(7, 2, getIntent().getIntExtra(
				EXTRA_WEEK_START, 1));
		// The theme action color is only the fallback when no accent color was sent.
		layout.markDay(date, getIntent().getIntExtra(EXTRA_COLOR, AndroidHelper.getThemeColor(this,
				R.attr.app_theme_action)));
		layout.scrollTo(date);
	}

	/**
	 * Called when a date has been picked from the calendar. Shows the date in the UI and shuts down the activity.
	 *
	 * @param date picked by the user.
	 */
	private void showPickedDate(final GregorianCalendar date) {
		// after 1 second we return the picked date and close the activity
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DATE, date);
				setResult(RESULT_OK, intent);
				finish();
			}
		};
		// Created on the main thread so the delayed result and the click cancel both use the UI
		// looper and cannot race.
		final Handler handler = new Handler();

		// we will add a text view so the user can see the picked date
		TextView textView = new TextView(this);
		textView.setTextColor(AndroidHelper.getThemeColor(this, R.attr.app_theme_text_dark));
		textView.setGravity(Gravity.CENTER);
		textView.setTypeface(Typeface.create("sans-serif-condensed-light", Typeface.NORMAL));
		textView.setTextSize(48);
		String format = getIntent().getStringExtra(EXTRA_SELECTED_FORMAT);
		// A custom pattern must contain date fields; a time-only pattern would show no date.
		// Example: "dd.MM.yyyy" shows 05.03.2024, the default SHORT format follows the device
		// locale.
		DateFormat dateFormat = (format != null) ? new SimpleDateFormat(format) :
				DateFormat.getDateInstance(DateFormat.SHORT);
		textView.setText(dateFormat.format(date.getTime()));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping within the second cancels the pending result, so the activity stays open
				// and the user can pick again; without this it would finish under the calendar.
				handler.removeCallbacks(runnable);
				showCalendar(date);
			}
		});
		setContentView(textView);

		// we set the runnable to be executed in 1 second
		handler.postDelayed(runnable, 1000);
	}
}
