/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IntentActions {

    public static void on_startActivity(Context context, Intent intent, Bundle options) {
    }
}
