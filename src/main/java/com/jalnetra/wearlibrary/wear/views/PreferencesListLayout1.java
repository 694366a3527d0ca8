package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.jalnetra.util.AndroidHelper;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.util.WearListViewAdpater;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

/**
 * Shows preferences as list rows whose label is the title with a state or summary line under it;
 * subclasses supply the SharedPreferences and the click handling.
 */
public abstract class PreferencesListLayout1 extends ListActivityLayout {

    /**
     * Constructor for use when creating the view from code.
     *
     * @param context The Context the view is running in.
     */
    public PreferencesListLayout1(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor that is called when inflating a view from XML.
     *
     * @param context The Context the view is running in.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public PreferencesListLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Perform inflation from XML with a style taken from a theme attribute.
     *
     * @param context      The Context the view is running in.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that references a default style.
     */
    public PreferencesListLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setListAdapter(new ListViewAdapterAW1<Preference>() {
            @Override
            public CharSequence getText(Preference preference) {
                if (preference instanceof CheckBoxPreference) {
                    boolean checked;
                    if (!preference.isPersistent()) {
                        // A checkbox that stores nothing of its own shows its own state.
                        checked = ((CheckBoxPreference) preference).isChecked();
                    } else try {
                        // Defaults to unchecked when the key is absent, so a preference that was
                        // never saved shows the "off" text.
                        checked = PreferencesListLayout1.this.getPrefs().getBoolean(preference.getKey(), false);
                    } catch (ClassCastException e) {
                        // the value may be stored as a string set instead of a boolean
                        checked = PreferencesListLayout1.this.getPrefs()
                                .getStringSet(preference.getKey(), new HashSet<String>())
                                .contains(preference.getKey());
                    }
                    String state = PreferencesListLayout1.this.getResources()
                            .getString(checked ? R.string.settings_checkbox_pref_on
                                    : R.string.settings_checkbox_pref_off);
                    String summary = preference.getSummary() != null ? state + " - " + preference.getSummary()
                            : state;
                    return makePreferencesLabel(preference.getTitle().toString(), summary);
                }
                if (preference instanceof ListPreference) {
                    String summary = null;
                    // A stored value wins over the preference's own value; when nothing is stored,
                    // the preference's current value is the default.
                    String value = PreferencesListLayout1.this.getPrefs()
                            .getString(preference.getKey(), ((ListPreference) preference).getValue());
                    CharSequence[] entries = ((ListPreference) preference).getEntries();
                    CharSequence[] entryValues = ((ListPreference) preference).getEntryValues();
                    // Assumes entryValues is at least as long as entries. When no entry value
                    // matches, summary stays null and the row shows only the title; if several
                    // match, the last one is used.
                    for (int i = 0; i < entries.length; i++) {
                        if (entryValues[i].equals(value)) {
                            summary = entries[i].toString();
                        }
                    }
                    return makePreferencesLabel(preference.getTitle().toString(), summary);
                }
                if (preference instanceof EditTextPreference) {
                    // A stored value wins over the preference's own text, as for lists. Null and
                    // empty text are treated alike and show the "not set" string.
                    CharSequence text = PreferencesListLayout1.this.getPrefs()
                            .getString(preference.getKey(), ((EditTextPreference) preference).getText());
                    if (text != null && text.length() > 0) {
                        return makePreferencesLabel(preference.getTitle().toString(), text.toString());
                    }
                    return makePreferencesLabel(preference.getTitle().toString(),
                            context.getString(R.string.settings_edit_text_not_set));
                }
                // Any other preference type shows its static summary when it has one.
                if (preference.getSummary() != null) {
                    return makePreferencesLabel(preference.getTitle().toString(),
                            preference.getSummary().toString());
                }
                return makePreferencesLabel(preference.getTitle().toString());
            }

            @Override
            public int getBulletIcon(Preference preference) {
                // Reads the icon id by reflection, so a missing field gives 0 rather than an
                // exception.
                return PreferencesListLayout1.this.getIconRes(preference);
            }
        });
        setOnItemClickListener(new WearListView.OnItemClickListener<Preference>() {
            @Override
            public void onItemClick(Preference item) {
                onPreferenceClick(item);
            }

            @Override
            public void onItemLongClick(Preference item) {
            }

            @Override
            public void onTopEmptyRegionClick() {
            }

            @Override
            public void onTopEmptyRegionLongClick() {
            }
        });
    }

    @Override
    protected int getLayoutBackgroundColor() {
        // The background comes from the theme attribute, so each app theme can restyle the
        // preferences screen.
        return AndroidHelper.getThemeColor(getContext(), R.attr.app_theme_prefs_background);
    }

    /**
     * Populate list items for the list view.
     *
     * @param listItems The list of preferences to be displayed in this list view
     * @param mainLabel The title shown for the list, or null to keep the current one
     */
    public void setListItems(List<Preference> listItems, String mainLabel) {
        // The items are set before the title, and a null label keeps the existing title.
        setListItems(listItems);
        if (mainLabel != null)
            setTitle(mainLabel);
    }

    /**
     * Reads the preference's private icon resource id through reflection.
     * Returns 0 if the field cannot be read.
     */
    private int getIconRes(Preference pref) {
        try {
            // Relies on the framework's private field name; if a platform build renames it,
            // NoSuchFieldException is caught and no icon id is returned.
            Field field = Preference.class.getDeclaredField("mIconResId");
            field.setAccessible(true);
            // The unboxing cast assumes the field holds an int.
            return (Integer) field.get(pref);
        } catch (NoSuchFieldException ex) {
        } catch (IllegalAccessException e) {
        }
        return 0;
    }

    // Shared preferences holding the values of the displayed preferences
    protected abstract SharedPreferences getPrefs();

    // Called when a preference in the list is clicked
    protected abstract void onPreferenceClick(Preference pref);

    private static class ListViewAdapterAW1<T> extends WearListViewAdpater<T> {

        protected CharSequence makePreferencesLabel(String title) {
            return makePreferencesLabel(title, null);
        }

        /**
         * A null summary gives a single-line label, with no trailing newline.
         */
        protected CharSequence makePreferencesLabel(String title, String summary) {
            SpannableStringBuilder label = new SpannableStringBuilder();
            label.append(title);
            if (summary != null) {
                label.append("\n");
                label.append(summary);
            }
            // The text colour span covers the whole label, title and summary alike, so both lines
            // use one colour.
            label.setSpan(new ForegroundColorSpan(AndroidHelper.getThemeColor(context, R.attr.app_theme_prefs_text)), 0, label.length(), 0);
            return label;
        }

        @Override
        public int getBulletColor(T item) {
            return AndroidHelper.getThemeColor(context, R.attr.app_theme_prefs_bullet);
        }

        @Override
        public int getIconTintColor(T item) {
            return AndroidHelper.getThemeColor(context, R.attr.app_theme_prefs_text);
        }

        @Override
        public boolean isBulletFilled(T item) {
            // A non-zero fill colour in the theme means filled bullets, and a colour of 0 means
            // hollow ones.
            return AndroidHelper.getThemeColor(context, R.attr.app_theme_prefs_bullet_fill) != 0;
        }
    }
}
