package com.jalnetra.weardocuments;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.jalnetra.wearlibrary.wear.activities.WearPreferencesActivityBase;

/**
 * The watch app's settings: the accounts entry and the application-mode switch the base adds. The
 * result is RESULT_OK once something may have changed.
 */
public class SettingsActivity extends WearPreferencesActivityBase {
	public static void showSettings(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SettingsActivity.class), requestCode);
	}

	@Override
	protected int getPreferencesXml() {
		return R.xml.settings;
	}

	@Override
	protected void onPreferenceClick(Preference preference) {
		if ("accounts".equals(preference.getKey())) {
			// Set before leaving, because accounts can change on that screen without any
			// preference changing here.
			setResult(RESULT_OK);
			AccountsActivity.showAccounts(this);
		} else {
			super.onPreferenceClick(preference);
		}
	}

	@Override
	protected void onPreferenceChanged(String key, Object value) {
		super.onPreferenceChanged(key, value);
		// Any change returns RESULT_OK; an untouched screen returns the default RESULT_CANCELED.
		setResult(RESULT_OK);
	}
}
