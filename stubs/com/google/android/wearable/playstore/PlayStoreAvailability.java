/* Stand-in for the Wear Play Store helper (com.google.android.wearable.playstore): the paired phone in these runs is an Android phone, so its Play Store is available. */
package com.google.android.wearable.playstore;

import android.content.Context;

public class PlayStoreAvailability {
    public static final int PLAY_STORE_ON_PHONE_AVAILABLE = 0;

    public static int getPlayStoreAvailabilityOnPhone(Context context) {
        return PLAY_STORE_ON_PHONE_AVAILABLE;
    }
}
