/*
 * A card that shows a one-line install status. init inflates a layout whose root must be a
 * TextView, because it is cast directly, and adds it as the card's only child. Each update call
 * asks the InstallStatus feature, fetched through Connection.get, to check the given version
 * codes. Every callback it receives replaces the text with the reported title; the status code and
 * the longer text are not shown.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.activities.CompanionAppActivityBase;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.features.InstallStatus;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -5339905984818384420L,user = true,container = -5339905984818384420L)
public class CompanionAppActivityStatusCard extends LinearLayout {
    @FieldMetadata(field = -5707318572079367801L)
    private TextView statusTextView;
    // Constructors
    @MethodMetadata(method = 448590071267493885L)
    public CompanionAppActivityStatusCard(Context context) {
        super(context);
        init();
    }
    @MethodMetadata(method = -46891038368411096L)
    public CompanionAppActivityStatusCard(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    @MethodMetadata(method = -346161091187959633L)
    public CompanionAppActivityStatusCard(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init();
    }
    @MethodMetadata(method = -2101152058862056324L)
    public CompanionAppActivityStatusCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init();
    }

    // Custom Code
    @MethodMetadata(method = -1334533025853283968L)
    private void init() {
        // Inflate the status text view
        statusTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.activity_app_status_card, null);
        // Without a movement method, links in the displayed text would not respond to taps.
        statusTextView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(statusTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    @MethodMetadata(method = -1046997794174301376L)
    public void update(final CompanionAppActivityBase activity, int versionCode, int minimumWearVersionCode) {
        // Both version codes are passed on unchanged; the activity argument is not used in this
        // method.
        getInstallStatus().checkInstallStatus(versionCode, minimumWearVersionCode, new InstallStatus.Callback() {
            @Override
            public void onStatusChanged(int status, String title, String text) {
                // Only the title is displayed, so a callback whose title is the same as before
                // leaves the card unchanged even when the status changes.
                statusTextView.setText(title);
            }
        });
    }
    @MethodMetadata(method = -4256002462683984253L)
    private InstallStatus getInstallStatus() {
        // The feature is looked up again on every update instead of being cached in a field.
        return Connection.get(getContext(), InstallStatus.class);
    }

    static {
        RT.onClassInit(CompanionAppActivityStatusCard.class);
    }

}
