/*
 * Shows a one-entry list on the watch that starts a photo picker, then hands the picked result
 * back to whatever started this activity. onCreate reads the launching intent's MIME type and
 * builds a ListActivityLayout. It wires an adapter and a click listener over a fixed list of item
 * codes, and the click passes that type on to WearIntents.pickPhoto. onActivityResult matches the
 * request code used for that launch and, on success, returns the picker's intent through setResult
 * and closes.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.WearIntents;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;
import com.jalnetra.wearlibrary.wear.views.ListActivityLayout;
import com.jalnetra.wearlibrary.wear.views.WearListView;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

import java.util.Arrays;
import java.util.List;

@ClassMetadata(container=-768356972850905940L, user=true, clazz=-768356972850905940L)
public class PickActivity extends WearActivityBase {

    /**
     * Item code for the photo entry; the adapter and listener switch on it to pick label, icon and
     * action.
     */
    @FieldMetadata(field=1395603423849758085L)
    private static final int PHOTO = 0;
    /**
     * The same constant is passed to pickPhoto and checked in onActivityResult, so the two must
     * stay in step for the result to be forwarded.
     */
    @FieldMetadata(field=4126909328632630173L)
    private static final int REQUEST_PHOTO = 5646;

    @MethodMetadata(method=-402018654624806112L)
    public PickActivity() {
        super();
    }

    @Override
    @MethodMetadata(method=536470846584864245L)
    protected void onCreate(Bundle savedInstanceState) {
        RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
        {
            super.onCreate(savedInstanceState);
            hidePurchaseButton();

            // May be null when the launching intent carries no MIME type; the value is captured by
            // the click listener below.
            String type = getIntent().getType();

            ListActivityLayout layout = new ListActivityLayout(this);
            setContentView(layout);

            // Only image types are supported; with no type the picker offers any image
            if (type != null && !type.startsWith("image/")) finish();

            // Holds item codes, not labels, so a new entry needs a constant plus a case in
            // getText, getImageIcon and onItemClick.
            final List<Integer> items = Arrays.asList(PHOTO);

            layout.setListAdapter(new WearListViewAdpater<Integer>() {
                @Override
                @MethodMetadata(method=-5093387891992416345L)
                public int getItemCount() {
                    return items.size();
                }

                @Override
                @MethodMetadata(method=-350379995185974363L)
                public CharSequence getText(Integer item) {
                    // The switch unboxes the Integer; any code without a case falls through to a
                    // null label.
                    switch(item) {
                        case PHOTO: return getString(R.string.pick_photo);
                    }

                    return null;
                }

                @Override
                @MethodMetadata(method=-2660686503015857680L)
                public int getImageIcon(Integer item) {
                    switch(item) {
                        case PHOTO: return R.drawable.ic_activity_photos;
                    }

                    // Resource id 0 is never a valid drawable, so it stands for no icon.
                    return 0;
                }
            });

            layout.setOnItemClickListener(new WearListView.OnItemClickListener<Integer>() {
                @Override
                @MethodMetadata(method=83566842752711208L)
                public void onItemClick(Integer item) {
                    switch(item) {
                        // The possibly null type is forwarded unchanged so the picker can be
                        // narrowed to the requested image type.
                        case PHOTO: WearIntents.pickPhoto(PickActivity.this, REQUEST_PHOTO, type);
                    }
                }

                @Override
                @MethodMetadata(method=-2829521303462723040L)
                public void onItemLongClick(Integer item) {
                }

                @Override
                @MethodMetadata(method=6442354048552797600L)
                public void onTopEmptyRegionClick() {
                }

                @Override
                @MethodMetadata(method=-877936630273710000L)
                public void onTopEmptyRegionLongClick() {
                }
            });

            layout.setListItems(items);
        }
    }

    @Override
    @MethodMetadata(method=-3703777244584723661L)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        RT.onActivityResult(this, requestCode, resultCode, data);
        {
            super.onActivityResult(requestCode, resultCode, data);

            // Cancelled or unrelated results leave the activity open, so the user can pick again.
            if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
                // The picker's intent is returned as is, so the caller receives whatever data the
                // picker supplied.
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
