/* Stand-in for Google Analytics' CampaignTrackingReceiver (com.google.android.gms.analytics): logs the install referrer; nothing is sent. */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Analytics", "campaign: " + intent.getStringExtra("referrer"));
    }
}
