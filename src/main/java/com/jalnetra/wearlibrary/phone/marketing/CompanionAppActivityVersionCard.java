/*
 * A card that shows the app's version and promotes the full version. init inflates the card layout
 * once into the card. Each update call reads two license flags and passes the lite flag to the
 * activity's showCard. It then sets the icon and the version title, shows the upgrade button only
 * when the full version is absent, and resets the summary to a single heading line. The expand
 * button swaps that heading for a bold heading followed by the feature list. Because each update
 * resets both the summary text and the expand button, an update collapses an expanded card again.
 */
package com.jalnetra.wearlibrary.phone.marketing;

import android.content.Context;
import android.text.Html;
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
import com.jalnetra.wearlibrary.phone.features.LicenseState;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -72494393869908080L,user = true,container = -72494393869908080L)
public class CompanionAppActivityVersionCard extends LinearLayout {
    @FieldMetadata(field = 367685176301754439L)
    private ViewGroup cardLayout;
    // Constructors
    @MethodMetadata(method = 7820064593595947L)
    public CompanionAppActivityVersionCard(Context context) {
        super(context);
        init();
    }
    @MethodMetadata(method = -248440862971336596L)
    public CompanionAppActivityVersionCard(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }
    @MethodMetadata(method = -933084253432262043L)
    public CompanionAppActivityVersionCard(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init();
    }
    @MethodMetadata(method = 1996179447146672280L)
    public CompanionAppActivityVersionCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
        init();
    }

    // Custom Code
    @MethodMetadata(method = 484846152744845720L)
    private void init() {
        cardLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.activity_app_version_card, null);
        addView(cardLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    @MethodMetadata(method = -1578251626537428320L)
    public void update(final CompanionAppActivityBase activity) {
        boolean isFullVersion = LicenseState.isFullVersion(getContext());
        // Lite means the flat bundle is not licensed; this is independent of isFullVersion, which
        // only controls the upgrade button.
        boolean isLite = !LicenseState.isFlatBundle(getContext());

        // Show or hide the card
        activity.showCard(this, isLite);

        // Image
        ImageView imageView = (ImageView) findViewById(R.id.appVersionCardIcon);
        imageView.setImageResource(JalnetraWearApps.getAppIcon(getContext()));

        // Title
        TextView title = (TextView) findViewById(R.id.appVersionCardTitle);
        title.setText(activity.getVersionString());

        // Button
        View button = findViewById(R.id.appVersionCardButton);
        // With the full version the button is removed from the layout, so the listener set below
        // has no visible target.
        button.setVisibility(isFullVersion ? GONE : VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showShop("upgrade");
            }
        });

        // Summary
        final TextView summary = (TextView) findViewById(R.id.appVersionCardSummary);
        // The collapsed state shows the heading alone, as plain text.
        summary.setText(getResources().getString(R.string.full_version_includes));

        // Expand button
        final View expandButton = findViewById(R.id.appVersionCardExpand);
        // Visibility is set here because the click handler hides the button; without this, a
        // second update would leave the card with no way to expand.
        expandButton.setVisibility(VISIBLE);
        expandButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandButton.setVisibility(GONE);
                    // Builds the expanded text, for example "<b>Heading</b>\nFeature A\nFeature
                    // B", where the headings and features come from resources and the feature
                    // list.
                    String text =
                        "<b>" +
                        getResources().getString(R.string.full_version_includes) +
                        "</b>\n" +
                        JalnetraWearApps.getFeaturesText(getContext());

                    // HTML treats a newline as ordinary whitespace, so each newline, including
                    // those inside the feature text, becomes a line break first; the result is
                    // "<b>Heading</b><br/>Feature A<br/>Feature B".
                    summary.setText(Html.fromHtml(text.replace("\n", "<br/>")));
                }
            }
        );
    }

    static {
        RT.onClassInit(CompanionAppActivityVersionCard.class);
    }

}
