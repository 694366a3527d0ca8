/*
 * Builds an abstract settings screen that a subclass fills by supplying a preferences XML, an
 * optional private file name, a title and callbacks. onCreate points the preference manager at
 * that file, fills in the XML's default values, inflates the screen, attaches click listeners to
 * plain rows and fills summaries, then starts listening for changes. While the activity is
 * resumed, each change refreshes all summaries and, 200 ms later, is forwarded to the
 * ApplicationSettings feature of Connection and to onChangePreference. onStop calls
 * onSavePreferences if any change was seen while running, and isInitialized holds back the sound
 * and vibration callbacks until inflation is done.
 */
package com.jalnetra.wearlibrary.phone.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.phone.connection.Connection;
import com.jalnetra.wearlibrary.phone.features.ApplicationSettings;
import com.jalnetra.wearlibrary.phone.features.LicenseState;
import com.jalnetra.wearlibrary.phone.util.VibrationPreference;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class SettingsActivityBase extends AppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    /**
     * Set to true only once the XML has been inflated, so onSoundSettingChanged and
     * onVibrationSettingChanged ignore calls that arrive before the screen exists.
     */
    private boolean isInitialized;
    /**
     * True between onResume and onPause; change events outside that window are dropped, so they
     * neither refresh summaries nor get forwarded.
     */
    private boolean isRunning;
    /**
     * Records that at least one change was handled while running. It is reset only in onCreate, so
     * every later onStop of the same instance calls onSavePreferences again.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        changed = false;

        // Must run before setDefaultValues and addPreferencesFromResource, so that both the
        // defaults and the inflated preferences bind to the subclass's file rather than the
        // package default file.
        setPreferencesFile();

        isInitialized = false;
        // Writes the XML's default values into the selected file before inflation, so
        // fillSummaries and getAll see a value for each declared key from the start.
        PreferenceManager.setDefaultValues(this, getPreferenceManager().getSharedPreferencesName(),
                getPreferenceManager().getSharedPreferencesMode(), getPreferencesXml(), false);
        addPreferencesFromResource(getPreferencesXml());
        isInitialized = true;

        final Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
        toolbar.setTitle(getSettingsTitle());
        // The subtitle is optional: a subclass that returns null gets a toolbar without one.
        if (getSettingsSubTitle() != null)
        {
            toolbar.setSubtitle(getSettingsSubTitle());
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The listener is attached to the file chosen above; onSharedPreferenceChanged filters
        // events by isDestroyed and isRunning before acting on them.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        setOnClickListeners(getPreferenceScreen());

        fillSummaries(getPreferenceScreen());
    }

    protected SharedPreferences getPreferences()
    {
        return getPreferenceManager().getSharedPreferences();
    }

    /**
     * Overwrites every stored entry whose key begins with starting with value, stored as a String
     * whatever its earlier type. Keys are collected first and edited in a second pass, so the map
     * from getAll is never changed while it is being iterated. Only keys already in the file are
     * touched, so a prefix that matches nothing writes nothing. commit is synchronous, and on a
     * resumed screen the change listener then sees each key whose value changed.
     */
    protected void setPreferencesStarting(String starting, String value)
    {
        SharedPreferences preferences = getPreferences();

        Set<String> keys = new HashSet<String>();
        Map<String, ?> map = preferences.getAll();
        for(Map.Entry<String, ?> entry: map.entrySet())
        {
            String key = entry.getKey();
            if (key.startsWith(starting))
            {
               keys.add(entry.getKey());
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        for (String key: keys)
        {
            editor.putString(key, value);
        }
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            return true;
        } else
        {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Receives the key of a plain Preference row when the user taps it; other preference types
     * never reach this method.
     */
    protected abstract void onClickPreference(String key);

    /**
     * Walks the tree depth first. Each child is tested for a listener before recursion, so rows
     * inside nested categories and screens are covered too.
     */
    private void setOnClickListeners(PreferenceGroup group)
    {
        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++)
        {
            final Preference pref = group.getPreference(i);
            // The check compares exact classes rather than using instanceof, so subclasses such as
            // ListPreference or EditTextPreference keep their own dialog behaviour.
            if (pref.getClass() == Preference.class)
            {
                pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
                {

                    @Override
                    public boolean onPreferenceClick(Preference preference)
                    {
                        onClickPreference(pref.getKey());
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
            }

            if (pref instanceof PreferenceGroup)
            {
                setOnClickListeners((PreferenceGroup) pref);
            }
        }
    }

    /**
     * Searches the whole screen, including nested groups, and returns null if no preference
     * carries the key.
     */
    protected Preference getPreference(String key)
    {
        return getPreference(getPreferenceScreen(), key);
    }

    /**
     * Each child's own key is checked before the search descends into it, so a matching group is
     * returned itself and the first match in tree order wins. A null key throws at key.equals.
     */
    private Preference getPreference(PreferenceGroup group, String key)
    {
        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++)
        {
            Preference preference = group.getPreference(i);
            if (preference != null)
            {
                if (key.equals(preference.getKey())) {
                    return preference;
                }
            }

            if (preference instanceof PreferenceGroup)
            {
                preference = getPreference((PreferenceGroup) preference, key);
                if (preference != null)
                {
                    return preference;
                }
            }
        }
        return null;
    }

    /**
     * Recomputes the summary under each preference from its stored value. It is called at creation
     * and after every change and rebuilds the whole tree each time. Types not listed here, such as
     * checkboxes, keep whatever summary the XML gave them.
     */
    private void fillSummaries(PreferenceGroup group)
    {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++)
        {
            Preference p = group.getPreference(i);
            if (p instanceof EditTextPreference)
            {
                // Empty text shows not_set. Otherwise blank lines are skipped and the rest are
                // trimmed. For example, "a\n\n b\nc\nd" gives "a\nb\n…": at "c" lineNumber is 3,
                // so the newline is appended, then the ellipsis, and the loop stops.
                String text = prefs.getString(p.getKey(), "");
                if (text.length() == 0) {
                    p.setSummary(getString(R.string.not_set));
                }
                else {
                    String[] lines = text.split("\n");
                    StringBuilder result = new StringBuilder();
                    int lineNumber = 1;
                    for(String line: lines)
                    {
                        if (line.trim().length() > 0)
                        {
                            if (result.length() > 0) {
                                result.append("\n");
                            }
                            // Show at most two lines, then an ellipsis
                            if (lineNumber >= 3)
                            {
                                result.append("…");
                                break;
                            }
                            result.append(line.trim());
                            lineNumber++;

                        }
                    }
                    p.setSummary(result.toString());
                }
            }
            else if (p instanceof VibrationPreference)
            {
                // This branch is tested before the ListPreference one because a
                // VibrationPreference is handled as a ListPreference here. A value with no
                // matching entry shows user_pattern instead of user_defined.
                ListPreference listPref = (ListPreference) p;

                CharSequence text = listPref.getEntry();
                if (text != null)
                {
                    p.setSummary(text);
                } else {
                    p.setSummary(R.string.user_pattern);
                }
            }
            else if (p instanceof ListPreference)
            {
                ListPreference listPref = (ListPreference) p;

                // getEntry is null when the stored value is not among the entry values; in that
                // case the user_defined label is shown.
                CharSequence text = listPref.getEntry();
                if (text != null)
                {
                    p.setSummary(text);
                } else {
                    p.setSummary(R.string.user_defined);
                }
            }
            else if (p instanceof MultiSelectListPreference)
            {
                MultiSelectListPreference listPref = (MultiSelectListPreference) p;
                String summary = "";

                // Each selected value is mapped to its label and the labels are joined with ", ".
                // The order follows the Set's iteration, not the order of the entries. An empty or
                // missing selection shows not_set.
                Set<String> values = listPref.getValues();
                if (values != null) {
                    CharSequence[] entries = listPref.getEntries();
                    for (CharSequence value : values) {
                        if (summary.length() > 0) {
                            summary += ", ";
                        }
                        int index = listPref.findIndexOfValue(value.toString());
                        if (index >= 0 && index < entries.length) {
                            summary += entries[index];
                        }

                    }
                }
                if (summary.length() == 0)
                {
                    summary = getString(R.string.not_set);
                }

                p.setSummary(summary);
            }
            else if (p instanceof PreferenceGroup)
            {
                // Recursion happens only for groups not matched above, which covers categories and
                // nested screens.
                fillSummaries((PreferenceGroup) p);
            }
        }
    }

    /**
     * A null file name leaves the manager on its default file. The method runs from both onCreate
     * and onResume because onStop switches the name back.
     */
    private void setPreferencesFile()
    {
        if (getPreferencesFileName() != null)
        {
            PreferenceManager prefMgr = getPreferenceManager();
            prefMgr.setSharedPreferencesName(getPreferencesFileName());
            prefMgr.setSharedPreferencesMode(MODE_PRIVATE);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, final String key)
    {
        if (isDestroyed())
        {
            return;
        }

        if (!isRunning)
        {
            return;
        }

        // Every summary is refreshed, not just the one for the changed key.
        fillSummaries(getPreferenceScreen());

        // Forwarding is deferred by 200 ms through a Handler on the looper of the thread that
        // delivered the change. The Connection feature is told the file name and key first, then
        // the subclass's onChangePreference runs.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                Connection.get(SettingsActivityBase.this, ApplicationSettings.class).onChangePreferences(getPreferencesFileName(), key);

                onChangePreference(key);
            }
        }, 200);

        // Set at once, even though the delayed forwarding has not run yet; onStop reads this flag.
        changed = true;
    }

    protected abstract void onSavePreferences();

    protected abstract void onChangePreference(String key);

    public abstract boolean onInterceptChangePreference(String key);

    protected abstract String getSettingsTitle();

    protected abstract String getSettingsSubTitle();

    protected abstract int getPreferencesXml();

    /**
     * Returning null keeps the package's default preferences file. A name selects a private file
     * in setPreferencesFile and is also sent with each forwarded change.
     */
    protected abstract String getPreferencesFileName();

    @Override
    protected void onPause()
    {
        super.onPause();

        isRunning = false;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume()
    {
        super.onResume();

        isRunning = true;

        // Points the manager back at the private file, undoing the switch that onStop made.
        setPreferencesFile();

    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (getPreferencesFileName() != null)
        {
            // Restores the package default name (package name plus "_preferences") on the manager;
            // onResume reverses this.
            getPreferenceManager().setSharedPreferencesName(getPackageName() + "_preferences");
        }

        if (changed)
        {
            onSavePreferences();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The shop singleton may be absent, so activity results are passed on only when it exists.
        if (InAppShop.getInstance() != null)
        {
            InAppShop.getInstance().onShopActivityResult(requestCode, resultCode, data);
        }
    }

    protected void showShop(String feature) {
        if (InAppShop.getInstance() != null)
        {
            InAppShop.getInstance().showShop(this, feature);
        }
    }

    protected boolean isFullVersion() {
        return LicenseState.isFullVersion(this);
    }

    public void onSoundSettingChanged(String key, String uri)
    {
        // Calls made before inflation finishes are dropped. After that, the key and uri go to the
        // ApplicationSettings feature.
        if (!isInitialized)
        {
            return;
        }

        Connection.get(this, ApplicationSettings.class).onSoundSettingChanged(key, uri);
    }

    public void onVibrationSettingChanged(String key)
    {
        // Like the sound callback, this is dropped until the screen has been inflated.
        if (!isInitialized)
        {
            return;
        }

        Connection.get(this, ApplicationSettings.class).onVibrationSettingChanged(key);
    }

}
