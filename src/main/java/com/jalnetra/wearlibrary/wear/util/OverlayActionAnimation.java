/*
 * Shows a full-screen overlay activity in one of two modes: a progress indicator with an icon that
 * stays until hide() is called, or a DelayedConfirmationView countdown that runs a callback unless
 * the user taps it first. The static show methods first finish any earlier overlay through hide(),
 * then set the shared static state and launch the activity with icon, text and delay extras.
 * onCreate checks that state, records itself in current and builds an ActionMenuButtonOverlay that
 * picks its layout from the extras. Because current, done and shown are static, all instances
 * share them, and the inner view's hide() compares against current to decide whether it may clear
 * them.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.view.DelayedConfirmationView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.views.WearLinearLayout;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

/**
 * Shows full window animation. It can be action without timer, or delayed action with timer which can be blocked.
 */
@ClassMetadata(clazz=3440618700445463803L)
public class OverlayActionAnimation extends Activity {

    /**
     * Countdown length in ms, used by onCreate only when the intent has no EXTRA_DELAY_TIME;
     * showDelayedAction always supplies that extra.
     */
    private static final int DELAY_ACTION_DELAY = 2000; // 2 sec
    private static final String EXTRA_ICON = "EXTRA_ICON";
    private static final String EXTRA_TEXT = "EXTRA_TEXT";
    private static final String EXTRA_DELAY = "EXTRA_DELAY";
    private static final String EXTRA_DELAY_TIME = "EXTRA_DELAY_TIME";
    /**
     * The overlay activity that last passed onCreate's shown check; the inner hide() compares
     * against it by identity.
     */
    @FieldMetadata(field=-111068765603119188L) private static Activity current = null;
    @FieldMetadata(field=227168494118178813L) private static Runnable done = null;
    /**
     * Set true by both show methods before startActivity and false by hide(), so onCreate can tell
     * that a hide arrived before the activity existed.
     */
    @FieldMetadata(field=2605605476728769620L) private static boolean shown = false;

    /**
     * delay is the countdown in ms; done runs only if the countdown ends without a tap, after the
     * overlay has been hidden.
     */
    public static void showDelayedAction(Context context, int icon, int textRes, int delay, Runnable done) {
        // hide() sets done to null, so it must run before the new callback is stored below, or the
        // callback would be lost.
        hide(context);
        shown = true;
        // The callback is kept in a static field because a Runnable cannot travel in the intent;
        // it is cleared when the overlay ends, so a recreated overlay still finds it.
        OverlayActionAnimation.done = done;
        Intent intent = new Intent(context, OverlayActionAnimation.class);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_TEXT, textRes);
        intent.putExtra(EXTRA_DELAY, true);
        intent.putExtra(EXTRA_DELAY_TIME, delay);
        // Needed because context may be a non-Activity context, from which startActivity requires
        // a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * No timer and no callback here; the overlay stays until hide() is called from outside or by
     * the view.
     */
    public static void showProcessing(Context context, int icon, int textRes) {
        hide(context);
        shown = true;
        Intent intent = new Intent(context, OverlayActionAnimation.class);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_TEXT, textRes);
        intent.putExtra(EXTRA_DELAY, false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hide(Context context) {
        shown = false;
        done = null;
        // An activity already destroyed is skipped; current is cleared either way.
        if (current != null && !current.isDestroyed())
            current.finish();
        current = null;
    }

    @MethodMetadata(method=-937427503966131339L)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!shown) { // hide() was called before the activity got created
            finish();
            return;
        }
        current = this;

        ActionMenuButtonOverlay overlay = new ActionMenuButtonOverlay(this);
        setContentView(overlay);

