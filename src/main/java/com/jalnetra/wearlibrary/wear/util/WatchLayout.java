package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Utils class for handling different type of watches.
 */
public class WatchLayout
{
    /**
     * Once insets have been applied this stays true, so later init and inset calls leave the
     * measured values unchanged.
     */
    private static boolean hasWatchLayout;

    /**
     * Watches screen size
     */
    public static int fullWatchScreenWidth, fullWatchScreenHeight;
    /**
     * Pixels that are dedicated to chin if they exists, otherwise 0
     */
    public static int watchChinHeight;
    /**
     * True if the watch is round, false otherwise
     */
    public static boolean isRoundWatch;

    /**
     * Initialize watch layout defaults until the window insets are known.
     *
     * @param context
     */
    public static void init(Context context)
    {
        if (!hasWatchLayout)
        {
            // Until insets arrive, assume the screen is as tall as it is wide
            fullWatchScreenHeight = context.getResources().getDisplayMetrics().widthPixels;
            fullWatchScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // isScreenRound exists only from API 23; older devices count as square until insets
            // report otherwise.
            isRoundWatch = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getResources().getConfiguration().isScreenRound();
        }
    }

    /**
     * Request to apply WindowInsets if there is no watch layout. onApplyWindowInsets will be called when the insets are available.
     *
     * @param watchView view that will be notified that insets are available
     */
    public static void onAttachedToWindow(View watchView)
    {
        if (!hasWatchLayout)
        {
            watchView.requestApplyInsets();
        }
    }

    /**
     * Computes screen size for the watch. If the watch has a chin it will be taken into account.
     */
    public static void onApplyWindowInsets(View watchView, WindowInsets insets)
    {
        if (!hasWatchLayout)
        {
            // Set first so only the first inset callback is measured.
            hasWatchLayout = true;
            isRoundWatch = insets.isRound();
            watchChinHeight = insets.getSystemWindowInsetBottom();

            // The chin is excluded from the display height, so adding the bottom inset gives the
            // full panel, e.g. 290 + 30 = 320.
            fullWatchScreenHeight = watchView.getContext().getResources().getDisplayMetrics().heightPixels + insets.getSystemWindowInsetBottom();
            fullWatchScreenWidth = watchView.getContext().getResources().getDisplayMetrics().widthPixels;
        }
    }
}
