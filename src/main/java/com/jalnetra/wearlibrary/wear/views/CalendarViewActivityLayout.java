/*
 * Lays out a vertical scroll of month grids around a centre date, and rebuilds every month from
 * scratch whenever a setting or a mark changes. build() creates 2*monthsAround+1 months, starting
 * monthsAround months before the centre's month. buildMonth pads each grid with blank cells so
 * each day falls in its weekday column, and buildDay makes one tappable cell per day. dayViews and
 * markedDays share the dayKey number, so marks apply again on each rebuild and scrolling can find
 * a day's cell.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A scrollable month grid: the months around a date, each with its name over rows of day cells.
 * A tap on a day reports it to the {@link OnDateClickListener}.
 */
public class CalendarViewActivityLayout extends ScrollView {

    /**
     * Each callback gets its own copy of the cell's date, so a listener may change it freely.
     */
    public interface OnDateClickListener {
        void onDateClick(GregorianCalendar date);

        void onDateLongClick(GregorianCalendar date);
    }

    private final LinearLayout container;
    /**
     * Holds the cells of the months currently built; it is emptied at each build, so a date
     * outside the shown months has no entry.
     */
    private final Map<Long, TextView> dayViews = new HashMap<>();
    /**
     * Only markDay adds entries and nothing removes them, so a mark comes back whenever its month
     * is rebuilt.
     */
    private final Map<Long, Integer> markedDays = new HashMap<>();
    private OnDateClickListener listener;
    private int columns = 7;
    private int monthsAround = 2;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private int sundayColor;
    private int textColor;
    private GregorianCalendar center = new GregorianCalendar();
    /**
     * Keeps the last date given to scrollTo, so setIsUserVisibleHint can scroll to it again.
     */
    private GregorianCalendar scrollTarget;
    private boolean isUserVisible = true;