        int icon = getIntent().getIntExtra(EXTRA_ICON, 0);
        int text = getIntent().getIntExtra(EXTRA_TEXT, 0);
        // A missing EXTRA_DELAY extra falls back to false, which gives the processing layout.
        if (getIntent().getBooleanExtra(EXTRA_DELAY, false)) {
            overlay.showDelayAnimation(icon, text, getIntent().getIntExtra(EXTRA_DELAY_TIME, DELAY_ACTION_DELAY), done);
        }
        else
            overlay.showProcessingAnimation(icon, text);
    }

    @ClassMetadata(clazz=-564705550515640160L)
    private static class ActionMenuButtonOverlay extends WearLinearLayout {
        @FieldMetadata(field = 535487838039522395L)
        private boolean canceled;

        @MethodMetadata(method = -98949385113475644L)
        public ActionMenuButtonOverlay(Context context) {
            super(context);
            init();
        }

        @MethodMetadata(method = -4637601711257547315L)
        public ActionMenuButtonOverlay(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        @MethodMetadata(method = 1093233154884529680L)
        public ActionMenuButtonOverlay(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        @MethodMetadata(method = 1294700950851147895L)
        private void init() {
            // Inflated without a parent, then added with MATCH_PARENT on both axes so the layout
            // fills the overlay.
            addView(LayoutInflater.from(getContext()).inflate(R.layout.action_overlay, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Stays hidden until showDelayAnimation or showProcessingAnimation makes it visible;
            // 0x88000000 is ARGB black with alpha 0x88, so about half transparent.
            setVisibility(GONE);
            setBackgroundColor(0x88000000);
        }

        @MethodMetadata(method = -7615969102822133459L)
        public void showDelayAnimation(int icon, int textRes, int actionDelay, final Runnable runnable) {
            setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.actionOverlayText)).setText(textRes);
            findViewById(R.id.actionOverlayProgress).setVisibility(GONE);
            findViewById(R.id.actionOverlayButton).setVisibility(GONE);
            findViewById(R.id.actionOverlayConfirmLayout).setVisibility(VISIBLE);
            ((ImageView) findViewById(R.id.actionOverlayConfirmIcon)).setImageResource(icon);
            DelayedConfirmationView view = findViewById(R.id.actionOverlayConfirmView);
            view.setTotalTimeMs(actionDelay);
            // Reset on each start so a tap from an earlier countdown cannot block this one.
            canceled = false;
            view.setListener(new DelayedConfirmationView.DelayedConfirmationListener() {
                @Override
                @MethodMetadata(method = 1874334314359271253L)
                public void onTimerFinished(View view) {
                    // Guards against the timer finishing after a tap has already cancelled the
                    // action, or after this overlay was destroyed (a recreated one runs its own).
                    if (!canceled && !((Activity) getContext()).isDestroyed()) {
                        // hide() clears the static done, but runnable was captured as a parameter,
                        // so it still runs after the overlay is dismissed.
                        hide();
                        runnable.run();
                    }
                }

                @Override
                @MethodMetadata(method = -2490237301609617280L)
                public void onTimerSelected(View view) {
                    // Set before anything else so a timer finish that fires after the tap sees the
                    // cancel and skips the callback.
                    canceled = true;
                    // The Handler binds to the calling thread's looper; the overlay is dismissed
                    // 100 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        @MethodMetadata(method = -628527217933892027L)
                        public void run() {
                            hide();
                        }
                    }, 100);
                }
            });
            // Started only after the listener is attached, so no timer event can be missed.
            view.start();
        }

        @MethodMetadata(method = -4174800202196252713L)
        public void showProcessingAnimation(int icon, int textRes) {
            setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.actionOverlayText)).setText(textRes);
            findViewById(R.id.actionOverlayProgress).setVisibility(VISIBLE);
            // In processing mode the icon sits on this button; in delayed mode it goes to the
            // confirm icon instead.
            ImageView button = findViewById(R.id.actionOverlayButton);
            button.setImageResource(icon);
            button.setVisibility(VISIBLE);
            findViewById(R.id.actionOverlayConfirmLayout).setVisibility(GONE);
        }

        @MethodMetadata(method = 1290445787072408883L)
        public void hide() {
            // While this overlay is still the current one, the static hide() finishes it and clears
            // the static state; a newer overlay's state is left alone.
            if (current == getContext())
                OverlayActionAnimation.hide(getContext());
            else
                ((Activity) getContext()).finish();
        }

        @Override
        @MethodMetadata(method = 907349856293031773L)
        protected void onApplyWatchLayout() {
            super.onApplyWatchLayout();
            // On round screens the text is pulled up by 10 dp and the layout gets 28 dp of top
            // padding.
            if (isRoundWatch()) {
                AndroidHelper.setLayoutMarginTopDp(findViewById(R.id.actionOverlayText), -10);
                AndroidHelper.setPaddingTopDp(findViewById(R.id.actionOverlayLayout), 28);
            }
        }
    }
}
