/*
 * On the install broadcast, campaign attribution runs first and then an InstallReferrer analytics
 * event is recorded. The event is logged whether or not the campaign step throws.
 */
package com.jalnetra.wearlibrary.phone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnetra.wearlibrary.phone.features.Analytics;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;

/**
 * Forwards the install broadcast to the campaign tracking receiver and logs the install referrer.
 */
@ClassMetadata(clazz=248013497983014700L, container=248013497983014700L, user=true)
public class InstallReceiver extends BroadcastReceiver {

    @MethodMetadata(method=1770673548735508464L)
    public InstallReceiver() {
        super();
    }

    @Override
    @MethodMetadata(method=-96722839713809149L)
    public void onReceive(Context context, Intent intent) {
        try {
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Throwable e) {
            // failures of the campaign receiver are ignored
        }
        // The referrer extra is used only when extras exist and it is non-null and non-empty;
        // otherwise the event value is "not set".
        Analytics.logEvent(context, "InstallReferrer", intent.getExtras() != null && intent.getExtras().getString("referrer") != null && !intent.getExtras().getString("referrer").isEmpty() ? intent.getExtras().getString("referrer") : "not set");
    }

}
