/* Stand-in for the wearable support library's WearableActivity (android.support.wearable.activity): an Activity that may be allowed into
   ambient mode; its ambient callbacks are the ones subclasses override. */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    private final WearableActivityDelegate delegate = new WearableActivityDelegate(new WearableActivityDelegate.AmbientCallback() {
        @Override
        public void onEnterAmbient(Bundle ambientDetails) {
            WearableActivity.this.onEnterAmbient(ambientDetails);
        }

        @Override
        public void onExitAmbient() {
            WearableActivity.this.onExitAmbient();
        }

        @Override
        public void onUpdateAmbient() {
            WearableActivity.this.onUpdateAmbient();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        delegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        delegate.onDestroy();
        super.onDestroy();
    }

    public final void setAmbientEnabled() {
        delegate.setAmbientEnabled();
    }

    /**
     * Always false in this stub, whose delegate never puts the activity into ambient mode, so the
     * ambient callbacks below are never called; in the library it is true while the activity is
     * shown in ambient mode.
     */
    public final boolean isAmbient() {
        return delegate.isAmbient();
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onExitAmbient() {
    }

    public void onUpdateAmbient() {
    }
}
