/*
 * Wraps the Play billing service at API version 3: getSkuDetails and startPurchaseProcessAsync
 * call it on new threads and hand results back on the main looper, and onInAppPurchaseResult takes
 * the purchase screen's result. updatePurchasesAsync, run at construction and after a verified
 * purchase result, reads the app's purchases of both types, saves them to files and reads other
 * packages' saved purchases. Every purchase passes verify against the key the subclass gives for
 * its package before onUpdateLicensed is called.
 */
package com.jalnetra.wearlibrary.phone.googleservices;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.jalnetra.util.StreamHelper;
import com.jalnetra.wearlibrary.phone.features.Analytics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Google Play in-app purchases: product details, the purchase flow and the purchases already made.
 * Each purchase counts only when its signature verifies with the public key of the package it was
 * bought in. The app's own purchases are also written to inapp.json and subs.json, which its
 * InAppBillingInformationProvider serves to the maker's other apps; theirs are read from their
 * providers in turn.
 */
public abstract class GooglePlayInAppBillingService {

    private static final String TAG = "InAppBilling";
    private static final int API_VERSION = 3;
    private static final String TYPE_INAPP = "inapp";
    private static final String TYPE_SUBS = "subs";
    /**
     * Both purchase types read by updatePurchasesAsync, in this order; each also names its saved
     * file.
     */
    private static final String[] TYPES = {TYPE_INAPP, TYPE_SUBS};

    public interface GetSkuDetailsCallback {
        void onSuccess(Map<String, SkuDetails> resultMap);

        void onError(String errorMessage);
    }

    /**
     * Only price is visible outside; the amount and currency are kept for the conversion logged
     * after a purchase.
     */
    public static class SkuDetails {
        public String price;
        private double priceAmount;
        private String currencyCode;
    }

    private final Context context;
    /**
     * Background results are posted to the main looper through this handler before callbacks or
     * onUpdateLicensed see them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Details from successful getSkuDetails calls, filled on the main looper and looked up by
     * product id when a purchase is logged.
     */
    private final Map<String, SkuDetails> knownSkuDetails = new HashMap<>();
    /**
     * The source of the latest purchase started, logged with its conversion; a second start before
     * the result overwrites it.
     */
    private String purchaseSource;

    public GooglePlayInAppBillingService(Context context) {
        this.context = context;
        // Purchases are refreshed as soon as an instance exists, on a background thread.
        updatePurchasesAsync();
    }

    /** The packages whose purchases also count for this app, read through their providers. */
    protected abstract Set<String> getInAppPurchaseExposingPackageNames();

    /** A verified purchase of productId, bought in packageName. */
    protected abstract void onUpdateLicensed(String packageName, String productId);

    /** The X.509 encoded RSA public key of a package's purchases, null if unknown. */
    protected abstract byte[] getPublicKeyBytes(String packageName);

    private InAppBillingService getService() {
        return InAppBillingService.getInstance(context);
    }

