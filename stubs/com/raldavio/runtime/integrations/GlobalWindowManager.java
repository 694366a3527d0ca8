/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

import android.widget.PopupWindow;

public class GlobalWindowManager {

    public static void init() {
    }

    public static void onInitPopupWindow(PopupWindow popupWindow) {
    }
}
