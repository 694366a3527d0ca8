/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime.integrations;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/** Nothing is intercepted: the calls go straight to the WindowManager. */
public class WindowUserInteractionIntercept {

    public static void addWindowManagerView(WindowManager windowManager, View view, ViewGroup.LayoutParams params) {
        windowManager.addView(view, params);
    }

    public static void updateWindowManagerViewLayout(WindowManager windowManager, View view, ViewGroup.LayoutParams params) {
        windowManager.updateViewLayout(view, params);
    }

    public static void removeWindowManagerView(WindowManager windowManager, View view) {
        windowManager.removeView(view);
    }
}
