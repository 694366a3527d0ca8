/* Stand-in for the wearable support library's WearableActivityDelegate (android.support.wearable.activity): holds an activity's ambient
   callback. There is no watch here to send the activity into ambient mode, so the activity stays interactive. */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivityDelegate {

    public interface AmbientCallback {
        void onEnterAmbient(Bundle ambientDetails);

        void onExitAmbient();

        void onUpdateAmbient();
    }

    private final AmbientCallback callback;
    private boolean ambientEnabled;

    public WearableActivityDelegate(AmbientCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void setAmbientEnabled() {
        ambientEnabled = true;
    }

    /**
     * Always false here; the library reports true while the watch is in ambient mode.
     */
    public boolean isAmbient() {
        return false;
    }
}
