/* Stand-in for the support library's ActionBar (android.support.v7.app): acts on the platform action bar that the activity's Toolbar provides. */
package android.support.v7.app;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /**
     * Package-private in this stub; public in the library.
     */
    void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }
}
