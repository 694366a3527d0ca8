/*
 * Builds the phone's main screen as a scroll view of three stacked cards and refreshes the cards
 * on every resume. It turns the intent that created or reached the activity into at most one
 * action. handleIntent checks the extras in a fixed order (shop, sign-in, upgrade notice) and only
 * then VIEW or SEND data, so an intent carrying several gets just the first match. The static
 * helpers build the intents that lead here.
 */
package com.jalnetra.weardocuments;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnetra.googleapis.GoogleApiProviderBase;
import com.jalnetra.marketing.JalnetraWearApps;
import com.jalnetra.weardocuments.DocumentsApiBase.DocumentsProvider;
import com.jalnetra.wearlibrary.phone.activities.CompanionAppActivityBase;
import com.jalnetra.wearlibrary.phone.features.Analytics;
import com.jalnetra.wearlibrary.phone.marketing.CompanionAppActivityAppsPromoCard;
import com.jalnetra.wearlibrary.phone.marketing.CompanionAppActivityStatusCard;
import com.jalnetra.wearlibrary.phone.marketing.CompanionAppActivityVersionCard;

import java.util.List;

/**
 * The phone app's main screen: the watch status, version and apps cards. It also opens the shop,
 * the account sign-in and the what's-new text when asked by intent, and sends a document it is
 * handed to the watch.
 */
public class PhoneActivity extends CompanionAppActivityBase {

    /** The shop's source, as the watch's shop names it. */
    public static final String EXTRA_SHOW_SHOP = "EXTRA_SHOW_SHOP";
    /**
     * Boolean extra set by showSignInDialog; when true, handleIntent opens the provider list.
     */
    private static final String EXTRA_SIGN_IN = "EXTRA_SIGN_IN";
    /**
     * Boolean extra set by the upgrade notification's pending intent; when true, handleIntent
     * shows the what's-new dialog.
     */
    private static final String EXTRA_PACKAGE_UPGRADED = "EXTRA_PACKAGE_UPGRADED";

    private CompanionAppActivityStatusCard statusCard;
    private CompanionAppActivityVersionCard versionCard;
    private CompanionAppActivityAppsPromoCard appsPromoCard;

    /**
     * Request code 1 with FLAG_UPDATE_CURRENT means a later call replaces the extras of the
     * pending intent already made, so only the newest source is kept.
     */
    public static PendingIntent getShowShopPendingIntent(Context context, String source) {
        Intent intent = new Intent(context, PhoneActivity.class).putExtra(EXTRA_SHOW_SHOP, source);
        return PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPackageUpgradedNotificationClickedPendingIntent(Context context) {
        Intent intent = new Intent(context, PhoneActivity.class).putExtra(EXTRA_PACKAGE_UPGRADED, true);
        // Request code 2 differs from the shop's 1. Both intents target this activity, so without
        // it one pending intent would overwrite the other's extras.
        return PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Opens the screen with the choice of a new account; callable from any thread and context. */
    public static void showSignInDialog(Context context) {
        // NEW_TASK lets a non-activity context start this activity. SINGLE_TOP hands the intent to
        // onNewIntent of an instance already on top instead of stacking a second one.
        context.startActivity(new Intent(context, PhoneActivity.class).putExtra(EXTRA_SIGN_IN, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout cards = new LinearLayout(this);
        cards.setOrientation(LinearLayout.VERTICAL);
        // 8 dp in pixels, truncated by the cast; for example, density 2.0 gives 16 px and density
        // 1.5 gives 12 px.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        statusCard = new CompanionAppActivityStatusCard(this);
        versionCard = new CompanionAppActivityVersionCard(this);
        appsPromoCard = new CompanionAppActivityAppsPromoCard(this);
        for (LinearLayout card : new LinearLayout[]{statusCard, versionCard, appsPromoCard}) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top and side margins only; with the bottom at 0, the gap between two cards is a
            // single margin.
            params.setMargins(margin, margin, margin, 0);
            cards.addView(card, params);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(cards);
        setContentView(scrollView);
        Analytics.logPhoneProperties(this);
        // Only the creating intent is handled here; later ones arrive through onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusCard.update(this, BuildConfig.VERSION_CODE, BuildConfig.VERSION_CODE);
        versionCard.update(this);
        appsPromoCard.update(this, "Jalnetra");
    }

    /** A provider's sign-in answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result first reaches the base class, which passes it to the shop if there is one,
        // and then the Google API provider helper.
        GoogleApiProviderBase.onActivityResult(this, requestCode, resultCode, data, null);
    }

    private void handleIntent(Intent intent) {
        // hasExtra is used rather than a boolean check, so the shop opens even when the stored
        // source is null.
        if (intent.hasExtra(EXTRA_SHOW_SHOP)) {
            showShop(intent.getStringExtra(EXTRA_SHOW_SHOP));
        } else if (intent.getBooleanExtra(EXTRA_SIGN_IN, false)) {
            showNewProviders();
        } else if (intent.getBooleanExtra(EXTRA_PACKAGE_UPGRADED, false)) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.new_notification_title, getString(R.string.app_name)))
                    .setMessage(JalnetraWearApps.getWhatsNewText(this))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            // A VIEW intent names the document in its data.
            DocumentsApi.getInstance().showDocument(intent.getData());
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
            // A SEND intent names it in EXTRA_STREAM instead.
            DocumentsApi.getInstance().showDocument(intent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    /** Offers a provider of each type; the one chosen asks for its account. */
    private void showNewProviders() {
        // Held final so the click listener can map the chosen row back to its provider. With an
        // empty list, the dialog shows only its title.
        final List<DocumentsProvider> providers = DocumentsApi.getInstance().getNewProviders();
        String[] names = new String[providers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = providers.get(i).getTypeName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.accounts_add_account)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row's index in names, the same index as in providers.
                        providers.get(which).onAddAccount(PhoneActivity.this);
                    }
                })
                .show();
    }
}
