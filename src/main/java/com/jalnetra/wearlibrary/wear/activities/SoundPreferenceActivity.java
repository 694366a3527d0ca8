/*
 * Presents a two-row settings screen for picking a sound and its volume, launched through show
 * with the two preference keys and their current values as extras. onCreate reads those extras,
 * plays the current sound, warns by toast when the device has no speaker, then refresh maps the
 * stored values to display names through parallel resource arrays. Tapping a row opens
 * ListPreferenceActivity with the matching value and name arrays. A returned pick is applied only
 * in the full version, and otherwise the shop is opened instead. An applied pick replays the
 * sound, refreshes the titles and sets a result carrying both values with their keys.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.Toast;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields hold the stored value, its preference key and its display text for the sound and the
 * volume, all filled from the launching intent.
 */
@ClassMetadata(clazz = 1199099059993555881L,
    container = 1199099059993555881L, user = true)
public class SoundPreferenceActivity extends WearPreferencesActivityBase {

	@FieldMetadata(field = 2195495475871229244L)
	public static final String EXTRA_RESOURCE = "EXTRA_RESOURCE";
	@FieldMetadata(field = -1730994193776749096L)
	private String soundResource;
	@FieldMetadata(field = -39936778132020472L)
	private String soundVolume;
	@FieldMetadata(field = 341054720305284300L)
	public static final String EXTRA_RESOURCE_KEY = "EXTRA_RESOURCE_KEY";
	@FieldMetadata(field = -2642995077610766940L)
	public static final String EXTRA_VOLUME_KEY = "EXTRA_VOLUME_KEY";
	@FieldMetadata(field = 2840670509318729017L)
	private String soundResourceKey;
	@FieldMetadata(field = -1630061430747256891L)
	private String soundVolumeKey;
	@FieldMetadata(field = 3831394893398042484L)
	public static final String EXTRA_VOLUME = "EXTRA_VOLUME";
	@FieldMetadata(field = -5855711447572259579L)
	private String soundVolumeText;
	@FieldMetadata(field = -1771522640568654655L)
	private String soundResourceText;
	
	@FieldMetadata(field = 5677494616675167363L)
	private static final int REQUEST_RESOURCE = 2998;
	@FieldMetadata(field = -5150438749030517233L)
	private static final int REQUEST_VOLUME = 3289;
	@FieldMetadata(field = -1144200036414511881L)
	private List<Preference> preferences;
	
	/**
	 * The two keys travel alongside the values so the caller can tell from the result which
	 * preferences to write.
	 */
	@MethodMetadata(method = 4178546769127163265L)
	public static void show(Activity activity, int requestCode, 
			String soundResourceKey, String soundVolumeKey, String resource, String volume) {
		Intent intent = new Intent(activity, SoundPreferenceActivity.class);
		intent.putExtra(EXTRA_RESOURCE_KEY, soundResourceKey);
		intent.putExtra(EXTRA_VOLUME_KEY, soundVolumeKey);
		intent.putExtra(EXTRA_RESOURCE, resource);
		intent.putExtra(EXTRA_VOLUME, volume);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	@MethodMetadata(method = -556917556940315379L)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        soundResource = getIntent().getStringExtra(EXTRA_RESOURCE);
        soundVolume = getIntent().getStringExtra(EXTRA_VOLUME);
        soundResourceKey = getIntent().getStringExtra(EXTRA_RESOURCE_KEY);
        soundVolumeKey = getIntent().getStringExtra(EXTRA_VOLUME_KEY);
        // Starting empty means a stored value absent from the resource arrays shows as an untitled
        // row.
        soundResourceText = "";
        soundVolumeText = "";
        // The current sound is played right away so the user hears the starting setting.
        VibrationAndSound.playSound(this, soundResource, soundVolume);
        if (!VibrationAndSound.hasSpeaker(this)) {
    		Toast.makeText(this, R.string.no_speaker, Toast.LENGTH_SHORT).show();
        }
        refresh();
	}
	
