package com.jalnetra.wearlibrary.phone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.jalnetra.util.StreamHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The {@link AssetInstallationHelper} class allows to unpack non-java assets to the filesystem
 * so that they can be used directly.
 */
public class AssetInstallationHelper {
  /**
   * Name of the shared preferences file which holds the extraction state.
   */
  private static final String PREF_SETTINGS_NAME = "AssetInstallationService";

  /**
   * A setting name which is used to check whether it is time to unpack the assets after app
   * update.
   */
  private static final String APK_FILE_LAST_MODIFIED_SETTING = "ApkVersion";

  /**
   * A setting name which is used to check whether it is time to unpack the assets after Android
   * version update.
   */
  private static final String LAST_SEEN_ANDROID_VERSION_SETTING = "AndroidVersion";

  /**
   * Ensures that an asset which was provided with APK is installed in file system and can be
   * directly used.
   *
   * @param context   A "context of the Activity". A parameter needed to perform the operation.
   * @param assetName Asset name in APK.
   *
   * @return A file path of the installed asset in the file system.
   *
   * @throws IOException Thrown in case a problem with extracting the asset.
   */
  public static String ensureAssetInstalled(Context context,
                                            String assetName) throws IOException {
    // find the place of asset
    String assetFilePath = getAssetFilePath(context, assetName);

    // check if we already unpacked the asset
    if (shouldExtractAssetFile(context, assetName)) {
      InputStream in = openAssetInputStream(context, assetName);
      // Parent folders are created before the output stream is opened, because opening a file in a
      // missing directory fails.
      new File(assetFilePath).getParentFile().mkdirs();

      // The asset is copied only when shouldExtractAssetFile reports a missing or different file.
      // Otherwise the existing file path is returned unchanged.
      StreamHelper.transfer(in, new FileOutputStream(assetFilePath));
    }

    return assetFilePath;
  }

  /**
   * Implements a try to {@link AssetManager} to open an input stream to an asset. If the asset
   * cannot be found {@code null} will be returned instead of an exception.
   */
  private static InputStream tryOpenAssetInputStream(
      AssetManager assetManager, String assetNameCandidate) throws IOException {
    try {
      return assetManager.open(assetNameCandidate);
    }
    catch (FileNotFoundException ex) {
      // Only a missing asset is turned into null. Any other IOException propagates and ends the
      // candidate search early.
      return null;
    }
  }

  /**
   * Opens the asset input stream for one of possible asset name variants.
   */
  private static InputStream openAssetInputStream(
      Context context, String... assetNameCandidates) throws IOException {
    AssetManager assetManager = context.getAssets();
    // Candidates are tried in array order, and the first one that opens wins.
    for (int i = 0; i < assetNameCandidates.length; ++i) {
      InputStream inputStream =
          tryOpenAssetInputStream(assetManager, assetNameCandidates[i]);
      if (inputStream != null) {
        return inputStream;
      }
    }

    // The message names the first candidate, which is the plain asset name in every call made
    // here.
    throw new FileNotFoundException("Asset " + assetNameCandidates[0] + " not found.");
  }

