/*
 * Builds a watch settings screen from a preferences XML resource and draws it with a custom list
 * layout instead of the stock preference list. onCreate loads either the top-level items or the
 * children of one category named by an intent extra into the preferences list. setContentView then
 * picks a layout by Wear version, and refreshList feeds that layout the items and title. Taps come
 * back from the layout to onPreferenceClick, which flips check boxes in place, runs actions, opens
 * a new instance of this activity for a category, or starts a separate editor activity whose
 * result onActivityResult writes to the file chosen by getPrefs. Check-box flips and editor
 * results reach onPreferenceChanged, which passes the key and value to the ApplicationSettings
 * feature and redraws the list; subclasses supply the XML, file name, theme and mode-change hooks
 * by overriding the protected methods that return defaults here.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.CallSuper;
import android.support.v4.app.ActivityCompat;
import android.support.wearable.activity.WearableActivityDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.jalnetra.googleapis.GoogleApiProviderBase;
import com.jalnetra.marketing.JalnetraWearApps;
import com.jalnetra.util.DefaultSharedPreferences;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.features.ApplicationSettings;
import com.jalnetra.wearlibrary.wear.features.CompanionApp;
import com.jalnetra.wearlibrary.wear.features.PhoneIntents;
import com.jalnetra.wearlibrary.wear.util.ActionPreference;
import com.jalnetra.wearlibrary.wear.util.ActivityRunningBroadcaster;
import com.jalnetra.wearlibrary.wear.util.SeekBarPreference;
import com.jalnetra.wearlibrary.wear.util.VersionHelper;
import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.jalnetra.wearlibrary.wear.views.PreferencesListLayout1;
import com.jalnetra.wearlibrary.wear.views.PreferencesListLayout2;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Meant to be subclassed with getPreferencesXml overridden. With the default -1 nothing is loaded
 * and the title stays null, and because the mode toggle needs a matching title, the list is then
 * empty.
 */
@ClassMetadata(clazz = 3507515940478209829L, container = 3507515940478209829L, user = true)
public class WearPreferencesActivityBase extends PreferenceActivity {
    /**
     * setContentView creates exactly one of the two layouts, chosen by Wear version. refreshList
     * tries this one first and draws nothing while both are null.
     */
    @FieldMetadata(field = 685242692519526820L)
    private PreferencesListLayout1 layoutAW1;
    /**
     * Set only on Wear 2 devices; it stays null when layoutAW1 is used.
     */
    @FieldMetadata(field = 685264994190875619L)
    private PreferencesListLayout2 layoutAW2;
    /**
     * Holds the rows shown on this screen, filled once in onCreate. At the top level a category is
     * a single row here, not its children, so findPreference cannot see keys inside an unopened
     * category.
     */
    @FieldMetadata(field = -237480128883877905L)
    private List<Preference> preferences;
    /**
     * Heading of the current screen or category. addChangeModePreference reads this field directly
     * and adds the toggle only when it equals the settings_application string.
     */
    @FieldMetadata(field = -338114266472797569L)
    private String title;
    /**
     * Created in onCreate, then told of each resume and pause of this activity.
     */
    @FieldMetadata(field = -1442724004598634485L)
    private ActivityRunningBroadcaster activityRunningBroadcaster;
    /**
     * Gives this PreferenceActivity ambient-mode support. onCreate, onResume, onPause, onStop and
     * onDestroy each forward to it, so it must exist before any of those later calls.
     */
    @FieldMetadata(field = -2767755073403664420L)
    private WearableActivityDelegate delegate;
    /**
     * Intent extra holding a category title. When it is present, onCreate lists only that
     * category's children.
     */
    @FieldMetadata(field = -1681649138664419560L)
    private static final String EXTRA_ROOT_PREFERENCE = "EXTRA_ROOT_PREFERENCE";
    /**
     * onActivityResult matches results on these request codes, so each value must stay distinct
     * from the others.
     */
    @FieldMetadata(field = 1127521729241778741L)
    private static final int LIST_REQUEST_CODE = 45787;
    @FieldMetadata(field = -8501187484454152837L)
    private static final int EDIT_TEXT_REQUEST_CODE = 34201;
    @FieldMetadata(field = -2309790243637695319L)
    private static final int REQUEST_PERMISSIONS = 8343;
    /**
     * Used only to start the multi-select editor.
     */
    @FieldMetadata(field = -914374739533340548L)
    private static final int MULTI_SELECT_LIST_REQUEST_CODE = 20532;
    @FieldMetadata(field = 7844423845600241739L)
    private static final int SEEK_BAR_REQUEST_CODE = 42112;
    /**
     * Together with the standalone code, this tells onActivityResult which confirm screen returned
     * and so which mode the user accepted.
     */
    @FieldMetadata(field = -2109522948054391883L)
    private static final int USE_COMPANION_APP_REQUEST_CODE = 25113;
    @FieldMetadata(field = 3387188894230300476L)
    private static final int USE_STANDALONE_APP_REQUEST_CODE = 13321;
    /**
     * When this is set, each method's catch passes the throwable to RT.onThrow and then rethrows
     * the same object.
     */
    @OnThrowToggle
    private static boolean $ON_THROW_TOGGLE;
    /**
     * When this is set, each method begins by calling RT.onEnter with its id and arguments.
     */
    @OnEnterToggle
    private static boolean $ON_ENTER_TOGGLE;

