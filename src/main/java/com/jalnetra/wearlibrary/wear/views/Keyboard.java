/*
 * Drives the system soft keyboard for one activity's text fields. attach hooks one field at a time
 * to the stored input type, IME action, language and preference options, and detaches any previous
 * field first. setVisible shows or hides the soft input and reports changes to the listener.
 * Choice and speech answers come back only if the host activity forwards its results to
 * onActivityResult. onActivityDestroy drops the field and the listeners. Preferences are read on
 * each use, so changes apply at the next attach or keystroke.
 */
package com.jalnetra.wearlibrary.wear.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.LocaleList;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.wear.activities.KeyboardChoicesActivity;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The keyboard of a watch screen. It types through the system input method, with the language,
 * predictions and touch feedback of the keyboard preferences ({@code KeyboardSettingsActivity}),
 * and offers reply choices and voice input through {@link KeyboardChoicesActivity}.
 */
public class Keyboard {
    /** The keyboard languages offered in the keyboard preferences. */
    public static final String[] KEYBOARDS = {"en", "de", "fr", "es", "it", "pt", "nl", "sv", "da", "no", "fi", "pl", "cs", "ru", "tr"};

    /**
     * Request codes tell the two kinds of result apart, since both arrive through the host
     * activity's own result callback.
     */
    private static final int REQUEST_CHOICES = 6701;
    private static final int REQUEST_SPEECH = 6702;

    private final Activity activity;
    private final InputMethodManager inputMethodManager;
    private OnKeyboardVisibilityChangedListener visibilityListener;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int imeAction = EditorInfo.IME_ACTION_DONE;
    private Runnable actionRunnable;
    /**
     * When false, the keyboard stays open after the action, but only if an action runnable is set.
     */
    private boolean autoCollapseOnType = true;
    private List<String> choices;
    private View contentView;
    private EditText editText;
    /**
     * Holds the field awaiting a choice or speech answer, separate from editText, so the answer
     * goes to the field given to startMultiInputActivity.
     */
    private EditText inputTarget;
    /**
     * Holds the last state reported to the listener. It gates the listener on changes and the
     * touch feedback while typing.
     */
    private boolean visible;

