/*
 * Implements a vibration list preference whose "record" choice opens a modal dialog where the user
 * taps to record a custom vibration pattern, which is stored in place of "record". Touches on the
 * dialog feed an inner listener that vibrates while the finger is down and logs the alternating on
 * and off durations. Three seconds after the last release, it hands the finished pattern back to
 * the dialog. Pressing OK then stores the pattern as a comma-separated string through
 * setSuperValue. When the host is a SettingsActivityBase, that activity may intercept a confirmed
 * change and is told of each stored value.
 */
package com.jalnetra.wearlibrary.phone.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.activities.SettingsActivityBase;

import java.util.ArrayList;
import java.util.List;

public class VibrationPreference extends android.preference.ListPreference {

    public VibrationPreference(Context context) {
        super(context);
        init();
    }

    public VibrationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VibrationPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the choices always come from the vibrate value and entry
     * arrays, with "default" as the fallback value.
     */
    private void init() {
        setEntryValues(R.array.pref_vibrate_values);
        setEntries(R.array.pref_vibrate_entries);
        setDefaultValue("default");
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        boolean isIntercepted = false;
        // Only a confirmed choice in a SettingsActivityBase host is offered for interception; if
        // the activity returns true, the superclass never applies the chosen value.
        if (positiveResult && getContext() instanceof SettingsActivityBase) {
            isIntercepted = ((SettingsActivityBase) getContext()).onInterceptChangePreference(getKey());
        }
        if (!isIntercepted) {
            super.onDialogClosed(positiveResult);
        }
    }

    @Override
    public void setValue(String value) {
        // "record" is never stored itself; it starts recording instead, and if the context is not
        // an Activity nothing changes.
        if ("record".equals(value)) {
            if (getContext() instanceof Activity) {
                new VibrationPatternDialog() {

                    @Override
                    protected void onPatternSelected(String patternString) {
                        setSuperValue(patternString);
                    }
                }.show((Activity) getContext());
            }
        } else {
            setSuperValue(value);
        }
    }

    /**
     * Calls the superclass directly so a recorded pattern string skips the "record" check in
     * setValue, then notifies the settings activity.
     */
    private void setSuperValue(String value) {
        super.setValue(value);
        if (getContext() instanceof SettingsActivityBase) {
            ((SettingsActivityBase) getContext()).onVibrationSettingChanged(value);
        }
    }

    private static class VibrationPatternDialog {

        public void show(final Activity activity) {
            ModalDialog dialog = new ModalDialog() {

                // Holds the latest recorded pattern and stays null until the first recording
                // finishes, which is why OK starts disabled.
                private long[] pattern;

                @Override
                public Dialog onCreateDialog(Bundle savedInstanceState) {
                    View content = LayoutInflater.from(activity).inflate(R.layout.dialog_record_vibrate, null);
                    final ImageView imageView = (ImageView) content.findViewById(R.id.vibratePatternImageView);
                    final AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.tap_to_record)
                            .setView(content)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    onPatternSelected(toPatternString(pattern));
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // The OK button can only be fetched once the dialog is shown, so it is
                    // disabled here until a pattern exists.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        }
                    });

                    // The listener covers the whole content view, so a press anywhere in the
                    // dialog body records.
                    content.setOnTouchListener(new VibrationPatternTouchListener(activity) {

                        @Override
                        protected void onPatternRecorded(long[] recordedPattern) {
                            pattern = recordedPattern;
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                            // Plays the recorded pattern back once; a repeat index of -1 means no
                            // looping.
                            vibrator.vibrate(recordedPattern, -1);
                        }

                        @Override
                        protected void onVibrateChanged(boolean vibrate) {
                            // Fires on both press and release, so OK stays disabled until a new
                            // recording completes.
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                            imageView.setImageResource(vibrate ? R.drawable.vibrate_on : R.drawable.vibrate_off);
                        }
                    });

                    return dialog;
                }
            };
            dialog.show(activity);
        }

        /**
         * Joins values with commas, so {0, 200, 150, 300} becomes "0,200,150,300" and an empty
         * array gives "".
         */
        private static String toPatternString(long[] pattern) {
            String result = "";
            for (int i = 0; i < pattern.length; i++) {
                if (result.length() > 0) {
                    result += ",";
                }
                result += pattern[i];
            }
            return result;
        }

        protected void onPatternSelected(String pattern) {
            // SUBCLASSES MAY OVERRIDE
        }

        private static class VibrationPatternTouchListener implements View.OnTouchListener {

            protected Vibrator vibrator;
            /**
             * The first entry is always 0 because lastTime starts at 0, then entries alternate
             * press and gap lengths. For example, presses at 1000–1200 and 1350–1650 ms record 0,
             * 200, 150, 300, which matches the Vibrator pattern layout of a leading delay followed
             * by on/off times.
             */
            private List<Long> patternTimes = new ArrayList<>();
            private Handler handler = new Handler();
            private Runnable finishRunnable;
            private boolean vibrate;
            private long lastTime;

            public VibrationPatternTouchListener(Context context) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                finishRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // Copies the list into the array form Vibrator expects, then clears the
                        // list and resets lastTime so the next recording starts again from 0.
                        long[] pattern = new long[patternTimes.size()];
                        for (int i = 0; i < pattern.length; i++) {
                            pattern[i] = patternTimes.get(i);
                        }
                        onPatternRecorded(pattern);
                        patternTimes.clear();
                        lastTime = 0;
                    }
                };
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setVibrating(true);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    setVibrating(false);
                }

                // Consuming every event keeps the view receiving the matching UP or CANCEL after a
                // DOWN.
                return true;
            }

            private void setVibrating(boolean vibrate) {
                // Ignores events that repeat the current state, so duplicate DOWN or UP events add
                // no zero-length entries.
                if (this.vibrate != vibrate) {
                    this.vibrate = vibrate;
                    onVibrateChanged(vibrate);
                    long now = System.currentTimeMillis();
                    patternTimes.add(lastTime != 0 ? now - lastTime : 0L);
                    lastTime = now;

                    if (vibrate) {
                        // A long one-shot vibration stands for "on" until the release cancels it.
                        vibrator.vibrate(100000);
                    } else {
                        vibrator.cancel();
                    }
                    // Any state change drops the pending finish, so a new press within three
                    // seconds continues the same pattern instead of ending it.
                    handler.removeCallbacks(finishRunnable);
                    if (!vibrate) {
                        handler.postDelayed(finishRunnable, 3000);
                    }
                }
            }

            protected void onPatternRecorded(long[] pattern) {
                // SUBCLASSES MAY OVERRIDE
            }

            protected void onVibrateChanged(boolean vibrate) {
                // SUBCLASSES MAY OVERRIDE
            }
        }
    }
}
