/*
 * Builds circular state-list drawables used as action bullets, each with one oval color for the
 * disabled, pressed and default view states. Every factory fills a fresh ActionBulletDrawable with
 * three CircleDrawable entries in the same order, so StateListDrawable's lookup rules decide which
 * circle shows. Colors come from theme attributes resolved through AndroidHelper, or, in the
 * material variant, from a fill color plus a darker pressed shade derived from it.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;

@ClassMetadata(clazz = 169375921616441211L, container = 169375921616441211L, user = true)
public class ActionBulletDrawable extends StateListDrawable {

    public ActionBulletDrawable() {
        super();
    }

    /**
     * Solid oval in a single ARGB color; OvalShape is drawn to whatever bounds the drawable
     * receives.
     */
    private static class CircleDrawable extends ShapeDrawable {
        public CircleDrawable(int argb) {
            super(new OvalShape());

            getPaint().setColor(argb);
        }
    }

    public static ActionBulletDrawable getPrefAction(Context context) {
        ActionBulletDrawable bullet = new ActionBulletDrawable();

        // StateListDrawable uses the first entry whose state set matches, so the disabled entry
        // comes first and wins over pressed on a disabled view, and the empty set, which matches
        // any state, must stay last.
        bullet.addState(new int[]{-android.R.attr.state_enabled},
                     new CircleDrawable(AndroidHelper.getThemeColor(context,
                            R.attr.app_theme_prefs_bullet_fill)));
        bullet.addState(new int[]{android.R.attr.state_pressed},
                     new CircleDrawable(AndroidHelper.getThemeColor(context,
                            R.attr.app_theme_prefs_bullet_fill)));
        bullet.addState(new int[]{}, new CircleDrawable(AndroidHelper.getThemeColor(context,
                R.attr.app_theme_prefs_bullet_fill)));

        return(bullet);
    }

    public static ActionBulletDrawable getAction(Context context) {
        ActionBulletDrawable bullet = new ActionBulletDrawable();

        bullet.addState(new int[]{-android.R.attr.state_enabled},
                     new CircleDrawable(AndroidHelper.getThemeColor(context,
                            R.attr.app_theme_action_disabled)));
        bullet.addState(new int[]{android.R.attr.state_pressed},
                     new CircleDrawable(AndroidHelper.getThemeColor(context,
                            R.attr.app_theme_action_pressed)));
        bullet.addState(new int[]{}, new CircleDrawable(AndroidHelper.getThemeColor(context,
                R.attr.app_theme_action)));

        return(bullet);
    }

    public static Drawable getMaterialAction(Context context) {
        return(getMaterialAction(context,
                context.getResources().getColor(R.color.colorPrimaryDark)));
    }

    public static Drawable getMaterialAction(Context context, int fillColor) {
        ActionBulletDrawable bullet = new ActionBulletDrawable();

        bullet.addState(new int[]{-android.R.attr.state_enabled},
                new CircleDrawable(AndroidHelper.getThemeColor(context,
                        R.attr.app_theme_action_disabled)));
        // The pressed shade is computed from the fill rather than read from the theme, so any
        // caller-supplied color gets a matching darker circle.
        bullet.addState(new int[]{android.R.attr.state_pressed},
                new CircleDrawable(getPressedColor(fillColor)));
        bullet.addState(new int[]{}, new CircleDrawable(fillColor));

        return(bullet);
    }

    // Darkens the color by reducing its HSV value component
    private static int getPressedColor(int base) {
        float[] hsv=new float[3];

        Color.colorToHSV(base, hsv);
        // For example, a value of 1.0 becomes 0.8 and 0.5 becomes 0.4, while hue and saturation
        // stay unchanged.
        hsv[2]*=0.8f;

        // The float-array overload of HSVToColor returns a fully opaque color, so any alpha in the
        // base color is dropped in the pressed state.
        return(Color.HSVToColor(hsv));
    }
}
