/*
 * Lets the user pick a vibration pattern from a list built from two string-array resources and
 * returns the choice to the calling activity. The caller starts it through show with a setting key
 * and the current pattern, and onCreate previews that pattern after one second unless it is
 * "default". Picking "record" opens VibrateRecordActivity, and a successful recording is relayed
 * back through onActivityResult. Any other pick is returned only when LicenseState reports the
 * full version; otherwise the in-app shop opens. The delayed preview, the click path and onDestroy
 * share one Handler, whose pending callbacks are cleared before the activity finishes or is
 * destroyed.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;

import com.jalnetra.marketing.InAppShop;
import com.jalnetra.wearlibrary.R;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.util.VibrationAndSound;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.lang.invoke.MethodHandles;
import java.util.ArrayList;
import java.util.List;

@ClassMetadata(clazz = -1435385977185438187L, container = -1435385977185438187L, user = true)
public class VibratePreferenceActivity extends WearPreferencesActivityBase {
  /**
   * Static flags read by each method: when set, entry is reported through RT.onEnter, and a caught
   * Throwable is reported through RT.onThrow before being rethrown unchanged.
   */
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;
  static {
    // Registers this class with RT once, when the class is initialised.
    RT.onClassInit(VibratePreferenceActivity.class);
  }

  @FieldMetadata(field = -2943157844980608957L)
  private static final int REQUEST_RECORDING = 6576;

  /**
   * Extra naming the caller's setting: show sets it, and both result paths copy it back unchanged
   * from the launching intent.
   */
  @FieldMetadata(field = -1567531133052151584L)
  public static final String EXTRA_KEY = "EXTRA_KEY";
  /**
   * In the request this extra carries the current pattern; in a result it carries either the
   * picked preference key or the recorded pattern.
   */
  @FieldMetadata(field = -2796459014785172121L)
  public static final String EXTRA_PATTERN = "EXTRA_PATTERN";

  /**
   * Created with no Looper argument, so it posts to the thread that constructs the activity.
   */
  private final Handler handler = new Handler();

  @MethodMetadata(method = 289104627884047291L)
  public VibratePreferenceActivity() {
    super();
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(1071409827645479195L, null);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 1071409827645479195L, null);
      throw $$user;
    }
  }

  @MethodMetadata(method = 2375870532752301088L)
  public static void show(Activity context, int requestCode, String key, String currentValue) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-2531864665566245399L, null, context, new Integer(requestCode), key, currentValue);
      Intent intent = new Intent(context, VibratePreferenceActivity.class);
      intent.putExtra(EXTRA_KEY, key);
      intent.putExtra(EXTRA_PATTERN, currentValue);
      context.startActivityForResult(intent, requestCode);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -2531864665566245399L, null, context, new Integer(requestCode), key, currentValue);
      throw $$user;
    }
  }

  @MethodMetadata(method = -1051238146095726960L)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      // Gives RT this activity and fixed settings before the entry report, on every onCreate.
      RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID_PLACEHOLDER/audience/dev/current.probes",
        "https://probes.raldavio.com/project/PROJECT_ID_PLACEHOLDER/audience/public/current.probes",
        "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID_PLACEHOLDER");
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-1043739916910509343L, this, savedInstanceState);
      super.onCreate(savedInstanceState);

      final String currentValue = getIntent().getStringExtra(EXTRA_PATTERN);
      // "default".equals(null) is false, so a launch without EXTRA_PATTERN still schedules a
      // preview and passes null to playPattern.
      if (!"default".equals(currentValue)) {
        // Play the current pattern after a delay of one second
        handler.postDelayed(new Runnable() {
           @OnEnterToggle
           private static boolean $ON_ENTER_TOGGLE;
           @OnThrowToggle
           private static boolean $ON_THROW_TOGGLE;
           static {
             // The anonymous Runnable registers its own class with RT through the lookup class.
             RT.onClassInit(MethodHandles.lookup().lookupClass());
           }

          @MethodMetadata(method = -1461839869276628521L)
          @Override
          public void run() {
            try {
              if ($ON_ENTER_TOGGLE)
                RT.onEnter(-2695697305701498756L, this);
              // A preview still pending when a pattern is picked or the screen closes is dropped.
              VibrationAndSound.playPattern(VibratePreferenceActivity.this, currentValue, true);
            }
            catch(Throwable $$user) {
              if ($ON_THROW_TOGGLE) RT.onThrow($$user, -2695697305701498756L, this);
              throw $$user;
            }
          }
        }, 1000);
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -1043739916910509343L, this, savedInstanceState);
      throw $$user;
    }
  }

  @MethodMetadata(method = 2628267908031211500L)
  @Override
  protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(1401631261996606203L, this, new Integer(requestCode), new Integer(resultCode), data);
      // RT sees every result first, before the superclass and before this method's own handling.
      RT.onActivityResult(this, requestCode, resultCode, data);
      super.onActivityResult(requestCode, resultCode, data);

      // Only a successful recording is handled; a cancelled recording leaves the list open so the
      // user can pick again.
      if (requestCode == REQUEST_RECORDING && resultCode == RESULT_OK) {
        Intent resultData = new Intent();
        resultData.putExtra(EXTRA_KEY, getIntent().getStringExtra(EXTRA_KEY));
        // The pattern comes from the recorder's result, while the key comes from this activity's
        // own launching intent.
        resultData.putExtra(EXTRA_PATTERN, data.getStringExtra(EXTRA_PATTERN));
        setResult(RESULT_OK, resultData);
        finish();
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 1401631261996606203L, this, new Integer(requestCode), new Integer(resultCode), data);
      throw $$user;
    }
  }

  @MethodMetadata(method = 4056619620240020071L)
  @Override
  protected List<Preference> getPreferences() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(4151808346935357680L, this);
      // Parallel arrays: entry i is the title and value i the key. The loop runs over the entries'
      // length, so the values array needs at least as many items or indexing throws.
      String[] valueIds = getResources().getStringArray(R.array.pref_vibrate_values);
      String[] descriptionIds = getResources().getStringArray(R.array.pref_vibrate_entries);

      List<Preference> prefs = new ArrayList<>();
      for (int i = 0; i < descriptionIds.length; i++) {
        Preference pref = new Preference(this);
        pref.setTitle(descriptionIds[i]);
        pref.setKey(valueIds[i]);

        // Icon by key: "off" gets resource 0, which leaves no icon, "record" gets action_vibrate,
        // and every other pattern gets action_vibrate2.
        if ("off".equals(pref.getKey())) {
          pref.setIcon(0);
        }
        else if ("record".equals(pref.getKey())) {
          pref.setIcon(R.drawable.action_vibrate);
        }
        else {
          pref.setIcon(R.drawable.action_vibrate2);
        }

        prefs.add(pref);
      }

      return prefs;
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 4151808346935357680L, this);
      throw $$user;
    }
  }

  @MethodMetadata(method = -2161467160974498409L)
  @Override
  protected void onPreferenceClick(Preference preference) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-2817180415800788160L, this, preference);
      // "record" is checked before the license, so recording opens even when LicenseState does not
      // report the full version; its outcome arrives later in onActivityResult.
      if ("record".equals(preference.getKey())) {
        VibrateRecordActivity.show(this, REQUEST_RECORDING);
      }
      else if (LicenseState.isFullVersion(this)) {
        Intent resultData = new Intent();
        resultData.putExtra(EXTRA_KEY, getIntent().getStringExtra(EXTRA_KEY));
        resultData.putExtra(EXTRA_PATTERN, preference.getKey());
        setResult(RESULT_OK, resultData);
        // Cleared before finish, so the only playback that can follow is the confirmation of the
        // picked pattern below.
        handler.removeCallbacksAndMessages(null);
        finish();

        // finish() only schedules the close, so the confirmation still plays with this activity as
        // context; "default" is skipped, as in the preview.
        if (!"default".equals(preference.getKey())) {
          VibrationAndSound.playPattern(this, preference.getKey(), true);
        }
      }
      else {
        InAppShop.getInstance().showShop(this, "vibrate_setting");
      }
      // Reached on all three branches, after the local handling.
      super.onPreferenceClick(preference);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -2817180415800788160L, this, preference);
      throw $$user;
    }
  }

  @Override
  protected void onDestroy() {
    // Unlike the other methods, onDestroy makes no RT entry or throw reports.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
