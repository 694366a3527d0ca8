/* Stand-in for the wearable support library's ProviderUpdateRequester (android.support.wearable.complications): asks a complication provider
   service to update the given complications, by starting it with an update request for each. */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ProviderUpdateRequester {
    private final Context context;
    private final ComponentName provider;

    public ProviderUpdateRequester(Context context, ComponentName provider) {
        this.context = context;
        this.provider = provider;
    }

    public void requestUpdate(int... complicationIds) {
        // Starts the provider directly; the library asks the system to request the update.
        for (int id : complicationIds)
            context.startService(new Intent(ComplicationProviderService.ACTION_COMPLICATION_UPDATE_REQUEST).setComponent(provider)
                    .putExtra(ComplicationProviderService.EXTRA_COMPLICATION_ID, id));
    }
}
