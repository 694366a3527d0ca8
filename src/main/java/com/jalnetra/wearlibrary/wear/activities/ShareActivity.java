/*
 * Offers three ways to share a file, subject and text delivered by the launching intent: a
 * message, a mail, or a share chooser opened on the paired phone. onCreate reads the intent extras
 * once into final locals, which the anonymous adapter and click listener capture. The adapter maps
 * each item code to a label and to either an image icon or a bullet icon. Message and mail pick
 * the phone-based or the standalone WearIntents helper by whether a phone file URI was supplied.
 * The phone entry first checks the connection through a callback. If connected, it opens the phone
 * chooser and finishes after a confirmation animation; otherwise it prompts to install the phone
 * app.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.PhoneIntents;
import com.jalnetra.wearlibrary.wear.features.WearIntents;
import com.jalnetra.wearlibrary.wear.util.ConfirmAnimation;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ListActivityLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

import java.util.Arrays;
import java.util.List;

@ClassMetadata(container=-427631539055495228L, user=true, clazz=-427631539055495228L)
public class ShareActivity extends WearActivityBase {

    /**
     * Item codes shared by the adapter and the click listener; their order in the items list below
     * sets the display order.
     */
    @FieldMetadata(field=242189820103966724L)
    private static final int MESSAGE = 0;
    @FieldMetadata(field=1785791719932502320L)
    private static final int MAIL = 1;
    @FieldMetadata(field=3024939206302540461L)
    private static final int PHONE = 2;

    @MethodMetadata(method=-3384806261940606992L)
    public ShareActivity() {
        super();
    }

    @Override
    @MethodMetadata(method=-906597758495508303L)
    protected void onCreate(Bundle savedInstanceState) {
        RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
        {
            super.onCreate(savedInstanceState);

            // A non-null phone file URI selects the phone-based message and mail helpers instead
            // of the standalone ones.
            final Uri phoneFileUri = getIntent().getParcelableExtra("EXTRA_PHONE_FILE_URI");
            getIntent().getStringExtra("EXTRA_PHONE_FILE_TYPE");
            final byte[] thumbnail = getIntent().getByteArrayExtra("EXTRA_FILE_THUMBNAIL");

            // EXTRA_STREAM is the standard Android share extra; here it names the file held on the
            // watch.
            final Uri wearFileUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            final String subject = getIntent().getStringExtra(Intent.EXTRA_SUBJECT);
            final String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);

            hidePurchaseButton();

            ListActivityLayout layout = new ListActivityLayout(this);
            setContentView(layout);

            // Rows appear in this order: message, mail, then phone.
            final List<Integer> items = Arrays.asList(MESSAGE, MAIL, PHONE);

            layout.setListAdapter(new WearListViewAdpater<Integer>() {
                @Override
                @MethodMetadata(method=-431336524836111168L)
                public int getItemCount() {
                    return items.size();
                }

                @Override
                @MethodMetadata(method=478485771675596516L)
                public CharSequence getText(Integer item) {
                    switch(item) {
                        case MESSAGE: return getString(R.string.share_message);
                        case MAIL: return getString(R.string.share_mail);
                        case PHONE: return getString(R.string.share_on_phone);
                    }

                    return null;
                }

                @Override
                @MethodMetadata(method=-1478497082098828543L)
                public int getImageIcon(Integer item) {
                    // PHONE has no image icon here; it shows a bullet icon from getBulletIcon
                    // instead, and 0 means no icon.
                    switch(item) {
                        case MESSAGE: return R.drawable.ic_activity_messages;
                        case MAIL: return R.drawable.ic_activity_mail;
                    }

                    return 0;
                }

                @Override
                @MethodMetadata(method=2648553083242702776L)
                public int getBulletIcon(Integer item) {
                    // Only the phone entry gets a bullet; the other codes return 0, so no bullet
                    // is drawn for them.
                    switch (item) {
                        case PHONE: return R.drawable.open_on_phone;
                    }

                    return 0;
                }
            });

            layout.setOnItemClickListener(new WearListView.OnItemClickListener<Integer>() {
                @Override
                @MethodMetadata(method=-2443349074539852537L)
                public void onItemClick(Integer item) {
                    switch(item) {
                        case MESSAGE:
                            // Here the phone URI wins when both URIs are present, the reverse of
                            // the precedence in the PHONE branch.
                            if (phoneFileUri != null)
                                WearIntents.shareMessage(ShareActivity.this, subject, text, phoneFileUri, thumbnail);
                            else
                                WearIntents.shareMessageStandalone(ShareActivity.this, subject, text, wearFileUri, thumbnail);
                            // Without this break the MESSAGE case would fall through and also
                            // start a mail share.
                            break;
                        case MAIL:
                            if (phoneFileUri != null)
                                WearIntents.shareMail(ShareActivity.this, subject, text, phoneFileUri, thumbnail);
                            else
                                WearIntents.shareMailStandalone(ShareActivity.this, subject, text, wearFileUri, thumbnail);
                            break;
                        case PHONE:
                            // The connection result arrives later through the callback, and
                            // nothing else happens and the activity stays open until isConnected
                            // is called.
                            Connection.checkConnection(ShareActivity.this, new Connection.ConnectionCallback() {
                                @Override
                                @MethodMetadata(method=1895223914242841540L)
                                public void isConnected(boolean isConnected) {
                                    if (isConnected) {
                                        // A file shared on the watch takes precedence over the phone file
                                        if (wearFileUri != null)
                                            PhoneIntents.showShareActivityChooserStandalone(ShareActivity.this, subject, text, wearFileUri);
                                        else
                                            PhoneIntents.showShareActivityChooser(ShareActivity.this, subject, text, phoneFileUri);

                                        // finish runs only from the animation's Runnable, so the
                                        // activity closes after the confirmation has played.
                                        ConfirmAnimation.showOpenOnPhone(ShareActivity.this, R.string.share_on_phone, new Runnable() {
                                            @Override
                                            @MethodMetadata(method=1879158023957985936L)
                                            public void run() {
                                                finish();
                                            }
                                        });
                                    } else {
                                        // In this branch the activity is not finished, so the
                                        // share list stays on screen after the install prompt.
                                        PhoneIntents.installPhoneApp(ShareActivity.this);
                                    }
                                }
                            });
                            break;
                    }
                }

                @Override
                @MethodMetadata(method=2085812205855326619L)
                public void onItemLongClick(Integer item) {
                }

                @Override
                @MethodMetadata(method=-504164340599091315L)
                public void onTopEmptyRegionClick() {
                }

                @Override
                @MethodMetadata(method=-1691513995354966439L)
                public void onTopEmptyRegionLongClick() {
                }
            });

            layout.setListItems(items);
        }
    }
}
