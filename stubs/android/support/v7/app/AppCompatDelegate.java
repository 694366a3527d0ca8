/* Stand-in for the support library's AppCompatDelegate (android.support.v7.app): puts an activity's content into its window and installs the
   Toolbar given to setSupportActionBar as the activity's action bar. */
package android.support.v7.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class AppCompatDelegate {
    private final Activity activity;
    private ActionBar actionBar;

    private AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public static AppCompatDelegate create(Activity activity, AppCompatCallback callback) {
        // The callback is ignored in this stub; the support library's delegate reports support
        // action modes starting and finishing to it.
        return new AppCompatDelegate(activity);
    }

    /**
     * Empty in this stub, so inflated widgets stay platform classes; the support library installs
     * a factory that swaps in AppCompat versions.
     */
    public void installViewFactory() {
    }

    /** The screen's bar is the Toolbar given to setSupportActionBar, so the window gets no title bar of its own. */
    public void onCreate(Bundle savedInstanceState) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onPostResume() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public ActionBar getSupportActionBar() {
        return actionBar;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        activity.setActionBar(toolbar);
        actionBar = toolbar == null ? null : new ActionBar(activity.getActionBar());
    }

    public MenuInflater getMenuInflater() {
        return new MenuInflater(activity);
    }

    private ViewGroup contentParent() {
        activity.getWindow().getDecorView();
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    public void setContentView(int layoutResId) {
        ViewGroup parent = contentParent();
        parent.removeAllViews();
        LayoutInflater.from(activity).inflate(layoutResId, parent);
        activity.onContentChanged();
    }

    public void setContentView(View view) {
        ViewGroup parent = contentParent();
        parent.removeAllViews();
        parent.addView(view);
        activity.onContentChanged();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ViewGroup parent = contentParent();
        parent.removeAllViews();
        parent.addView(view, params);
        activity.onContentChanged();
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        contentParent().addView(view, params);
        activity.onContentChanged();
    }

    public void setTitle(CharSequence title) {
        if (actionBar != null)
            actionBar.setTitle(title);
    }

    public void invalidateOptionsMenu() {
        activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
    }
}