	@MethodMetadata(method = -23090855634599769L)
	private void refresh() {
		String[] resources = getResources().getStringArray(R.array.pref_sounds_values);
		String[] names = getResources().getStringArray(R.array.pref_sounds_entries);
		String[] volumes = getResources().getStringArray(R.array.pref_sound_volume_values);
		String[] volumeNames = getResources().getStringArray(R.array.pref_sound_volume_entries);
		// The values and entries arrays are parallel, so a match at index i takes its name from
		// names[i]. For example, a value at index 2 of pref_sounds_values shows entry 2 of
		// pref_sounds_entries. With no match the text keeps its previous content.
		for (int i=0; i<resources.length; i++) {
			if (soundResource.equals(resources[i])) {
				soundResourceText = names[i];
			}
		}
		for (int i=0; i<volumes.length; i++) {
			if (soundVolume.equals(volumes[i])) {
				soundVolumeText = volumeNames[i];
			}
		}
		refreshList();		
	}
	
	@Override
	@MethodMetadata(method = 4476126605545820843L)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unknown request codes fall through unhandled. In the free version
        // the picked value is dropped and only the shop is shown.
        if (resultCode == RESULT_OK && requestCode == REQUEST_RESOURCE) {
        	if (!LicenseState.isFullVersion(this)) {
        		InAppShop.getInstance().showShop(this, "sound_setting");
        	} else {
        		soundResource = data.getStringExtra("EXTRA_PREF_VALUE");
        		onValueChanged();
        	}
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_VOLUME) {
        	if (!LicenseState.isFullVersion(this)) {
        		InAppShop.getInstance().showShop(this, "sound_setting");
        	} else {
        		soundVolume = data.getStringExtra("EXTRA_PREF_VALUE");
        		onValueChanged();
        	}
        }        
	}
	
	/**
	 * setResult runs only here, so a screen closed without an accepted change returns Android's
	 * default cancelled result.
	 */
	@MethodMetadata(method = 100206845320066260L)
	private void onValueChanged() {
		VibrationAndSound.playSound(this, soundResource, soundVolume);
		refresh();
		Intent data = new Intent();
        data.putExtra(EXTRA_RESOURCE, soundResource);
		data.putExtra(EXTRA_RESOURCE_KEY, soundResourceKey);
		data.putExtra(EXTRA_VOLUME, soundVolume);
		data.putExtra(EXTRA_VOLUME_KEY, soundVolumeKey);
        setResult(RESULT_OK, data);
	}

	@Override
	@MethodMetadata(method = 4210968517870697880L)
	protected void onPreferenceClick(Preference preference) {
		// Row 0 is the sound row built first in getPreferences, and any other clicked row is
		// treated as the volume row. This relies on getPreferences having filled the list before a
		// click.
		if (preferences.get(0).equals(preference)) {
			String[] values = getResources().getStringArray(R.array.pref_sounds_values);
    		String[] names = getResources().getStringArray(R.array.pref_sounds_entries);
			// The row title is passed as the picker's heading, and the current value is passed so
			// the picker can mark it.
			ListPreferenceActivity.show(this, REQUEST_RESOURCE, preference.getTitle().toString(), 
					soundResourceKey, soundResource, values, names, R.drawable.action_music);
		} else {
			String[] volumes = getResources().getStringArray(R.array.pref_sound_volume_values);
    		String[] volumeNames = getResources().getStringArray(R.array.pref_sound_volume_entries);
			ListPreferenceActivity.show(this, REQUEST_VOLUME, preference.getTitle().toString(), 
					soundVolumeKey, soundVolume, volumes, volumeNames, R.drawable.action_volume);
		}
	}
	
	@Override
	@MethodMetadata(method = 4372917993508058824L)
	protected List<Preference> getPreferences() {
		// The list is rebuilt on every call, so the field always refers to the rows currently
		// shown, which onPreferenceClick compares against.
		preferences = new ArrayList<Preference>();
		// Each row's title is the resolved display text, not the raw stored value.
		Preference pref = new Preference(this);
		pref.setTitle(soundResourceText);
		pref.setIcon(R.drawable.action_music);
		pref.setKey(soundResourceKey);
		pref.setOrder(0);
		preferences.add(pref);
		
		pref = new Preference(this);
		pref.setTitle(soundVolumeText);
		pref.setIcon(R.drawable.action_volume);
		pref.setKey(soundVolumeKey);
		preferences.add(pref);
		return preferences;
	}

}
