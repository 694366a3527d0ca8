/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public class InAppBilling {

    public static void onApplicationCreate() {
    }

    public static void on_startIntentSenderForResult(Object context, IntentSender intentSender, int requestCode,
                                                     Intent intent, int flagsMask, int flagsValues, int extraFlags) {
    }

    public static void on_startIntentSenderForResult(Object context, IntentSender intentSender, int requestCode,
                                                     Intent intent, int flagsMask, int flagsValues, int extraFlags,
                                                     Bundle options) {
    }

    public static void on_getSkuDetails(Bundle callingContext, Object service, int apiVersion, String packageName,
                                        String skuType, Bundle querySkus) {
    }

    public static void on_getBuyIntent(Bundle callingContext, Object service, int apiVersion, String packageName,
                                       String sku, String skuType, String developerPayload) {
    }

    public static void onActivityResult(Object activity, int requestCode, int resultCode, Intent data) {
    }
}
