/*
 * Lets the user edit one text value on a watch screen and sends it back to the calling activity.
 * show puts the value's name and current text into the launch intent. onCreate builds a form with
 * a single text field filled from that text and adds a save action to the drawer. Tapping save
 * returns the edited text and the unchanged name as a RESULT_OK result, then closes the activity.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.views.ActivityActionDrawerItem;
import com.jalnetra.wearlibrary.wear.views.FormActivityLayout;
import com.jalnetra.wearlibrary.wear.views.FormEditText;

public class EditTextPreferenceActivity extends WearActivityBase {
    /**
     * The same key carries the starting text in the launch intent and the edited text in the
     * result.
     */
    public static final String EXTRA_PREF_VALUE = "EXTRA_PREF_VALUE";
    public static final String EXTRA_PREF_NAME = "EXTRA_PREF_NAME";
    private FormActivityLayout layout;
    private FormEditText textToBeEdited;
    private ActivityActionDrawerItem saveText;

    public static void show(Activity activity, int requestCode, String prefName, String prefValue) {
        Intent intent = new Intent(activity, EditTextPreferenceActivity.class);
        intent.putExtra(EXTRA_PREF_VALUE, prefValue);
        intent.putExtra(EXTRA_PREF_NAME, prefName);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new FormActivityLayout(this);
        setContentView(layout);
        String prefValue = getIntent().getStringExtra(EXTRA_PREF_VALUE);

        textToBeEdited = new FormEditText(this);
        layout.appendView(textToBeEdited);
        // When the caller passed no value, the field starts empty.
        if (prefValue != null)
            textToBeEdited.setText(prefValue);
        saveText = getDrawer().addAction();
        saveText.setAction(R.drawable.action_check, R.string.settings_edit_text_save,
                new ActivityActionDrawerItem.OnActionListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_PREF_VALUE, textToBeEdited.getText());
                        // The name is copied unchanged from the launch intent so the caller can
                        // tell which preference the returned text belongs to.
                        intent.putExtra(EXTRA_PREF_NAME,
                                getIntent().getStringExtra(EXTRA_PREF_NAME));
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public boolean onInterceptDelay() {
                        return false;
                    }
                });
        getDrawer().peekActionMenu();

    }
}
