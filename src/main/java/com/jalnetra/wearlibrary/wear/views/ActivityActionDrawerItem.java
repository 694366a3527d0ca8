/*
 * Binds one drawer menu item to an action. Each setter fills in the item's title and tinted icon,
 * registers the item's favorite icon with the drawer, and stores a listener and an optional
 * delay-text resource, replacing whatever an earlier setter stored. Tapping the menu item runs
 * click(), which either shows a cancellable delayed overlay or closes the action menu at once and
 * calls the listener's onClick. Phone actions wrap an OnPhoneActionListener in an
 * OnActionListener. That wrapper shows a processing overlay, calls onExecute, then hides the
 * overlay and reports success, failure or timeout, with success optionally shown through a
 * confirmation animation first.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.view.MenuItem;
import android.widget.Toast;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.wearlibrary.wear.util.OverlayActionAnimation;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

@ClassMetadata(clazz = -6673832134926820500L, container = -6673832134926820500L, user = true)
public class ActivityActionDrawerItem {

    @FieldMetadata(field = -500690428208653291L)
    private final Context context;
    @FieldMetadata(field = -3140764069213761164L)
    private final MenuItem menuItem;
    @FieldMetadata(field = 512866376593478848L)
    private final ActivityDrawer activityDrawer;
    @FieldMetadata(field = -2556373462240812960L)
    private OnActionListener listener;
    /**
     * Zero means the click runs at once; any other value is a string resource id shown on the
     * delay overlay before the action runs.
     */
    @FieldMetadata(field = 2722911656333334444L)
    private int delayText;

    @MethodMetadata(method = -1459408830523910064L)
    public ActivityActionDrawerItem(Context context, ActivityDrawer activityDrawer, MenuItem menuItem) {
        this.activityDrawer = activityDrawer;
        this.menuItem = menuItem;
        this.context = context;
    }

    @MethodMetadata(method = -310351766757037453L)
    public void setDisabledAction(int iconId, int nameId) {
        // Passes a null listener, so click() on a disabled item does nothing, and the icon is
        // tinted with the theme's disabled color.
        setAction(iconId, context.getResources().getString(nameId), 0, true, null);
    }

    @MethodMetadata(method = 55856774428110125L)
    public void setPhoneAction(int iconId, int nameId, int processingId, final OnPhoneActionListener listener) {
        // The two plain phone setters differ only in the confirm flag; both pass zero as the
        // delay, so the action starts on tap.
        setPhoneAction(iconId, nameId, 0, processingId, false, listener);
    }

    @MethodMetadata(method = 883680345030635755L)
    public void setConfirmPhoneAction(int iconId, int nameId, int processingId, final OnPhoneActionListener listener) {
        setPhoneAction(iconId, nameId, 0, processingId, true, listener);
    }

    @MethodMetadata(method = 2633900626090083145L)
    public void setDelayedConfirmPhoneAction(int iconId, int nameId, final int delayTextId, final OnPhoneActionListener listener) {
        // The delay text id doubles as the processing text id, so the same message shows during
        // the delay and while the phone works.
        setPhoneAction(iconId, nameId, delayTextId, delayTextId, true, listener);
    }

    @MethodMetadata(method = 1141583040615316331L)
    public void setDelayedPhoneAction(int iconId, int nameId, final int delayTextId, final OnPhoneActionListener listener) {
        setPhoneAction(iconId, nameId, delayTextId, delayTextId, false, listener);
    }

    @MethodMetadata(method = -2882818916428669507L)
    private void setPhoneAction(final int iconId, final int nameId, final int delayTextId, final int processingId,
                                 final boolean confirm, final OnPhoneActionListener listener) {
        // The wrapper forwards onInterceptDelay to the phone listener, so that listener alone
        // decides whether a tap is swallowed.
        setAction(iconId, context.getResources().getString(nameId), delayTextId, false, new OnActionListener() {
            @Override
            public boolean onInterceptDelay() {
                return listener.onInterceptDelay();
            }

            @Override
            public void onClick() {
                // This overlay stays up until one of the callback methods below hides it through
                // setEnabled.
                OverlayActionAnimation.showProcessing(context, iconId, processingId);
                listener.onExecute(new PhoneActions.PhoneActionCallback() {
                    private void setEnabled() {
                        OverlayActionAnimation.hide(context);
                    }

                    @Override
                    public void onSuccess() {
                        // If the context is an Activity that has already been destroyed, the
                        // result is dropped: no overlay change, no toast, and the phone listener
                        // is not told. A context that is not an Activity always goes on.
                        if (context instanceof Activity && ((Activity) context).isDestroyed())
                            return;
                        setEnabled();
                        // With confirm set, the phone listener's onSuccess runs only from the
                        // confirmation animation's Runnable, not straight away.
                        if (confirm) {
                            ConfirmAnimation.showSuccess(context, new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess();
                                }
                            });
                        } else {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        if (context instanceof Activity && ((Activity) context).isDestroyed())
                            return;
                        setEnabled();
                        // A null error message falls back to the formatted "failed" string, which
                        // takes the action's name as its argument.
                        Toast.makeText(context,
                                errorMessage != null ? errorMessage :
                                        context.getResources().getString(R.string.failed, context.getResources().getString(nameId)),
                                Toast.LENGTH_SHORT).show();
                        // The listener gets the original message, which may still be null even
                        // though the toast showed the fallback text.
                        listener.onFail(errorMessage);
                    }

                    @Override
                    public void onTimeout() {
                        if (context instanceof Activity && ((Activity) context).isDestroyed())
                            return;
                        setEnabled();
                        Toast.makeText(context, R.string.action_timeout, Toast.LENGTH_SHORT).show();
                        listener.onTimeout();
                    }
                });

            }
        });
    }

    @MethodMetadata(method = -3127505924169005141L)
    public void setAction(int iconId, String name, OnActionListener listener) {
        setAction(iconId, name, 0, false, listener);
    }

    @MethodMetadata(method = 1176134457654941928L)
    public void setAction(int iconId, int nameId, OnActionListener listener) {
        setAction(iconId, context.getResources().getString(nameId), 0, false, listener);
    }

    @MethodMetadata(method = 261685742367820425L)
    public void setDelayedAction(int iconId, int nameId, int delayTextId, OnActionListener listener) {
        setAction(iconId, context.getResources().getString(nameId), delayTextId, false, listener);
    }

    @MethodMetadata(method = -1579555529411392113L)
    private void setAction(int iconId, String name, int delayTextId, boolean isDisabled, OnActionListener listener) {
        // Listener and delay are stored before the menu item is rewired, so a later tap always
        // sees the values from the most recent setter.
        this.listener = listener;
        this.delayText = delayTextId;
        // The drawer gets this item itself along with the icon id and disabled flag.
        activityDrawer.setFavoriteIcon(this, iconId, isDisabled);
        // Disabled items take the theme's disabled color; enabled items take the drawer's current
        // color.
        Drawable icon = getTintedDrawable(context, iconId, isDisabled ?
                AndroidHelper.getThemeColor(context, R.attr.app_theme_action_disabled) : activityDrawer.getDrawerColor());
        menuItem.setTitle(name)
                .setIcon(icon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Returning true marks the tap as handled by this item.
                        click();
                        return true;
                    }
                });
    }

    @MethodMetadata(method = -5473353215122197360L)
    private static Drawable getTintedDrawable(Context context, int drawableId, int color) {
        // Only bitmap and vector drawables are tinted; any other drawable type is returned as
        // loaded, without a color filter.
        Drawable drawable = context.getResources().getDrawable(drawableId);

        if (drawable instanceof BitmapDrawable) {
            // The filter is set on a new BitmapDrawable built from the loaded bitmap rather than
            // on the drawable the resources returned. SRC_IN keeps the icon's alpha shape and
            // fills it with the given color.
            drawable = new BitmapDrawable(((BitmapDrawable) drawable).getBitmap());
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            return drawable;
        }
        if (drawable instanceof VectorDrawable) {
            // Rasterize the vector so the color filter can be applied to a bitmap copy
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            // The raster is sized to the vector's intrinsic width and height, and the bounds set
            // below make the vector fill that whole canvas.
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
            drawable = new BitmapDrawable(bitmap);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            return drawable;
        }
        return drawable;
    }

    @MethodMetadata(method = 1014162354472436077L)
    public void click() {
        // A null listener, as set by setDisabledAction, turns a tap into a no-op.
        if (listener != null) {
            startClick();
        }
    }

    @MethodMetadata(method = 338150950438491141L)
    private void startClick() {
        // In both branches a true result from onInterceptDelay cancels the tap entirely, so the
        // menu stays open and onClick never runs.
        if (delayText != 0) {
            if (!listener.onInterceptDelay()) {
                // Shows the cancel icon, the delay text and the value 2000. The Runnable closes
                // the menu and runs onClick only when the overlay finishes.
                OverlayActionAnimation.showDelayedAction(context, R.drawable.action_cancel, delayText, 2000, new Runnable() {
                    @Override
                    public void run() {
                        activityDrawer.closeActionMenu();
                        listener.onClick();
                    }
                });
            }
        } else if (!listener.onInterceptDelay()) {
            // The menu is closed before onClick, so any UI the action opens appears over a closed
            // drawer.
            activityDrawer.closeActionMenu();
            listener.onClick();
        }
    }

    @ClassMetadata(clazz = -4313750318158157439L, container = -4313750318158157439L, user = true)
    public interface OnActionListener {

        /**
         * Returning true stops the action both with and without a delay.
         */
        @MethodMetadata(method = -304647401034255087L)
        boolean onInterceptDelay();

        @MethodMetadata(method = -2706892072145326632L)
        void onClick();
    }

    @ClassMetadata(clazz = -325940019929881167L, container = -325940019929881167L, user = true)
    public interface OnPhoneActionListener extends PhoneActions.PhoneActionCallback {
        @MethodMetadata(method = 1158272616966714825L)
        void onExecute(PhoneActions.PhoneActionCallback callback);

        @MethodMetadata(method = -4254430399542096444L)
        boolean onInterceptDelay();
    }
}
