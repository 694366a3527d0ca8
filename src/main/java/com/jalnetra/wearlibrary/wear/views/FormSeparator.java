/*
 * Draws a divider across the form in the theme's dark text colour at 30% opacity, one density unit
 * tall rounded to whole pixels and never under one pixel.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.view.View;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;

/**
 * A thin line between the entries of a form.
 */
public class FormSeparator extends FormView {

    public FormSeparator(Context context) {
        super(context);
        View line = new View(context);
        line.setBackgroundColor(AndroidHelper.getThemeColor(context, R.attr.app_theme_text_dark));
        line.setAlpha(0.3f);
        addView(line, LayoutParams.MATCH_PARENT, Math.max(1, Math.round(context.getResources().getDisplayMetrics().density)));
    }
}