    public CalendarViewActivityLayout(Context context) {
        super(context);
        textColor = AndroidHelper.getThemeColor(context, R.attr.app_theme_text_dark);
        sundayColor = textColor;
        setBackgroundColor(AndroidHelper.getThemeColor(context, R.attr.app_theme_background));
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Runs last because build() fills the container created above.
        build();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    public void setSundayColor(int color) {
        this.sundayColor = color;
        // Colours are set when the cells are made, so the grid is rebuilt.
        build();
    }

    /**
     * Sets the grid: days per row, months shown before and after the date, and the first day of
     * the week (a {@link Calendar} day constant such as {@link Calendar#MONDAY}).
     */
    public void setZoom(int columns, int monthsAround, int firstDayOfWeek) {
        // At least one column keeps the modulo steps in buildMonth from dividing by zero; a
        // negative monthsAround becomes zero, which shows one month.
        this.columns = Math.max(1, columns);
        this.monthsAround = Math.max(0, monthsAround);
        this.firstDayOfWeek = firstDayOfWeek >= Calendar.SUNDAY && firstDayOfWeek <= Calendar.SATURDAY ? firstDayOfWeek : Calendar.SUNDAY;
        build();
    }

    /** Marks a day with a coloured circle; the grid then centres on it. */
    public void markDay(GregorianCalendar date, int color) {
        if (date == null) {
            return;
        }
        markedDays.put(dayKey(date), color);
        // Takes a copy, so later changes to the caller's date do not move the grid. The rebuild
        // changes the months but not the scroll position.
        center = (GregorianCalendar) date.clone();
        build();
    }

    /** Scrolls to the row of the date (today when null). */
    public void scrollTo(GregorianCalendar date) {
        scrollTarget = date != null ? date : new GregorianCalendar();
        // Deferred to the view's message queue rather than run at once, so the new cells can be
        // laid out before their offsets are read.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToTarget();
            }
        });
    }

    /** The grid is one of several pages: when it comes into view, it shows the date again. */
    public void setIsUserVisibleHint(boolean isVisible) {
        // Scrolls only when the page turns from hidden to shown and a date has been asked for
        // before.
        if (isVisible && !isUserVisible && scrollTarget != null) {
            scrollToTarget();
        }
        isUserVisible = isVisible;
    }

    private void scrollToTarget() {
        // This is null when the date lies outside the built months, and then nothing scrolls.
        TextView day = scrollTarget != null ? dayViews.get(dayKey(scrollTarget)) : null;
        if (day != null && day.getParent() instanceof View) {
            View row = (View) day.getParent();
            View month = (View) row.getParent();
            // Month offset plus row offset, less half the spare height, centres the row. Month top
            // 600, row top 84, view height 400 and row height 28 give 684 - 186 = 498.
            int top = month.getTop() + row.getTop() - (getHeight() - row.getHeight()) / 2;
            // This is View.scrollTo(x, y), not the date overload; rows near the top clamp to 0.
            scrollTo(0, Math.max(0, top));
        }
    }

    private void build() {
        container.removeAllViews();
        dayViews.clear();
        GregorianCalendar month = new GregorianCalendar(center.get(Calendar.YEAR), center.get(Calendar.MONTH), 1);
        // Calendar.add carries over years: January back two months is November of the year before.
        month.add(Calendar.MONTH, -monthsAround);
        for (int i = 0; i <= 2 * monthsAround; i++) {
            container.addView(buildMonth(month));
            month.add(Calendar.MONTH, 1);
        }
    }

    private View buildMonth(GregorianCalendar month) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, padding / 2);

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(textColor);
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(month.getTime()));
        layout.addView(title);

        GregorianCalendar day = (GregorianCalendar) month.clone();
        // Counts the blank cells before day 1. A month starting on Wednesday (4) with weeks from
        // Monday (2) gives (4 - 2 + 7) % 7 = 2. Adding 7 keeps the value non-negative, and %
        // columns keeps the first row from being all blank when rows are shorter than a week.
        int lead = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7 % columns;
        LinearLayout row = newRow(layout);
        for (int i = 0; i < lead; i++) {
            row.addView(new View(context), cellParams());
        }
        // Counts blank cells too, so cells % columns marks where rows break.
        int cells = lead;
        while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
            // The cells > 0 test keeps a month with no lead from opening a second, empty row
            // before day 1.
            if (cells > 0 && cells % columns == 0) {
                row = newRow(layout);
            }
            // Takes a copy, because day moves on while each cell keeps its own date.
            row.addView(buildDay((GregorianCalendar) day.clone()), cellParams());
            cells++;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Pads the last row so the cells keep equal widths: 31 days after a lead of 2 make 33
        // cells, padded to 35 with 7 columns.
        while (cells % columns != 0) {
            row.addView(new View(context), cellParams());
            cells++;
        }
        return layout;
    }

    private TextView buildDay(final GregorianCalendar date) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(13);
        view.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
        // Uses the real weekday, whatever firstDayOfWeek is.
        view.setTextColor(date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? sundayColor : textColor);
        view.setTag(date);
        Integer mark = markedDays.get(dayKey(date));
        if (mark != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(mark);
            view.setBackground(circle);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after the build still gets the
                // taps.
                if (listener != null) {
                    listener.onDateClick((GregorianCalendar) date.clone());
                }
            }
        });
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onDateLongClick((GregorianCalendar) date.clone());
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        dayViews.put(dayKey(date), view);
        return view;
    }

    private LinearLayout newRow(LinearLayout month) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        month.addView(row, LayoutParams.MATCH_PARENT, Math.round(28 * getResources().getDisplayMetrics().density));
        return row;
    }

    private static LinearLayout.LayoutParams cellParams() {
        return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
    }

    private static long dayKey(Calendar date) {
        // Month is 0-based and day is below 100, so each date gets its own number: day 15 of month
        // index 2 in year Y becomes Y*10000 + 215.
        return date.get(Calendar.YEAR) * 10000L + date.get(Calendar.MONTH) * 100L + date.get(Calendar.DAY_OF_MONTH);
    }
}
