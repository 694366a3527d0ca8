/*
 * Turns screen taps into a vibration pattern string. The touch listener feeds down, up and cancel
 * events to setTouching, which appends the time since the previous change, switches the vibrator
 * on or off and re-arms finishRunnable. finishRunnable returns the string built so far and closes
 * the screen. onDestroy stops any pending finish and any running vibration.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;

/**
 * Records a vibration pattern by tapping the screen: the watch vibrates while it is touched, and
 * three seconds after the last release the pattern (off and on times in milliseconds, joined by
 * commas, starting with 0) is returned as EXTRA_PATTERN.
 */
public class VibrateRecordActivity extends WearActivityBase {
    public static final String EXTRA_PATTERN = "EXTRA_PATTERN";
    private static final long FINISH_DELAY = 3000;

    /**
     * Comma-separated milliseconds: the first entry is 0, followed by alternating touch and gap
     * lengths.
     */
    private final StringBuilder pattern = new StringBuilder();
    private final Handler handler = new Handler();
    private Vibrator vibrator;
    private TextView textView;
    private boolean touching;
    /**
     * Uptime of the previous change; 0 means there has been no touch yet, which makes the first
     * entry 0.
     */
    private long lastTime;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            Intent data = new Intent();
            data.putExtra(EXTRA_PATTERN, pattern.toString());
            setResult(RESULT_OK, data);
            finish();
        }
    };

    public static void show(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VibrateRecordActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hidePurchaseButton();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTextColor(AndroidHelper.getThemeColor(this, R.attr.app_theme_text_dark));
        textView.setBackgroundColor(AndroidHelper.getThemeColor(this, R.attr.app_theme_background));
        textView.setText(R.string.tap_to_record);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    setTouching(true);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    setTouching(false);
                }
                // Returning true consumes the down event, which keeps the later up and cancel
                // events coming to this listener.
                return true;
            }
        });
        setContentView(textView);
    }

    private void setTouching(boolean touching) {
        // A repeated event in the same state adds nothing.
        if (this.touching == touching) {
            return;
        }
        this.touching = touching;
        long now = SystemClock.uptimeMillis();
        if (pattern.length() > 0) {
            pattern.append(',');
        }
        // Example: down at 1000, up at 1300, down at 1800 and up at 1900 give "0,300,500,100".
        pattern.append(lastTime != 0 ? now - lastTime : 0);
        lastTime = now;

        // Any change cancels the pending finish, and only a release restarts the three-second
        // wait, so touching again in time continues the recording.
        handler.removeCallbacks(finishRunnable);
        if (touching) {
            // Vibrates for up to 100 seconds; the release cancels it.
            vibrator.vibrate(100000);
        } else {
            vibrator.cancel();
            handler.postDelayed(finishRunnable, FINISH_DELAY);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(finishRunnable);
        if (touching) {
            vibrator.cancel();
        }
        super.onDestroy();
    }
}
