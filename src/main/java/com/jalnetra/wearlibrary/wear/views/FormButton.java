/*
 * Shows a Wear form row whose tappable text button runs an action, either at once or after a
 * countdown the user can cancel, and can drive an asynchronous phone request. Every public setter
 * funnels into the private eight-argument setAction, which stores the listener, delay text and
 * label, rebuilds the state-list background and resets the countdown widgets. A tap then either
 * calls the listener directly or, when delay text is set, swaps in the DelayedConfirmationView and
 * calls the listener only if the timer runs out. Phone actions wrap the caller's listener, show a
 * progress state while the request runs, and call setPhoneAction again on success, timeout or
 * failure to restore the button.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.wearable.view.DelayedConfirmationView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;

public class FormButton extends FormView {

    /**
     * Countdown length used by the setAction overloads that take no explicit delay;
     * DelayedConfirmationView takes milliseconds, so this is two seconds.
     */
    private static final int ACTION_DELAY_MS = 2000;
    /**
     * Null makes the click handler ignore taps; the setters also use null to pick the disabled or
     * plain value look.
     */
    private OnActionListener listener;
    /**
     * Non-null turns on the countdown path in the click handler and is the label shown while the
     * countdown runs.
     */
    private String delayText;
    /**
     * Label restored when a countdown ends and returned by getActionText.
     */
    private String text;
    /**
     * Kept so hideDelayedConfirmationView can put it back after showDelayedConfirmationView
     * replaces it with a transparent color.
     */
    private StateListDrawable buttonBackground;
    private DelayedConfirmationView delayedConfirmationView;
    private View delayedConfirmationLayout;
    /**
     * True only while a countdown started by a tap is running; a tap while it is true cancels
     * instead of starting another.
     */
    private boolean isDelaying;
    private ImageView delayedConfirmationImageView;
    private ProgressBar progressBar;
    private TextView buttonView;

    public FormButton(Context context) {
        super(context);
        init();
    }

    public FormButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Shared by all three constructors; the layout is inflated without a parent and added at
        // full width, so the lookups below find the child views of that layout.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.form_button, null);
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonView = (TextView) findViewById(R.id.wearButtonButton);
        progressBar = (ProgressBar) findViewById(R.id.wearButtonProgress);
        delayedConfirmationView = (DelayedConfirmationView) findViewById(R.id.wearButtonConfirmView);
        delayedConfirmationImageView = (ImageView) findViewById(R.id.wearButtonConfirmIcon);
        delayedConfirmationLayout = findViewById(R.id.wearButtonConfirmLayout);
        buttonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing, which is how the disabled and progress
                // states block input.
                if (listener != null) {
                    if (delayText != null) {
                        // A second tap during the countdown cancels it: label and background come
                        // back and the timer is reset without calling the listener.
                        if (isDelaying) {
                            isDelaying = false;
                            hideDelayedConfirmationView();
                            delayedConfirmationView.reset();

                        } else if (!listener.onInterceptDelay()) {
                            isDelaying = true;
                            showDelayedConfirmationView();
                            // A new listener is attached on each start, so the callbacks always
                            // refer to the countdown begun by this tap.
                            delayedConfirmationView.setListener(new DelayedConfirmationView.DelayedConfirmationListener() {
                                @Override
                                public void onTimerFinished(View view) {
                                    // Timer ran out without a cancel: the button is restored
                                    // first, then the action runs.
                                    isDelaying = false;
                                    hideDelayedConfirmationView();
                                    listener.onClick();
                                }

                                @Override
                                public void onTimerSelected(View view) {
                                    // Tapping the countdown view cancels it the same way a second
                                    // tap on the button does.
                                    isDelaying = false;
                                    hideDelayedConfirmationView();
                                    delayedConfirmationView.reset();
                                }
                            });
                            delayedConfirmationView.start();
                        }
                    } else {
                        listener.onClick();
                    }
                }
            }
        });
    }

    @Override
    public String getActionText() {
        return text;
    }

    @Override
    public void click() {
        // Uses performClick so a programmatic click follows the same delay and listener path as a
        // real tap.
        buttonView.performClick();
    }

    public void setConfirmPhoneAction(int icon, int text, int processingText, OnPhoneActionListener listener) {
        // Confirm variants pass true so success plays ConfirmAnimation before the caller's
        // onSuccess; with no delay text the tap acts at once.
        setPhoneAction(icon, getContext().getString(text), null, getContext().getString(processingText), true, listener);
    }

    public void setDelayedConfirmPhoneAction(int icon, int text, int delayText, OnPhoneActionListener listener) {
        // The delay text doubles as the processing label shown while the request runs.
        setPhoneAction(icon, getContext().getString(text), getContext().getString(delayText), getContext().getString(delayText), true, listener);
    }

    public void setDelayedConfirmPhoneAction(int icon, String text, String delayText, OnPhoneActionListener listener) {
        setPhoneAction(icon, text, delayText, delayText, true, listener);
    }

    public void setPhoneAction(int icon, int text, int processingText, OnPhoneActionListener listener) {
        // Non-confirm variants pass false, so onSuccess is called directly without the animation.
        setPhoneAction(icon, getContext().getString(text), null, getContext().getString(processingText), false, listener);
    }

    public void setDelayedPhoneAction(int icon, int text, int delayText, OnPhoneActionListener listener) {
        setPhoneAction(icon, getContext().getString(text), getContext().getString(delayText), getContext().getString(delayText), false, listener);
    }

    public void setDelayedPhoneAction(int icon, String text, String delayText, OnPhoneActionListener listener) {
        setPhoneAction(icon, text, delayText, delayText, false, listener);
    }

    private void setPhoneAction(final int icon, final String text, final String delayText, final String processingText, final boolean confirm, final OnPhoneActionListener listener) {
        // Every argument is final so the callbacks below can rebuild this same action with
        // setPhoneAction once the request ends.
        setAction(icon, text, delayText, new OnActionListener() {

            @Override
            public boolean onInterceptDelay() {
                return listener.onInterceptDelay();
            }

            @Override
            public void onClick() {
                // Replaces the action with a progress state that has no listener, so further taps
                // do nothing until a callback restores the button.
                setProgressAction(icon, processingText);
                listener.onExecute(new PhoneActions.PhoneActionCallback() {
                    @Override
                    public void onSuccess() {
                        // The request may report back after the host Activity is destroyed; then
                        // no view is touched, no toast is shown and the caller's callback is not
                        // called.
                        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) return;
                        setEnabled();
                        if (confirm) {
                            ConfirmAnimation.showSuccess(getContext(), new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess();
                                }
                            });
                        } else {
                            listener.onSuccess();
                        }
                    }

                    private void setEnabled() {
                        // Re-applies the original phone action, which brings back the listener
                        // that setProgressAction removed.
                        setPhoneAction(icon, text, delayText, processingText, confirm, listener);
                    }

                    @Override
                    public void onTimeout() {
                        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) return;
                        setEnabled();
                        Toast.makeText(getContext(), R.string.action_timeout, Toast.LENGTH_SHORT).show();
                        listener.onTimeout();
                    }

                    @Override
                    public void onFail(String message) {
                        if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) return;
                        setEnabled();
                        // With no message from the request, the R.string.failed text formatted
                        // with the button label is shown instead.
                        Toast.makeText(getContext(), message != null ? message : getResources().getString(R.string.failed, text), Toast.LENGTH_SHORT).show();
                        listener.onFail(message);
                    }
                });
            }
        });
    }

    public void setProgressAction(int icon, String text) {
        // Progress state: no listener, panel background, spinner visible; delay icon and time are
        // 0 since no countdown can start.
        setAction(icon, text, 0, null, 0, false, true, null);
    }

    public void setValueAction(int icon, String value, OnActionListener listener) {
        // Value style: form background color 0, an outlined bullet in the border color and an icon
        // tinted with the value color.
        setAction(icon, value, 0, null, 0, true, false, listener);
    }

    public void setDisabledValueAction(int icon, String value) {
        // With no listener the value bullet has color 0 and a single state, so it has no visible
        // outline and no pressed look.
        setAction(icon, value, 0, null, 0, true, false, null);
    }

    public void setDisabledAction(int icon, int text) {
        // A null listener gives the disabled-color bullet and a button that ignores taps.
        setAction(icon, getResources().getString(text), null, null);
    }

    public void setDisabledAction(int icon, String text) {
        setAction(icon, text, null, null);
    }

    public void setOkAction(int text, OnActionListener listener) {
        setOkAction(getResources().getString(text), null, listener);
    }

    public void setOkAction(String text, OnActionListener listener) {
        setOkAction(text, null, listener);
    }

    public void setOkAction(String text, String delayText, OnActionListener listener) {
        // Uses the built-in check icon for the OK variants.
        setAction(R.drawable.action_check, text, delayText, listener);
    }

    public void setOkAction(int text, int delayText, OnActionListener listener) {
        setAction(R.drawable.action_check, text, delayText, listener);
    }

    public void setAction(int icon, int text, OnActionListener listener) {
        setAction(icon, getResources().getString(text), null, listener);
    }

    public void setAction(int icon, int text, int delayText, OnActionListener listener) {
        setAction(icon, getResources().getString(text), getResources().getString(delayText), listener);
    }

    public void setAction(int icon, String text, OnActionListener listener) {
        setAction(icon, text, null, listener);
    }

    public void setAction(int icon, String text, String delayText, OnActionListener listener) {
        // Fills in the default cancel icon and ACTION_DELAY_MS; both only matter when delayText is
        // non-null.
        setAction(icon, text, R.drawable.action_cancel, delayText, ACTION_DELAY_MS, listener);
    }

    public void setAction(int icon, String text, int delayIcon, String delayText, long delayMillis, OnActionListener listener) {
        setAction(icon, text, delayIcon, delayText, delayMillis, false, false, listener);
    }

    private void setAction(int icon, String text, int delayIcon, String delayText, long delayMillis, boolean isValue, boolean showProgress, OnActionListener listener) {
        this.listener = listener;
        this.delayText = delayText;
        this.text = text;
        buttonView.setText(text);
        if (isValue) {
            // 0 is a fully transparent color int.
            setFormBackgroundColor(0);
            if (listener == null) {
                buttonBackground = new StateListDrawable();
                // The empty state set matches every state, so this one drawable is shown whether
                // pressed or not.
                buttonBackground.addState(new int[0], new BulletWithIconDrawable(getContext(), 0, AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_value), icon, false));
            } else {
                buttonBackground = new StateListDrawable();
                // StateListDrawable uses the first entry that matches, so the pressed entry must
                // be added before the catch-all empty set or it would never show.
                buttonBackground.addState(new int[]{android.R.attr.state_pressed}, new BulletWithIconDrawable(getContext(), AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_value_border), AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_value), icon, true));
                buttonBackground.addState(new int[0], new BulletWithIconDrawable(getContext(), AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_value_border), AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_value), icon, false));
            }
        } else {
            setFormBackgroundColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_panel));
            if (listener == null) {
                buttonBackground = new StateListDrawable();
                buttonBackground.addState(new int[0], new BulletWithIconDrawable(getContext(), AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_disabled), icon));
            } else {
                buttonBackground = new StateListDrawable();
                // The pressed bullet is the theme's pressed color darkened further by
                // getPressedColor.
                buttonBackground.addState(new int[]{android.R.attr.state_pressed}, new BulletWithIconDrawable(getContext(), getPressedColor(AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action_pressed)), icon));
                buttonBackground.addState(new int[0], new BulletWithIconDrawable(getContext(), AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_action), icon));
            }
        }
        buttonView.setBackground(buttonBackground);
        // The spinner is shown only for setProgressAction.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        // Every setter resets the countdown, so a countdown in progress is stopped and hidden when
        // the action changes, and the next tap starts a new one.
        isDelaying = false;
        delayedConfirmationView.reset();
        delayedConfirmationImageView.setImageResource(delayIcon);
        // Set every time so a later call with a different delay takes effect on the next
        // countdown.
        delayedConfirmationView.setTotalTimeMs(delayMillis);
        delayedConfirmationLayout.setVisibility(View.GONE);
    }

    /**
     * Scales the HSV value by 0.8 while keeping hue and saturation: pure white (value 1.0) becomes
     * value 0.8, giving 0xFFCCCCCC; HSVToColor returns an opaque color whatever the input alpha
     * was.
     */
    private static int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }

    private void showDelayedConfirmationView() {
        // The bullet background is cleared while the countdown layout is visible; buttonBackground
        // stays in its field for hideDelayedConfirmationView.
        buttonView.setText(delayText);
        buttonView.setBackgroundColor(Color.TRANSPARENT);
        delayedConfirmationLayout.setVisibility(View.VISIBLE);
    }

    private void hideDelayedConfirmationView() {
        buttonView.setText(text);
        buttonView.setBackground(buttonBackground);
        delayedConfirmationLayout.setVisibility(View.GONE);
    }

    /**
     * Draws a round bullet with a centered icon in a square at the left edge of its bounds, sized
     * from screen density.
     */
    private static class BulletWithIconDrawable extends Drawable {

        private final Paint bulletPaint;
        private final Drawable iconDrawable;
        private final Context context;

        public BulletWithIconDrawable(Context context, int bulletColor, int iconRes) {
            // Filled bullet with the icon left untinted, since Color.TRANSPARENT skips the color
            // filter below.
            this(context, bulletColor, Color.TRANSPARENT, iconRes, true);
        }

        public BulletWithIconDrawable(Context context, int bulletColor, int iconColor, int iconRes, boolean fill) {
            this.context = context;
            bulletPaint = new Paint();
            bulletPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
            // Unfilled bullets are outlines whose stroke width equals density, that is one dp
            // wide.
            if (!fill) {
                bulletPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
            }
            bulletPaint.setColor(bulletColor);
            bulletPaint.setAntiAlias(true);
            iconDrawable = context.getResources().getDrawable(iconRes);
            if (iconColor != Color.TRANSPARENT) {
                // SRC_IN keeps the icon's shape and replaces its colors with iconColor.
                iconDrawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // The icon is 20 dp and the circle radius 23 dp, both centered height/2 from the left
            // and top; with density 2 and height 100 the circle is at (50,50) with radius 46 and
            // the icon bounds run from 30 to 70 on both axes.
            float density = context.getResources().getDisplayMetrics().density;
            float iconSize = 20 * density;
            float height = getBounds().height();
            canvas.drawCircle(height / 2f, height / 2f, 23 * density, bulletPaint);
            iconDrawable.setBounds((int) ((height - iconSize) / 2f), (int) ((height - iconSize) / 2f), (int) ((height + iconSize) / 2f), (int) ((height + iconSize) / 2f));
            iconDrawable.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the area around the circle is left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * onInterceptDelay is asked only when delay text is set and no countdown is running; onClick
     * runs after the countdown, or at once when there is no delay text.
     */
    public interface OnActionListener {

        boolean onInterceptDelay();

        void onClick();
    }

    /**
     * The inherited callbacks receive the outcome after the button is restored; onExecute gets a
     * separate callback that the request calls with its result.
     */
    public interface OnPhoneActionListener extends PhoneActions.PhoneActionCallback {

        boolean onInterceptDelay();

        void onExecute(PhoneActions.PhoneActionCallback callback);
    }
}
