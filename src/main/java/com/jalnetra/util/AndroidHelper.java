/*
 * Static helpers that convert density-independent sizes to pixels and apply them to a view's
 * padding, layout size or margins, plus two lookups: whether a view is being swipe-dismissed and
 * what a theme attribute resolves to. Each dp variant multiplies by the view's display density and
 * truncates toward zero with an int cast, so 10dp at density 2.75 gives 27 pixels. The layout
 * setters edit the view's existing LayoutParams in place and hand them back through
 * setLayoutParams so the view lays itself out again, which means the view must already have layout
 * params.
 */
package com.jalnetra.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.lang.reflect.Field;

@ClassMetadata(clazz = 650183034345489825l, container = 650183034345489825l, user=true)
public class AndroidHelper {

    @MethodMetadata(method = 2030142450772502955l)
    public AndroidHelper() {
    }

    /**
     * Returns the application-wide context when there is one; if getApplicationContext yields
     * null, the given context is returned unchanged.
     */
    @MethodMetadata(method = 680629158027872937l)
    public static Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        if(applicationContext != null){
            return applicationContext;
        }

        return context;
    }

    @MethodMetadata(method = 781201279824451131l)
    public static void setPadding(View view, float left, float top, float right, float bottom) {
        // The values are already pixels, and the casts drop any fraction, so 3.9 becomes 3.
        view.setPadding((int) left, (int) top, (int) right, (int) bottom);
    }

    @MethodMetadata(method = -1403946435374494245l)
    public static void setPaddingDp(View view, float left, float top, float right, float bottom) {

        float density = view.getResources().getDisplayMetrics().density;
        view.setPadding((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
    }

    @MethodMetadata(method = -4841612512703193451l)
    public static void setPaddingTopDp(View view, float top) {

        int topPixels = (int) (top * view.getResources().getDisplayMetrics().density);
        // Calls setPadding only when the converted value differs from the current top padding, and
        // the other three edges are passed through unchanged.
        if(view.getPaddingTop() != topPixels){
            view.setPadding(view.getPaddingLeft(), topPixels, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @MethodMetadata(method = -78342219553260465l)
    public static void setPaddingBottomDp(View view, float bottom) {

        int bottomPixels = (int) (bottom * view.getResources().getDisplayMetrics().density);
        // Same guard as the top variant, applied to the bottom edge.
        if(view.getPaddingBottom() != bottomPixels){
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomPixels);
        }
    }

    @MethodMetadata(method = -5535342915723542379l)
    public static void setPaddingTop(View view, int top) {
        // Pixel variant: the raw int is compared directly against the current padding.
        if(view.getPaddingTop() != top){
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @MethodMetadata(method = 3782711878383643975l)
    public static void setPaddingBottom(View view, int bottom) {
        if(view.getPaddingBottom() != bottom){
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }

    @MethodMetadata(method = -208747213694741120l)
    public static void setPaddingRightDp(View view, float right) {

        // Unlike the top and bottom dp setters, this one calls setPadding even when the value is
        // unchanged.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), (int)(right * view.getResources().getDisplayMetrics().density), view.getPaddingBottom());
    }

    @MethodMetadata(method = 6703732828056817969l)
    public static void setPaddingLeftDp(View view, float left) {

        view.setPadding((int)(left * view.getResources().getDisplayMetrics().density), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    @MethodMetadata(method = 134474303420963100l)
    public static void setLayoutHeightDp(View view, int heightDip) {

        float density = view.getResources().getDisplayMetrics().density;
        // If the view has no layout params yet, the assignment below throws NullPointerException,
        // so this must run after params exist.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // heightDip is an int, so only the product is truncated: 48dp at density 1.5 gives 72
        // pixels.
        layoutParams.height = (int) (heightDip * density);
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = -4193105231337641983l)
    public static void setLayoutWidthDp(View view, int widthDip) {

        float density = view.getResources().getDisplayMetrics().density;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (widthDip * density);
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = 1621545551730325581l)
    public static void setLayoutHeightPixels(View view, int height) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Takes raw pixels, so the framework constants MATCH_PARENT (-1) and WRAP_CONTENT (-2)
        // pass through as-is, whereas the dp variants would multiply them by the density.
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = -2343754377729248695l)
    public static void setLayoutSizeDp(View view, float widthDip, float heightDip) {

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        float density = view.getResources().getDisplayMetrics().density;
        layoutParams.width = (int) (widthDip * density);
        layoutParams.height = (int) (heightDip * density);
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = 7615446313906216225l)
    public static void setLayoutMarginsDp(View view, float left, float top, float right, float bottom) {

        // The cast requires the view's params to extend MarginLayoutParams, or ClassCastException
        // is thrown; all four margins are replaced.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        float density = view.getResources().getDisplayMetrics().density;
        layoutParams.setMargins((int) (density * left), (int) (density * top), (int) (density * right), (int) (density * bottom));
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = 1698064894640993568l)
    public static void setLayoutMarginBottom(View view, int bottomMargin) {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Raw pixels; the other three margins keep their current values.
        layoutParams.bottomMargin = bottomMargin;
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = 1016879518793294100l)
    public static void setLayoutMarginTop(View view, int topMargin) {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = 2867876852377872420l)
    public static void setLayoutMarginTopDp(View view, float topDip) {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Only topMargin changes; 8dp at density 3 gives 24 pixels.
        layoutParams.topMargin = (int) (topDip * view.getResources().getDisplayMetrics().density);
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = -5000553226777525627l)
    public static void setLayoutMarginRightDp(View view, float rightDip) {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = (int) (rightDip * view.getResources().getDisplayMetrics().density);
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = 3207395841364612200l)
    public static void setLayoutMarginLeftDp(View view, float leftDip) {

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) (leftDip * view.getResources().getDisplayMetrics().density);
        view.setLayoutParams(layoutParams);
    }

    @MethodMetadata(method = 5288924206304134825l)
    public static boolean isDismissSwiping(View view) {

        // A finishing activity counts as already dismissed, so true is returned before any parent
        // is inspected.
        if (view.getContext() instanceof Activity) {

            if(((Activity) view.getContext()).isFinishing()){

                return true;
            }
        }

        ViewParent vp = view.getParent();

        // Walks up the parent chain and stops at the first ancestor whose class name matches; a
        // view with no such ancestor falls through to false.
        while (vp != null) {

            // Any reflection failure, including a missing field or a null value during unboxing,
            // is caught and the walk moves on to the next parent.
            try {

                // reads the private swipe state of the framework's dismiss layout via reflection
                if(vp.getClass().getName().equals("com.android.internal.widget.SwipeDismissLayout")){

                    final Field isSwipingField = vp.getClass().getDeclaredField("mSwiping");
                    isSwipingField.setAccessible(true);
                    // The first matching ancestor decides the result, so higher ancestors are not
                    // checked.
                    return (Boolean) isSwipingField.get(vp);
                }

            } catch (Exception e) {
            }

            vp = vp.getParent();
        }

        return false;
    }

    @MethodMetadata(method = -5977280421072163437l)
    public static int getThemeColor(Context context, int resId) {
        TypedValue outValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs true, references are followed to the final value, so data holds the
        // color itself rather than a resource id.
        theme.resolveAttribute(resId, outValue, true);
        return outValue.data;
    }

    @MethodMetadata(method = 910077420984786180l)
    public static int getThemeColor(Context context, int styleId, int resId) {
        TypedValue outValue = new TypedValue();
        // Builds a fresh theme from the resources with only styleId applied, so the result ignores
        // the context's current theme; force true lets the style override any existing values.
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(styleId, true);
        theme.resolveAttribute(resId, outValue, true);
        return outValue.data;
    }
}
