/* Stand-in for Google Play's purchase screen: it takes no payment. It answers with a purchase Play holds for the product (only a test's own call records one), else the purchase ends cancelled. */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public class PurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        List<String[]> found = InAppBillingService.findPurchases(request.getStringExtra("packageName"),
                request.getStringExtra("type"), request.getStringExtra("sku"));
        Intent result = new Intent();
        if (found.isEmpty()) {
            result.putExtra("RESPONSE_CODE", InAppBillingService.RESULT_USER_CANCELED);
            setResult(RESULT_CANCELED, result);
        } else {
            // Play answers an owned product with ITEM_ALREADY_OWNED; here it gives OK.
            result.putExtra("RESPONSE_CODE", InAppBillingService.RESULT_OK);
            result.putExtra("INAPP_PURCHASE_DATA", found.get(0)[2]);
            result.putExtra("INAPP_DATA_SIGNATURE", found.get(0)[3]);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