    /**
     * Redraws the whole list. onPreparePreferences first attaches each item to the preference
     * manager, then the active layout receives the items and the current title. It runs after
     * every onPreferenceChanged, so each change redraws everything.
     */
    @MethodMetadata(method = 403200148279870773L)
    protected void refreshList() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-2786833581441959665L, this);


        // getPreferences returns the field list itself, so a subclass that overrides it decides
        // what is drawn.
        final List<Preference> listItems = this.getPreferences();
        this.onPreparePreferences(listItems);
        if (this.layoutAW1 != null) {

            this.layoutAW1.setListItems(listItems, this.getPreferencesTitle());
        }
        else if (this.layoutAW2 != null) {

            this.layoutAW2.setListItems(listItems, this.getPreferencesTitle());
        }
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -2786833581441959665L, this);
        throw throwable;
    }}

    /**
     * Filters the top-level rows in onCreate. On Wear 2 the row keyed keyboard_settings is dropped
     * and all others are kept; for example, that key gives true on Wear 1 and false on Wear 2. A
     * null key passes, because equals is called on the literal. Children of a category are not
     * filtered through here.
     */
    @MethodMetadata(method = 4342796027050116996L)
    protected boolean showPreference(final Preference preference) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-2227890393995879760L, this, preference);


        return !VersionHelper.isAndroidWear2(this) || !"keyboard_settings".equals(preference.getKey());
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -2227890393995879760L, this, preference);
        throw throwable;
    }}

    @MethodMetadata(method = 2624960149952565128L)
    public WearPreferencesActivityBase() {
        super();
        try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(604392064552919505L, null);


        // Created in the constructor so onCreate can add rows straight away.
        this.preferences = new ArrayList<Preference>();
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 604392064552919505L, null);
        throw throwable;
    }}

    /**
     * If even one permission is missing, the whole array is passed to requestPermissions,
     * including entries that are already granted.
     */
    @MethodMetadata(method = -6043257452834379360L)
    protected void checkPermissions(final String... permissions) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-2973884358076224900L, (Object) this, (Object) permissions);


        if (!this.hasPermissions(permissions)) {
            // No branch of onActivityResult handles REQUEST_PERMISSIONS. The
            // request is made only when at least one permission is missing.
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
        }
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -2973884358076224900L, (Object) this, (Object) permissions);
        throw throwable;
    }}

    /**
     * Appends a standalone-mode check box only when four things hold: the list is not null, the
     * device runs Wear 2, switching is allowed, and the screen title equals settings_application.
     * Each call overwrites the stored box value from WatchApp.runStandalone, so the box shows the
     * current mode, not an older saved choice. apply writes in the background.
     */
    @MethodMetadata(method = 207633358136842983L)
    public void addChangeModePreference(final List<Preference> list) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-945471640460792651L, this, list);


        if (list != null && VersionHelper.isAndroidWear2(this) && JalnetraWearApps.canSwitchStandaloneMode(this) && this.getString(R.string.settings_application).equals(this.title)) {
            final CheckBoxPreference changeModePreference = new CheckBoxPreference(this);
            changeModePreference.setKey("setting_change_mode");
            changeModePreference.setTitle(R.string.settings_mode_standalone);
            // Checked means standalone. handleChangeModePreferenceClick and onActivityResult read
            // the box the same way.
            if (WatchApp.runStandalone(this)) {
                this.getPrefs().edit().putBoolean(changeModePreference.getKey(), true).apply();
            }
            else {
                this.getPrefs().edit().putBoolean(changeModePreference.getKey(), false).apply();
            }
            // Added after all rows taken from the XML, so it is always the last row.
            list.add(changeModePreference);
        }
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -945471640460792651L, this, list);
        throw throwable;
    }}

    @MethodMetadata(method = -164282029210700640L)
    private void showPreferences(final Activity activity, final String categoryTitle) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(8310162720664546224L, this, activity, categoryTitle);


        // Opens a new instance of the same activity class. The current extras are copied, then
        // EXTRA_ROOT_PREFERENCE is replaced with the category title, so the child shows just that
        // category.
        final Intent intent = new Intent(activity, activity.getClass());
        intent.putExtras(activity.getIntent());
        intent.putExtra(EXTRA_ROOT_PREFERENCE, categoryTitle);
        // The child instance reloads the same XML and picks out the category in its own onCreate.
        startActivityFrom(activity, intent);
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 8310162720664546224L, this, activity, categoryTitle);
        throw throwable;
    }}

    /**
     * Searches the shown list for the key in order and returns the first match if keys repeat.
     * Rows without a key are skipped. A null list, an empty list, a null key or no match all
     * return null.
     */
    @MethodMetadata(method = -861870328304372964L)
    public Preference findPreference(final String key) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(1205655676149675984L, this, key);


        if (this.preferences != null && !this.preferences.isEmpty() && key != null) {
            for (final Preference preference : this.preferences) {
                if (preference.getKey() != null && preference.getKey().equals(key)) {
                    return preference;
                }
            }
        }
        return null;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 1205655676149675984L, this, key);
        throw throwable;
    }}

    /**
     * refreshList passes this value to the layout, so an override changes the heading shown.
     * addChangeModePreference ignores overrides and reads the field.
     */
    @MethodMetadata(method = 3658920516677574000L)
    protected String getPreferencesTitle() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(4992248677271040372L, this);


        return this.title;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 4992248677271040372L, this);
        throw throwable;
    }}

    /**
     * Passes the file name from getPreferencesFile, which is null unless overridden, to
     * ApplicationSettings along with the key and value, then redraws. A subclass override should
     * call this so both still happen.
     */
    @MethodMetadata(method = -867489435029367403L)
    protected void onPreferenceChanged(final String key, final Object value) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(1874291192728189659L, this, key, value);


        Connection.get(this, ApplicationSettings.class).onPreferenceChanged(this.getPreferencesFile(), key, value);
        this.refreshList();
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 1874291192728189659L, this, key, value);
        throw throwable;
    }}

    /**
     * onCreate applies this style before any view is built. Override it to change the look.
     */
    @MethodMetadata(method = 4044156891629171808L)
    protected int getAppTheme() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(432154539950053540L, this);


        return R.style.WearAppThemeDark;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 432154539950053540L, this);
        throw throwable;
    }}

    @MethodMetadata(method = 2399382416316228135L)
    @Override
    protected void onPause() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-887709217806463455L, this);


        // super runs first, then the delegate, then the broadcaster; onResume uses the same order.
        super.onPause();
        this.delegate.onPause();
        this.activityRunningBroadcaster.onPause();
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -887709217806463455L, this);
        throw throwable;
    }}

    /**
     * Hook that onActivityResult runs after the user confirms a mode change and before the choice
     * is stored. It does nothing here.
     */
    @MethodMetadata(method = 1770233421371280745L)
    protected void prepareForModeChange() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-6348778023503471469L, this);


        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -6348778023503471469L, this);
        throw throwable;
    }}

    /**
     * Hook that runs last, after the new mode is stored and reported through onPreferenceChanged.
     * It does nothing here.
     */
    @MethodMetadata(method = -652028512674107216L)
    protected void reloadAfterModeChange() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(4448883233212928180L, this);


        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 4448883233212928180L, this);
        throw throwable;
    }}

    @MethodMetadata(method = -634605053226255635L)
    @Override
    protected void onCreate(final Bundle bundle) {try {
        // Called before super.onCreate, so it comes ahead of everything else in this method.
        RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID");
        if ($ON_ENTER_TOGGLE) RT.onEnter(-705384754936973309L, this, bundle);


        super.onCreate(bundle);
        // All three ambient callbacks are empty, so entering, updating or leaving ambient mode
        // changes nothing on this screen.
        this.delegate = new WearableActivityDelegate(new WearableActivityDelegate.AmbientCallback() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
                RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @MethodMetadata(method = -2532858413527737295L)
            @Override
            public void onEnterAmbient(final Bundle bundle) {try {
                if ($ON_ENTER_TOGGLE) RT.onEnter(-2075468189147938512L, this, bundle);


            } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -2075468189147938512L, this, bundle);
                throw throwable;
            }}

            @MethodMetadata(method = 3621735202169149825L)
            @Override
            public void onExitAmbient() {try {
                if ($ON_ENTER_TOGGLE) RT.onEnter(20621857415532932L, this);


            } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 20621857415532932L, this);
                throw throwable;
            }}

            @MethodMetadata(method = -4813137613335485720L)
            @Override
            public void onUpdateAmbient() {try {
                if ($ON_ENTER_TOGGLE) RT.onEnter(-141173221768462363L, this);


            } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -141173221768462363L, this);
                throw throwable;
            }}
        });
        this.delegate.onCreate(this);
        this.delegate.setAmbientEnabled();
        WatchLayout.init(this);
        // Set before setContentView builds any views, so the layouts pick up this theme.
        this.setTheme(this.getAppTheme());
        this.activityRunningBroadcaster = new ActivityRunningBroadcaster(this);
        // Null for the top-level screen; it is set when this instance was opened by
        // showPreferences.
        final String rootCategory = this.getIntent().getStringExtra(EXTRA_ROOT_PREFERENCE);
        // -1 is the default from getPreferencesXml and means there is no XML. Everything down to
        // the final block is skipped and the title stays null.
        if (this.getPreferencesXml() != -1) {
            // Passing false keeps values that are already stored, so only missing keys receive the
            // XML defaults.
            PreferenceManager.setDefaultValues(this, this.getPreferencesXml(), false);
            final PreferenceManager preferenceManager = this.getPreferenceManager();
            // The file name must be set before addPreferencesFromResource, so the inflated
            // preferences bind to the named file and not the default one.
            if (this.getPreferencesFile() != null) {
                preferenceManager.setSharedPreferencesName(this.getPreferencesFile());
            }
            this.addPreferencesFromResource(this.getPreferencesXml());
            final PreferenceScreen preferenceScreen = this.getPreferenceScreen();
            if (rootCategory != null) {
                // Show only the contents of the requested category
                int i = 0;
                // Only the direct children of the screen are searched; a category nested inside
                // another is not found.
                while (i < preferenceScreen.getPreferenceCount()) {
                    final Preference preference = preferenceScreen.getPreference(i);
                    if (preference instanceof PreferenceCategory) {
                        // The first category whose title equals the extra wins. Its children are
                        // copied without the showPreference filter.
                        if (preference.getTitle().equals(rootCategory)) {
                            for (int j = 0; j < ((PreferenceCategory)preference).getPreferenceCount(); ++j) {
                                this.preferences.add(((PreferenceCategory)preference).getPreference(j));
                            }
                            String title;
                            if (preference.getTitle() != null) {
                                title = preference.getTitle().toString();
                            }
                            else {
                                title = null;
                            }
                            this.title = title;
                            this.addChangeModePreference(this.preferences);
                            this.setContentView();
                            // Returns early so the top-level loop below does not add more rows.
                            this.refreshList();
                            return;
                        }
                    }
                    ++i;
                }
                // No category matched, so the screen opens with an empty list and a null title,
                // which also keeps out the mode toggle.
                this.addChangeModePreference(this.preferences);
                this.setContentView();
                this.refreshList();
                return;
            }
            // Top level: a category is added as one row that opens a child screen when tapped.
            // Other rows are added only if showPreference allows them.
            for (int k = 0; k < preferenceScreen.getPreferenceCount(); ++k) {
                if (this.showPreference(preferenceScreen.getPreference(k))) {
                    this.preferences.add(preferenceScreen.getPreference(k));
                }
            }
            // Uses the title of the XML root screen, or null if it has none.
            this.title = ((preferenceScreen.getTitle() != null) ? preferenceScreen.getTitle().toString() : null);
        }
        // Reached for the top-level screen and when there is no XML; the same three calls end the
        // category branches.
        this.addChangeModePreference(this.preferences);
        this.setContentView();
        this.refreshList();
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -705384754936973309L, this, bundle);
        throw throwable;
    }}

    @MethodMetadata(method = -1268412639230281296L)
    private boolean hasPermissions(final String[] permissions) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(3017884077372629696L, (Object) this, (Object) permissions);


        for (int length = permissions.length, i = 0; i < length; ++i) {
            // The first missing permission ends the check.
            // An empty array counts as all granted.
            if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 3017884077372629696L, (Object) this, (Object) permissions);
        throw throwable;
    }}

    @MethodMetadata(method = 3985048718169809255L)
    @Override
    @CallSuper
    protected void onDestroy() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-103460275271534375L, this);


        this.delegate.onDestroy();
        super.onDestroy();
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -103460275271534375L, this);
        throw throwable;
    }}

    @MethodMetadata(method = -373291051293646661L)
    @Override
    @CallSuper
    protected void onStop() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(1885689444843146097L, this);


        // The delegate is told before super, in the same order as onDestroy.
        this.delegate.onStop();
        super.onStop();
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 1885689444843146097L, this);
        throw throwable;
    }}

    /**
     * Only opens a confirm screen or the phone-app install prompt. The check box and the stored
     * choice stay unchanged until onActivityResult receives RESULT_OK.
     */
    @MethodMetadata(method = 5061363071116875825L)
    private void handleChangeModePreferenceClick(final boolean checked) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(6261535809316427751L, this, checked);


        // Here checked is the state before the tap. True means the app is currently standalone and the
        // user asks for companion mode, which first needs a connected phone. If there is no phone,
        // the user is sent to install the phone app instead.
        if (checked) {
            Connection.checkConnection(this, new Connection.ConnectionCallback() {
                @OnEnterToggle
                private static boolean $ON_ENTER_TOGGLE;
                @OnThrowToggle
                private static boolean $ON_THROW_TOGGLE;

                static {
                    RT.onClassInit(MethodHandles.lookup().lookupClass());
                }

                @MethodMetadata(method = -1761183855622129409L)
                @Override
                public void isConnected(final boolean connected) {try {
                    if ($ON_ENTER_TOGGLE) RT.onEnter(1436465273575533440L, this, connected);


                    if (connected) {
                        // onActivityResult applies the companion choice only when the confirm
                        // screen returns RESULT_OK.
                        ConfirmActivity.show(WearPreferencesActivityBase.this, USE_COMPANION_APP_REQUEST_CODE, R.string.settings_mode_change_companion, R.string.settings_mode_change_companion_question);
                    }
                    else {
                        PhoneIntents.installPhoneApp(WearPreferencesActivityBase.this);
                    }
                } catch (Throwable throwable) {
                    if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 1436465273575533440L, this, new Boolean(connected));
                    throw throwable;
                }}
            });
        }
        else {
            // No connection check is needed to go standalone.
            ConfirmActivity.show(this, USE_STANDALONE_APP_REQUEST_CODE, R.string.settings_mode_change_standalone, R.string.settings_mode_change_standalone_question);
        }
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 6261535809316427751L, this, new Boolean(checked));
        throw throwable;
    }}

    /**
     * Picks a branch by the preference's class, in the order written. A type that matches none of
     * the branches does nothing when tapped.
     */
    @MethodMetadata(method = 5322705888496200800L)
    protected void onPreferenceClick(final Preference preference) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-3424692219378968832L, this, preference);


        if (preference instanceof PreferenceCategory) {
            // Opens a child instance of this activity filtered to this category, so every category
            // row needs a title.
            this.showPreferences(this, preference.getTitle().toString());
        }
        else if (preference instanceof ActionPreference) {
            ((ActionPreference)preference).getAction().run();
        }
        else if (preference instanceof CheckBoxPreference) {
            // isChecked returns the state before the tap.
            final boolean checked = ((CheckBoxPreference)preference).isChecked();
            if ("setting_change_mode".equals(preference.getKey())) {
                this.handleChangeModePreferenceClick(checked);
            }
            else {
                ((CheckBoxPreference)preference).setChecked(!checked);
                // The mode toggle is reported by onActivityResult once the user confirms.
                this.onPreferenceChanged(preference.getKey(), (!checked) ? Boolean.valueOf(true) : Boolean.valueOf(false));
            }
        }
        else if (preference instanceof ListPreference) {
            // Entries become the labels and entry values become the values, each converted to
            // String at the same index. Example: entries {Low, High} with values {0, 1} pair Low
            // with 0.
            final CharSequence[] entries = ((ListPreference)preference).getEntries();
            final String[] labels = new String[entries.length];
            for (int i = 0; i < entries.length; ++i) {
                labels[i] = entries[i].toString();
            }
            final CharSequence[] entryValues = ((ListPreference)preference).getEntryValues();
            final String[] values = new String[entryValues.length];
            for (int j = 0; j < entryValues.length; ++j) {
                values[j] = entryValues[j].toString();
            }
            // Values are passed before labels, both converted to
            // String in index order. Null entries or entry values would throw while building the
            // arrays. The current value is read from getPrefs, not from the preference object.
            ListPreferenceActivity.show(this, LIST_REQUEST_CODE, preference.getTitle().toString(), preference.getKey(), this.getPrefs().getString(preference.getKey(), null), values, labels, preference.getIcon());
        }
        else if (preference instanceof EditTextPreference) {
            // The stored text wins over the preference's own, as in the list row. When no text is
            // set, a localized placeholder is sent as the starting text, not an empty string.
            final String text = this.getPrefs().getString(preference.getKey(), ((EditTextPreference)preference).getText());
            final String initialText = (text == null) ? this.getString(R.string.settings_edit_text_not_set) : text;
            EditTextPreferenceActivity.show(this, EDIT_TEXT_REQUEST_CODE, preference.getKey(), initialText);
        }
        else if (preference instanceof MultiSelectListPreference) {
            final CharSequence[] entries = ((MultiSelectListPreference)preference).getEntries();
            final String[] labels = new String[entries.length];
            for (int k = 0; k < entries.length; ++k) {
                labels[k] = entries[k].toString();
            }
            final CharSequence[] entryValues = ((MultiSelectListPreference)preference).getEntryValues();
            final String[] values = new String[entryValues.length];
            for (int l = 0; l < entryValues.length; ++l) {
                values[l] = entryValues[l].toString();
            }
            // The stored set is copied into a new
            // HashSet, and a missing key becomes an empty set. Unlike the other editors, this one
            // receives the file name, and no branch of onActivityResult handles its result.
            MultiSelectListPreferenceActivity.show(this, MULTI_SELECT_LIST_REQUEST_CODE, preference.getKey(), this.getPreferencesFile(), new HashSet<String>(this.getPrefs().getStringSet(preference.getKey(), new HashSet<String>())), values, labels, preference.getIcon());
        }
        else if (preference instanceof SeekBarPreference) {
            // A missing key starts the seek bar at 0 whatever the minimum is. The request code
            // is passed last.
            final int currentValue = this.getPrefs().getInt(preference.getKey(), 0);
            // Unit, converter, maximum, minimum and step all come from the SeekBarPreference
            // itself. Only the current value is read from the file.
            final SeekBarPreference seekBarPreference = (SeekBarPreference)preference;
            SeekBarPreferenceActivity.show(this, preference.getKey(), preference.getTitle().toString(), seekBarPreference.getUnit(), seekBarPreference.getUnitConverter(), currentValue, seekBarPreference.getMaxValue(), seekBarPreference.getMinValue(), seekBarPreference.getStepValue(), SEEK_BAR_REQUEST_CODE);
        }
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -3424692219378968832L, this, preference);
        throw throwable;
    }}

    @MethodMetadata(method = 7558725894071792560L)
    protected String getPreferencesFile() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-2146333021353056544L, this);


        return null;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -2146333021353056544L, this);
        throw throwable;
    }}

    @MethodMetadata(method = -1234977359864488560L)
    protected List<Preference> getPreferences() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-1796769060224114240L, this);


        return this.preferences;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -1796769060224114240L, this);
        throw throwable;
    }}

    @MethodMetadata(method = 3065480557415340337L)
    protected int getPreferencesXml() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-5587023627247006597L, this);


        return -1;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -5587023627247006597L, this);
        throw throwable;
    }}

    @MethodMetadata(method = 1197913715461610323L)
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(3477531426955754141L, this, new Integer(requestCode), new Integer(resultCode), intent);


        // RT.onActivityResult and super both run before any result below is handled.
        RT.onActivityResult(this, requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is also offered to GoogleApiProviderBase. The runnable calls
        // onGoogleApiSignInActivitySuccess, which does nothing unless a subclass overrides it.
        GoogleApiProviderBase.onActivityResult(this, requestCode, resultCode, intent, new Runnable() {
            @OnEnterToggle
            private static boolean $ON_ENTER_TOGGLE;
            @OnThrowToggle
            private static boolean $ON_THROW_TOGGLE;

            static {
                RT.onClassInit(MethodHandles.lookup().lookupClass());
            }

            @MethodMetadata(method = 780310124927883400L)
            @Override
            public void run() {try {
                if ($ON_ENTER_TOGGLE) RT.onEnter(-1766176933707609144L, this);


                WearPreferencesActivityBase.this.onGoogleApiSignInActivitySuccess();
            } catch (Throwable throwable) {
                if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -1766176933707609144L, this);
                throw throwable;
            }}
        });
        // Cancelled editors change nothing. The list and edit-text editors return
        // the same two extras.
        if (requestCode == LIST_REQUEST_CODE && resultCode == RESULT_OK) {

            final String key = intent.getStringExtra("EXTRA_PREF_NAME");

            final String value = intent.getStringExtra("EXTRA_PREF_VALUE");

            // setStringPreference commits the value, then reports it and redraws.
            this.setStringPreference(key, value);
        }
        else if (requestCode == EDIT_TEXT_REQUEST_CODE && resultCode == RESULT_OK) {
            final String value = intent.getStringExtra("EXTRA_PREF_VALUE");
            final String key = intent.getStringExtra("EXTRA_PREF_NAME");
            this.setStringPreference(key, value);
        }
        else if ((requestCode == USE_COMPANION_APP_REQUEST_CODE && resultCode == RESULT_OK) || (requestCode == USE_STANDALONE_APP_REQUEST_CODE && resultCode == RESULT_OK)) {
            // The mode box must be in the shown list, which is the case only when
            // addChangeModePreference added it on this screen.
            final CheckBoxPreference checkBoxPreference = (CheckBoxPreference)this.findPreference("setting_change_mode");
            this.prepareForModeChange();
            if (requestCode == USE_COMPANION_APP_REQUEST_CODE) {
                CompanionApp.setUserChoiceCompanion(this);
                // Unchecked means companion, matching how addChangeModePreference maps
                // runStandalone to the checked state.
                checkBoxPreference.setChecked(false);
            }
            else {
                CompanionApp.setUserChoiceStandalone(this);
                checkBoxPreference.setChecked(true);
            }
            // The new checked state is boxed to a Boolean and reported, and only then does the
            // subclass reload hook run.
            this.onPreferenceChanged(checkBoxPreference.getKey(), checkBoxPreference.isChecked());
            this.reloadAfterModeChange();
        }
        else if (requestCode == SEEK_BAR_REQUEST_CODE && resultCode == RESULT_OK) {
            // If the value extra is missing, 0 is stored.
            this.setIntPreference(intent.getStringExtra("EXTRA_PREF_KEY"), intent.getIntExtra("EXTRA_CURRENT_VALUE", 0));
        }
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 3477531426955754141L, this, new Integer(requestCode), new Integer(resultCode), intent);
        throw throwable;
    }}

    @MethodMetadata(method = -590586104439476676L)
    protected SharedPreferences getPrefs() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-1734318951285424000L, this);


        if (this.getPreferencesFile() == null) {
            return DefaultSharedPreferences.get(this);
        }
        return this.getSharedPreferences(this.getPreferencesFile(), MODE_PRIVATE);
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -1734318951285424000L, this);
        throw throwable;
    }}

    @MethodMetadata(method = 120299566109498608L)
    protected void onPreparePreferences(final List<Preference> list) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-8166237956183645888L, this, list);


        final PreferenceManager preferenceManager = this.getPreferenceManager();
        if (this.getPreferencesFile() != null) {
            preferenceManager.setSharedPreferencesName(this.getPreferencesFile());
        }
        for (final Preference preference : list) {
            // Attach each preference to the manager through the hidden API so it reads the right shared preferences
            try {
                // Looks the method up on the base Preference class, so the same lookup serves
                // every subclass. If the lookup or the call fails, that row is left as it was and
                // the loop goes on.
                final Method declaredMethod = Preference.class.getDeclaredMethod("onAttachedToHierarchy", PreferenceManager.class);
                // Needed because the method is not public and this class is in another package.
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(preference, preferenceManager);
            }
            catch (NoSuchMethodException ex) {}
            catch (InvocationTargetException ex) {}
            catch (IllegalAccessException ex) {}
        }
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -8166237956183645888L, this, list);
        throw throwable;
    }}

    @MethodMetadata(method = 2654972346264704672L)
    @Override
    protected void onResume() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(1050279944411320056L, this);


        // super runs first, then the delegate, then the broadcaster, matching onPause.
        super.onResume();
        this.delegate.onResume();
        this.activityRunningBroadcaster.onResume();
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 1050279944411320056L, this);
        throw throwable;
    }}

    @MethodMetadata(method = -3150209418263279200L)
    protected void setStringPreference(final String key, final String value) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(656061789957255088L, this, key, value);


        this.getPrefs().edit().putString(key, value).commit();
        this.onPreferenceChanged(key, value);
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 656061789957255088L, this, key, value);
        throw throwable;
    }}

    @MethodMetadata(method = -43754256167350277L)
    protected void setIntPreference(final String key, final int value) {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-7594444854511320323L, this, key, new Integer(value));


        this.getPrefs().edit().putInt(key, value).commit();
        this.onPreferenceChanged(key, value);
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -7594444854511320323L, this, key, new Integer(value));
        throw throwable;
    }}

    @MethodMetadata(method = -914299048732175520L)
    protected void onGoogleApiSignInActivitySuccess() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(4147686537391904496L, this);


        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 4147686537391904496L, this);
        throw throwable;
    }}

    @MethodMetadata(method = -732932574999970240L)
    private void setContentView() {try {
        if ($ON_ENTER_TOGGLE) RT.onEnter(-1353963468222930480L, this);


        final FrameLayout frameLayout = new FrameLayout(this);
        // Hidden list view required by PreferenceActivity
        final ListView listView = new ListView(this);
        listView.setVisibility(View.GONE);
        listView.setId(android.R.id.list);
        frameLayout.addView(listView);
        // Wear 2 gets PreferencesListLayout2; any other version gets PreferencesListLayout1.
        if (VersionHelper.isAndroidWear2(this)) {
            this.layoutAW2 = new PreferencesListLayout2(this) {
                @OnEnterToggle
                private static boolean $ON_ENTER_TOGGLE;
                @OnThrowToggle
                private static boolean $ON_THROW_TOGGLE;

                static {
                    RT.onClassInit(MethodHandles.lookup().lookupClass());
                }

                @MethodMetadata(method = 2698760617743272864L)
                @Override
                protected SharedPreferences getPrefs() {try {
                    if ($ON_ENTER_TOGGLE) RT.onEnter(182331403281886339L, this);


                    // Delegates so the layout reads rows from the same file the editors write to.
                    return WearPreferencesActivityBase.this.getPrefs();
                } catch (Throwable throwable) {
                    if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 182331403281886339L, this);
                    throw throwable;
                }}

                @MethodMetadata(method = 2788736315705310632L)
                @Override
                protected void onPreferenceClick(final Preference preference) {try {
                    if ($ON_ENTER_TOGGLE) RT.onEnter(-2082793199980364575L, this, preference);


                    // Taps go to the activity's onPreferenceClick, including any subclass
                    // override.
                    WearPreferencesActivityBase.this.onPreferenceClick(preference);
                } catch (Throwable throwable) {
                    if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -2082793199980364575L, this, preference);
                    throw throwable;
                }}
            };
            frameLayout.addView(this.layoutAW2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else {
            this.layoutAW1 = new PreferencesListLayout1(this) {
                @OnEnterToggle
                private static boolean $ON_ENTER_TOGGLE;
                @OnThrowToggle
                private static boolean $ON_THROW_TOGGLE;

                static {
                    RT.onClassInit(MethodHandles.lookup().lookupClass());
                }

                @MethodMetadata(method = -391952697063892704L)
                @Override
                protected SharedPreferences getPrefs() {try {
                    if ($ON_ENTER_TOGGLE) RT.onEnter(183557707050392688L, this);


                    return WearPreferencesActivityBase.this.getPrefs();
                } catch (Throwable throwable) {
                    if ($ON_THROW_TOGGLE) RT.onThrow(throwable, 183557707050392688L, this);
                    throw throwable;
                }}

                @MethodMetadata(method = 2865973760352836016L)
                @Override
                protected void onPreferenceClick(final Preference preference) {try {
                    if ($ON_ENTER_TOGGLE) RT.onEnter(-2213209233700884672L, this, preference);


                    WearPreferencesActivityBase.this.onPreferenceClick(preference);
                } catch (Throwable throwable) {
                    if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -2213209233700884672L, this, preference);
                    throw throwable;
                }}
            };
            frameLayout.addView(this.layoutAW1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // This calls the platform setContentView(View); the private no-argument method only shares
        // its name.
        this.setContentView(frameLayout);
        return;
    } catch (Throwable throwable) {
        if ($ON_THROW_TOGGLE) RT.onThrow(throwable, -1353963468222930480L, this);
        throw throwable;
    }}

    /**
     * Starts the intent, then passes the activity and intent to RT.on_startActivity. The parameter
     * is an Object cast to Activity, so any other type throws ClassCastException.
     */
    private static void startActivityFrom(final Object activity, final Intent intent) {
        ((Activity)activity).startActivity(intent);
        RT.on_startActivity(activity, intent);
    }

    static {
        // Runs once, when the class is first initialized, before any instance exists.
        RT.onClassInit(WearPreferencesActivityBase.class);
    }
}
