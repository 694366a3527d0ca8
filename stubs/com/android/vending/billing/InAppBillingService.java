/* Stand-in for Google Play's in-app billing service (com.android.vending.billing, served by the Play Store app), which is not rebuilt. It answers unpaid: it holds no purchase, gives the details of its own small catalogue, and a started purchase ends cancelled (PurchaseActivity); only a test's own call to recordPurchase adds a purchase, as Play would after a payment. */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;

    /** Product id to price in micros of EUR. */
    private static final Map<String, Long> CATALOGUE = new LinkedHashMap<>();
    private static final List<String[]> purchases = new ArrayList<>();
    private static InAppBillingService instance;

    static {
        CATALOGUE.put("full_unlock_key", 2990000L);
        CATALOGUE.put("full_unlock_key_special_50_percent_off", 1490000L);
        CATALOGUE.put("app_bundle_5", 5990000L);
        CATALOGUE.put("app_bundle_5_special_33_percent_off", 3990000L);
    }

    private final Context context;

    private InAppBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized InAppBillingService getInstance(Context context) {
        if (instance == null) {
            instance = new InAppBillingService(context);
        }
        return instance;
    }

    /** Records a purchase as Play holds it after a payment. Only a test calls this. */
    public static synchronized void recordPurchase(String packageName, String type, String purchaseData, String signature) {
        purchases.add(new String[]{packageName, type, purchaseData, signature});
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        // Play also gives each product's title and description and formats the price for the
        // user's locale; here the price is always "€" with US digits.
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            Long micros = CATALOGUE.get(sku);
            if (micros == null) {
                continue;
            }
            try {
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("price", String.format(java.util.Locale.US, "€%.2f", micros / 1e6))
                        .put("price_amount_micros", micros).put("price_currency_code", "EUR").toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!CATALOGUE.containsKey(sku)) {
            return response(RESULT_ITEM_UNAVAILABLE);
        }
        Intent intent = new Intent(context, PurchaseActivity.class)
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type);
        Bundle result = response(RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        return result;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // No paging here: continuationToken is ignored, and neither INAPP_CONTINUATION_TOKEN nor
        // INAPP_PURCHASE_ITEM_LIST is returned, unlike Play.
        for (String[] purchase : findPurchases(packageName, type, null)) {
            data.add(purchase[2]);
            signatures.add(purchase[3]);
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    /** The purchases of a package and type, of one product when sku is given. */
    static synchronized List<String[]> findPurchases(String packageName, String type, String sku) {
        List<String[]> found = new ArrayList<>();
        for (String[] purchase : purchases) {
            if (purchase[0].equals(packageName) && purchase[1].equals(type)
                    && (sku == null || purchase[2].contains("\"" + sku + "\""))) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
