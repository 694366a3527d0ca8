package com.jalnetra.wearlibrary.phone.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A dialog over an activity, built by the subclass in onCreateDialog. Unlike a DialogFragment it
 * may be an anonymous class: it is not recreated with the activity.
 */
public abstract class ModalDialog {

    public abstract Dialog onCreateDialog(Bundle savedInstanceState);

    public void show(Activity activity) {
        // The dialog is never restored, so there is no saved state and onCreateDialog always gets
        // null here.
        Dialog dialog = onCreateDialog(null);
        dialog.setOwnerActivity(activity);
        dialog.show();
    }
}