    public void getSkuDetails(final Collection<String> itemSkus, final GetSkuDetailsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, SkuDetails> result = new HashMap<>();
                String error = null;
                try {
                    Bundle query = new Bundle();
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(itemSkus));
                    // Details are always queried as in-app products, never subscriptions.
                    Bundle response = getService().getSkuDetails(API_VERSION, context.getPackageName(), TYPE_INAPP, query);
                    int code = response.getInt("RESPONSE_CODE");
                    if (code != InAppBillingService.RESULT_OK) {
                        error = "Google Play answered " + code;
                    } else {
                        for (String json : response.getStringArrayList("DETAILS_LIST")) {
                            JSONObject object = new JSONObject(json);
                            SkuDetails details = new SkuDetails();
                            details.price = object.getString("price");
                            // Prices come in micros: 990000 becomes 0.99; a missing field gives 0.
                            details.priceAmount = object.optLong("price_amount_micros") / 1e6;
                            details.currencyCode = object.optString("price_currency_code");
                            result.put(object.getString("productId"), details);
                        }
                        // Any requested id missing from the answer turns the whole call into an
                        // error, and the details that were found are then discarded.
                        if (!result.keySet().containsAll(itemSkus)) {
                            error = "Products not available: " + itemSkus;
                        }
                    }
                } catch (JSONException | RuntimeException e) {
                    // Any failure, including a missing service or list, is reported as Play being
                    // unavailable.
                    error = "Google Play is not available";
                }
                final String errorMessage = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMessage != null) {
                            callback.onError(errorMessage);
                        } else {
                            // Details are only kept after a full success.
                            knownSkuDetails.putAll(result);
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Asks Play for the purchase screen; its result comes back through onInAppPurchaseResult. */
    public void startPurchaseProcessAsync(final Activity activity, final int requestCode, final String productId,
                                          final boolean isSubscription, final String source) {
        // Stored before the flow starts so the result, arriving later through
        // onInAppPurchaseResult, can be attributed.
        purchaseSource = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle response = getService().getBuyIntent(API_VERSION, context.getPackageName(), productId,
                        isSubscription ? TYPE_SUBS : TYPE_INAPP, source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PendingIntent buyIntent = response.getParcelable("BUY_INTENT");
                        // A non-OK code or a missing intent only logs; the caller gets no result.
                        if (response.getInt("RESPONSE_CODE") != InAppBillingService.RESULT_OK || buyIntent == null) {
                            Log.w(TAG, "No purchase screen for " + productId + ": " + response.getInt("RESPONSE_CODE"));
                            return;
                        }
                        try {
                            // Play's answer returns to the activity's onActivityResult with
                            // requestCode, from where it reaches onInAppPurchaseResult.
                            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Log.w(TAG, "Purchase screen not shown", e);
                        }
                    }
                });
            }
        }).start();
    }

    /** The result of the purchase screen: a verified purchase licenses its product. */
    public void onInAppPurchaseResult(Intent data) {
        // A missing result code counts as -1, not OK, so cancelled or failed flows are ignored.
        if (data == null || data.getIntExtra("RESPONSE_CODE", -1) != InAppBillingService.RESULT_OK) {
            return;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // A purchase made here is verified with this package's own key.
        String packageName = context.getPackageName();
        if (purchaseData == null || !verify(packageName, purchaseData, signature)) {
            Log.w(TAG, "Purchase not verified");
            return;
        }
        try {
            JSONObject purchase = new JSONObject(purchaseData);
            String productId = purchase.getString("productId");
            // Here onUpdateLicensed runs directly on the calling thread, unlike the posted calls
            // from licenseVerified.
            onUpdateLicensed(packageName, productId);
            SkuDetails details = knownSkuDetails.get(productId);
            // Logs the order id, the product id as both name and id, type inapp, price and
            // currency from known details (0 and empty when getSkuDetails never fetched them), the
            // source, and milliseconds since first install.
            Analytics.logConversion(context, purchase.optString("orderId"), "Google Play", productId, productId, TYPE_INAPP,
                    details != null ? details.priceAmount : 0, details != null ? details.currencyCode : "",
                    purchaseSource, System.currentTimeMillis() - getFirstInstallTime());
        } catch (JSONException e) {
            Log.w(TAG, "Purchase data unreadable", e);
        }
        // Refreshed even when the purchase data could not be parsed, so the saved files pick up
        // the new purchase.
        updatePurchasesAsync();
    }

    private long getFirstInstallTime() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown own package yields now, so the elapsed install time logs as about 0.
            return System.currentTimeMillis();
        }
    }

    /**
     * Reads the purchases Play holds for this app, exposes them to the other apps, and reads the
     * other apps' purchases; each verified one licenses its product.
     */
    private void updatePurchasesAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ownPackage = context.getPackageName();
                for (String type : TYPES) {
                    try {
                        // Each type is read and its errors caught separately, so a failure with
                        // in-app purchases still lets subscriptions be read.
                        Bundle response = getService().getPurchases(API_VERSION, ownPackage, type, null);
                        if (response.getInt("RESPONSE_CODE") != InAppBillingService.RESULT_OK) {
                            continue;
                        }
                        JSONArray purchases = new JSONArray();
                        List<String> data = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        List<String> signatures = response.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        for (int i = 0; i < data.size(); i++) {
                            // Data and signatures are paired by index, one JSON object per
                            // purchase with data and signature fields, the form licenseVerified
                            // reads for every package.
                            purchases.put(new JSONObject().put("data", data.get(i)).put("signature", signatures.get(i)));
                        }
                        // The file is rewritten with the current list each time, so purchases Play
                        // no longer returns drop out of it; it is named after the type, inapp.json
                        // or subs.json.
                        writeFile(new File(context.getFilesDir(), type + ".json"), purchases.toString());
                        licenseVerified(ownPackage, purchases);
                    } catch (IOException | JSONException | RuntimeException e) {
                        Log.w(TAG, "Purchases of " + type + " not read", e);
                    }
                }
                // Other packages are read through a content provider at their package name plus
                // .iabprovider, one file per type; the own package is skipped since Play was asked
                // directly.
                for (String packageName : getInAppPurchaseExposingPackageNames()) {
                    if (packageName.equals(ownPackage)) {
                        continue;
                    }
                    for (String type : TYPES) {
                        Uri uri = Uri.parse("content://" + packageName + ".iabprovider/" + type + ".json");
                        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                            // A null stream or any read or parse error only means that package
                            // adds nothing.
                            if (in != null) {
                                licenseVerified(packageName, new JSONArray(readAll(in)));
                            }
                        } catch (IOException | JSONException | RuntimeException e) {
                            Log.d(TAG, "No purchases from " + uri);
                        }
                    }
                }
            }
        }).start();
    }

    private void licenseVerified(final String packageName, JSONArray purchases) throws JSONException {
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject purchase = purchases.getJSONObject(i);
            String data = purchase.getString("data");
            // A missing signature gives an empty string, which verify rejects.
            if (verify(packageName, data, purchase.optString("signature"))) {
                final String productId = new JSONObject(data).getString("productId");
                // Posted so onUpdateLicensed runs on the main looper, once for each verified
                // purchase, repeating products already licensed on each refresh.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUpdateLicensed(packageName, productId);
                    }
                });
            }
        }
    }

    /** SHA1withRSA over the purchase data, with the package's key; no key, no purchase. */
    private boolean verify(String packageName, String purchaseData, String signature) {
        byte[] keyBytes = getPublicKeyBytes(packageName);
        // Without a key or a signature there is nothing to check against, so the purchase counts
        // as unverified.
        if (keyBytes == null || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            // The key bytes are X.509 encoded; the signature is Base64 over the UTF-8 bytes of the
            // purchase data exactly as received, so the data string must not be reformatted before
            // this call.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            // A malformed key, bad Base64 or any crypto failure counts as unverified rather than
            // throwing.
            return false;
        }
    }

    private static void writeFile(File file, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // UTF-8, the same charset readAll decodes with.
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHelper.transfer(in, out);
        return out.toString("UTF-8");
    }
}
