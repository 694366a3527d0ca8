/*
 * A card view that lists the released apps of a named bundle, first as a row of icons and, once
 * expanded, as detailed rows. Every constructor calls init, which inflates the card layout once
 * and makes it the only child, so the lookups in update find the card's own views. Each update
 * call sets the title, empties both lists, then adds one icon and one detail row per released app.
 * Both the icon and the row call showApp with that app and the tag "banner". Update never resets
 * which section is visible, so after the expand button is used, later updates keep showing the
 * details.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetra.marketing.JalnetraWearApps;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.activities.CompanionAppActivityBase;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -717148311200934805L,user = true,container = -717148311200934805L)
public class CompanionAppActivityAppsPromoCard extends LinearLayout {
    @FieldMetadata(field = 595420509481314456L)
    private ViewGroup cardLayout;
    // Constructors
    @MethodMetadata(method = 1866070358123345528L)
    public CompanionAppActivityAppsPromoCard(Context context) {
        super(context);
        init();
    }
    @MethodMetadata(method = 827759661871900035L)
    public CompanionAppActivityAppsPromoCard(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    @MethodMetadata(method = 375264153442595760L)
    public CompanionAppActivityAppsPromoCard(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init();
    }
    @MethodMetadata(method = -2645772254378227003L)
    public CompanionAppActivityAppsPromoCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init();
    }

    // Custom Code
    @MethodMetadata(method = 1495891534648879125L)
    private void init() {
        // Inflating with a null parent drops the layout parameters of the layout's root, so the
        // addView call below supplies full width and content height instead.
        cardLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.activity_app_apps_promo_card, null);
        addView(cardLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    @MethodMetadata(method = 8744944604233988601L)
    public void update(CompanionAppActivityBase activity, String name) {
        // Title
        TextView title = (TextView) findViewById(R.id.appAppsPromoCardTitle);
        title.setText(getResources().getString(R.string.apps_collection, name));

        // Summary
        LinearLayout summaryListView = (LinearLayout) findViewById(R.id.appAppsPromoCardSummaryList);
        // Clearing first keeps repeated update calls from stacking duplicate icons; the details
        // list is cleared below for the same reason.
        summaryListView.removeAllViews();

        // Details
        LinearLayout detailsListView = (LinearLayout) findViewById(R.id.appAppsPromoCardDetails);
        detailsListView.removeAllViews();

        // Apps whose isReleased flag is false are skipped in both lists, so an empty or unreleased
        // bundle leaves both lists empty while the title is still set.
        for (final JalnetraWearApps.App app : JalnetraWearApps.getFlatBundleApps(getContext(), name)) {
            if (!app.isReleased) {
                continue;
            }

            // Summary
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(app.icon);
            // Converts 50 density-independent units to pixels, truncating toward zero: density 2.0
            // gives 100 px and density 1.5 gives 75 px.
            int sizePixels = (int) (50 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                sizePixels, sizePixels
            );
            // The same conversion turns the 5-unit gap into 7 px at density 1.5, because 7.5 is
            // truncated.
            params.rightMargin = (int) (5 * getResources().getDisplayMetrics().density);
            summaryListView.addView(icon, params);
            // The loop variable is final, so each listener keeps its own app rather than the last
            // one in the loop.
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayStore.showApp(getContext(), app, "banner");
                }
            });

            // Details
            View appView = LayoutInflater.from(getContext()).inflate(R.layout.app_item, null);
            detailsListView.addView(appView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            ImageView iconView = (ImageView) (appView.findViewById(R.id.appItemIcon));
            iconView.setImageResource(app.icon);
            TextView titleView = (TextView) (appView.findViewById(R.id.appItemTitle));
            titleView.setText(app.name);
            TextView subTitleView = (TextView) (appView.findViewById(R.id.appItemSubTitle));
            subTitleView.setText(app.description);
            appView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayStore.showApp(getContext(), app, "banner");
                }
            });
        }

        // Expand button
        findViewById(R.id.appAppsPromoCardExpand).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the icon row and reveals the detail list; nothing in this class
                    // switches them back.
                    findViewById(R.id.appAppsPromoCardSummary).setVisibility(GONE);
                    findViewById(R.id.appAppsPromoCardDetails).setVisibility(VISIBLE);
                }
            }
        );
    }

    static {
        RT.onClassInit(CompanionAppActivityAppsPromoCard.class);
    }

}
