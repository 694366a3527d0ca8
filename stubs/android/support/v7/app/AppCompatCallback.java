/* Stand-in for the support library's AppCompatCallback (android.support.v7.app): the activity callback an AppCompatDelegate may be given. */
package android.support.v7.app;

/**
 * Declares no methods, unlike the library's interface with its action-mode callbacks.
 */
public interface AppCompatCallback {
}