    private final TextWatcher feedbackWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Feedback only while the keyboard is shown, so text set while it is hidden stays
            // silent; the preference defaults to on.
            if (visible && getPrefs().getBoolean("keyboard_touch_feedback", true)) {
                VibrationAndSound.playTouchFeedback(activity);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public interface OnKeyboardVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    public Keyboard(Activity activity) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static String getKeyboardName(Context context, String keyboard) {
        Locale locale = new Locale(keyboard);
        // Gives the language named in its own language, so "de" gives Deutsch. An unknown code
        // falls back to the code itself.
        String name = locale.getDisplayLanguage(locale);
        return name.isEmpty() ? keyboard : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** The keyboard of the device language, or English when none is offered for it. */
    public static String getSystemKeyboard() {
        // A device language not in KEYBOARDS, such as "ja", falls back to "en", the first entry.
        String language = Locale.getDefault().getLanguage();
        for (String keyboard : KEYBOARDS) {
            if (keyboard.equals(language)) {
                return keyboard;
            }
        }
        return KEYBOARDS[0];
    }

    public boolean useAndroidIME() {
        return true;
    }

    public boolean useThirdPartyKeyboardApp() {
        return false;
    }

    public String getLanguage() {
        // The stored choice wins; otherwise the device language decides.
        return getPrefs().getString("keyboard_language", getSystemKeyboard());
    }

    public void setOnKeyboardVisibiltyChangedListener(OnKeyboardVisibilityChangedListener listener) {
        this.visibilityListener = listener;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setAction(int imeAction, Runnable action) {
        this.imeAction = imeAction;
        this.actionRunnable = action;
    }

    public void setAutoCollapseOnType(boolean autoCollapseOnType) {
        this.autoCollapseOnType = autoCollapseOnType;
    }

    public void registerContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setChoices(List<String> choices) {
        this.choices = choices;
    }

    public void setVisible(boolean visible, EditText editText) {
        // Showing needs a field. Calling with true and null only updates the state and the
        // listener.
        if (visible && editText != null) {
            attach(editText);
            // The field is focused before the soft input is asked for it.
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, 0);
            if (contentView != null) {
                contentView.requestRectangleOnScreen(new android.graphics.Rect(0, editText.getTop(), editText.getWidth(), editText.getBottom()));
            }
        } else if (!visible) {
            // Hides through the attached field's window, or the focused view when no field is
            // attached; with neither, no hiding call is made.
            View focus = this.editText != null ? this.editText : activity.getCurrentFocus();
            if (focus != null) {
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The listener hears only real changes.
        if (this.visible != visible) {
            this.visible = visible;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(visible);
            }
        }
    }

    /** Offers the selection menu of a field that holds text, so it can be copied or replaced. */
    public void mayShowEditMenu() {
        // A field with text gets all of it selected and its menu; an empty field opens the
        // keyboard; no attached field does nothing.
        if (editText != null && editText.getText().length() > 0) {
            editText.selectAll();
            editText.showContextMenu();
        } else if (editText != null) {
            setVisible(true, editText);
        }
    }

    /**
     * Lets the user answer with one of the choices or by voice; the answer is put into the field.
     */
    public void startMultiInputActivity(EditText editText) {
        inputTarget = editText;
        // Non-empty choices go to the choice screen; otherwise free-form speech recognition starts
        // in the keyboard language.
        if (choices != null && !choices.isEmpty()) {
            KeyboardChoicesActivity.show(activity, REQUEST_CHOICES, choices);
        } else {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, getLanguage());
            activity.startActivityForResult(intent, REQUEST_SPEECH);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or missing data returns early and leaves the target set.
        if (resultCode != Activity.RESULT_OK || data == null || inputTarget == null) {
            return;
        }
        String text = null;
        if (requestCode == REQUEST_CHOICES) {
            text = data.getStringExtra(KeyboardChoicesActivity.EXTRA_RESULT);
        } else if (requestCode == REQUEST_SPEECH) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first entry is the recognizer's top match; an empty list gives no text.
            text = results != null && !results.isEmpty() ? results.get(0) : null;
        }
        if (text != null) {
            inputTarget.setText(text);
            // Puts the cursor after the new text.
            inputTarget.setSelection(text.length());
        }
        // Clears the target even when the request code is unknown or no text came.
        inputTarget = null;
    }

    public void onActivityDestroy() {
        // Hides before detaching, while the field's window token can still be used.
        setVisible(false, null);
        detach();
        visibilityListener = null;
        contentView = null;
    }

    private void attach(EditText editText) {
        // Re-attaching the same field skips adding the watcher again, but the options below are
        // applied every time, so preference changes take effect.
        if (this.editText != editText) {
            detach();
            this.editText = editText;
            editText.addTextChangedListener(feedbackWatcher);
        }
        int type = inputType;
        if (!getPrefs().getBoolean("keyboard_predictions", true)) {
            type |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
        editText.setInputType(type);
        editText.setImeOptions(imeAction);
        editText.setImeHintLocales(new LocaleList(new Locale(getLanguage())));
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionRunnable != null) {
                    actionRunnable.run();
                }
                // The action runs first. The keyboard then closes when auto-collapse is on or
                // there is no action, and every editor action is consumed.
                if (autoCollapseOnType || actionRunnable == null) {
                    setVisible(false, null);
                }
                return true;
            }
        });
    }

    private void detach() {
        if (editText != null) {
            editText.removeTextChangedListener(feedbackWatcher);
            editText.setOnEditorActionListener(null);
            editText = null;
        }
    }

    private SharedPreferences getPrefs() {
        return DefaultSharedPreferences.get(activity);
    }
}