  /**
   * Calls {@link #openAssetInputStream(Context, String...)} with a set of possible name variations
   * depending on the device architecture and platform version. The candidates are tried in order:
   * <pre>{@code
   * For arm64
   *   [ASSET_NAME]
   *   [ASSET_NAME].jet
   *   arm64/[ASSET_NAME]
   *   arm64/[ASSET_NAME].jet
   *   then, if none was found:
   *   [ASSET_NAME]
   *   [ASSET_NAME].jet
   *   armeabi-pie/[ASSET_NAME]
   *   armeabi-pie/[ASSET_NAME].jet
   * For arm v20+
   *   [ASSET_NAME]
   *   [ASSET_NAME].jet
   *   armeabi-pie/[ASSET_NAME]
   *   armeabi-pie/[ASSET_NAME].jet
   * For arm < v20
   *   [ASSET_NAME]
   *   [ASSET_NAME].jet
   *   armeabi/[ASSET_NAME]
   *   armeabi/[ASSET_NAME].jet
   * For x86 v20+
   *   [ASSET_NAME]
   *   [ASSET_NAME].jet
   *   x86-pie/[ASSET_NAME]
   *   x86/[ASSET_NAME].jet
   * For x86 < v20
   *   [ASSET_NAME]
   *   [ASSET_NAME].jet
   *   x86/[ASSET_NAME]
   *   x86/[ASSET_NAME].jet
   * }</pre>
   * An asset name containing a path separator is opened as is.
   */
  private static InputStream openAssetInputStream(
      Context context, String assetName) throws IOException {
    // A name with a path is tried only as given, so no architecture folder or ".jet" variant is
    // tried.
    if (assetName.contains(File.separator)) {
      // just return the asset by ignoring all other tested frameworks
      return openAssetInputStream(context, assetName, assetName);
    }
    else if (isIntelX86Architecture() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      // The x86 check comes before the ARM checks, so x86 devices never try ARM folders.
      return openAssetInputStream(context, assetName,
          assetName + ".jet",
          "x86-pie" + File.separator + assetName,
          "x86" + File.separator + assetName + ".jet");
    }
    else if (isIntelX86Architecture()) {
      return openAssetInputStream(context, assetName,
          assetName + ".jet",
          "x86" + File.separator + assetName,
          "x86" + File.separator + assetName + ".jet");
    }
    else if (isArm64Architecture()) {
      try {
        return openAssetInputStream(context, assetName,
            assetName + ".jet",
            "arm64" + File.separator + assetName,
            "arm64" + File.separator + assetName + ".jet");
      }
      catch (FileNotFoundException ex) {
        // An arm64 device falls back to the 32-bit PIE variants when no arm64 variant is packaged.
        // Only that second search's FileNotFoundException reaches the caller.
        return openAssetInputStream(context, assetName,
            assetName + ".jet",
            "armeabi-pie" + File.separator + assetName,
            "armeabi-pie" + File.separator + assetName + ".jet");
      }
    }
    else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
      // API level 20 and above uses the PIE builds. Older ARM devices use the plain armeabi
      // folder.
      return openAssetInputStream(context, assetName,
          assetName + ".jet",
          "armeabi-pie" + File.separator + assetName,
          "armeabi-pie" + File.separator + assetName + ".jet");
    }
    else {
      return openAssetInputStream(context, assetName,
          assetName + ".jet",
          "armeabi" + File.separator + assetName,
          "armeabi" + File.separator + assetName + ".jet");
    }
  }

  /**
   * Checks whether the {@code assetFile} should be extracted from APK to the application data
   * directory with values that are stored in the settings.
   */
  private static boolean shouldExtractAssetFile(
      Context context, String assetFile) {
    final String assetFilePath = getAssetFilePath(context, assetFile);

    boolean needCopy = false;
    SharedPreferences settings = context.getSharedPreferences(
        PREF_SETTINGS_NAME, Context.MODE_PRIVATE);
    // A missing timestamp defaults to 0, so the first run compares 0 against the real APK time and
    // resets the stored state.
    long oldApkModified = settings.getLong(APK_FILE_LAST_MODIFIED_SETTING, 0);
    long newApkModified = getApkFileLastModified(context);
    // SDK_INT is never 0, so the default forces the state reset on the first run.
    long oldAndroidVersion = settings.getInt(LAST_SEEN_ANDROID_VERSION_SETTING, 0);

    if (!areEqualTimestamps(oldApkModified, newApkModified)
        || oldAndroidVersion != Build.VERSION.SDK_INT) {
      SharedPreferences.Editor editor = settings.edit();
      // Clearing drops every per-asset flag as well, so after an APK or platform change every
      // asset is checked again on its next request, not just this one.
      editor.clear();
      editor.putLong(APK_FILE_LAST_MODIFIED_SETTING, newApkModified);
      editor.putInt(LAST_SEEN_ANDROID_VERSION_SETTING, Build.VERSION.SDK_INT);
      editor.commit();
    }

    // checking if asset is already applied
    if (!settings.getBoolean(assetFile, false) || !new File(assetFilePath).exists()) {
      // New installation or updates
      SharedPreferences.Editor editor = settings.edit();
      // The flag is stored before any copy happens. Only needCopy decides whether the caller
      // writes the file, so a failed write is retried only when the file is missing.
      editor.putBoolean(assetFile, true);
      editor.commit();

      // Copy unless an identical file is already in place
      try {
        // An existing file whose bytes already match the asset is not rewritten. Any IOException
        // while opening or comparing counts as a mismatch and forces a copy.
        needCopy = !new File(assetFilePath).exists()
                   || !StreamHelper.equals(
                         openAssetInputStream(context, assetFile), new FileInputStream(assetFilePath));
      }
      catch (IOException ex) {
        needCopy = true;
      }
    }

    return needCopy;
  }

  private static String getAssetFilePath(Context context, String assetName) {
    String assetFileName;
    // Only the last path segment is kept. For example, "bin/tool" is installed as <filesDir>/tool,
    // so two assets with the same file name share one installed file.
    if (assetName.contains(File.separator)) {
      assetFileName = new File(assetName).getName();
    }
    else {
      assetFileName = assetName;
    }

    // Installed assets always live directly in the app's private files directory.
    return context.getFilesDir().getPath() + File.separator + assetFileName;
  }

  /**
   * Get the last timestamp on APK file of the application.
   *
   * @return Timestamp of the APK file, or -1 if the package cannot be found.
   */
  private static long getApkFileLastModified(Context context) {
    String applicationCacheFile;
    try {
      applicationCacheFile =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
      File fileCacheLastModified = new File(applicationCacheFile);
      return fileCacheLastModified.lastModified();
    }
    catch (PackageManager.NameNotFoundException e) {
      // -1 is stored like any other value. It matches on later calls for as long as the package
      // lookup keeps failing.
      return -1;
    }
  }

  /**
   * Determines if the device has Intel of the x86 architecture.
   */
  public static boolean isIntelX86Architecture() {
    // The secondary ABI is checked too, so a device that lists x86 only as CPU_ABI2 takes the x86
    // paths.
    return "x86".equals(Build.CPU_ABI) || "x86".equals(Build.CPU_ABI2);
  }

  /**
   * Determines if the device has the arm64-v8a architecture.
   */
  public static boolean isArm64Architecture() {
    // Only the primary ABI is checked here.
    return "arm64-v8a".equals(Build.CPU_ABI);
  }

  /**
   * Compares two APK timestamps. Usually a timestamp of APK changes on update.
   */
  private static boolean areEqualTimestamps(long t1, long t2) {
    return t1 == t2;
  }
}
