/*
 * Base activity for the watch screens. onCreate sets the layout and theme, then runs the framework
 * creation, enables ambient mode and registers for license updates, and only after that builds the
 * drawer and keyboard. setContentView puts each subclass view into that drawer, and activity
 * results, destruction and ambient events are passed on to the drawer and keyboard. Subclasses use
 * overridable hooks: onUpdateLicensed receives license changes, and requiresFastInternet makes
 * onStart request a Wi-Fi or cellular network that onStop releases. Many methods also call
 * RT.onEnter on entry and RT.onThrow on any exception before rethrowing it unchanged, gated by the
 * two static flags.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;
import android.view.View;

import com.jalnetra.googleapis.GoogleApiProviderBase;
import com.jalnetra.wearlibrary.wear.connection.Connection;
import com.jalnetra.wearlibrary.wear.features.CompanionApp;
import com.jalnetra.wearlibrary.wear.features.LicenseState;
import com.jalnetra.wearlibrary.wear.util.ActivityRunningBroadcaster;
import com.jalnetra.wearlibrary.wear.util.AppTheme;
import com.jalnetra.wearlibrary.wear.util.VersionHelper;
import com.jalnetra.wearlibrary.wear.util.WatchLayout;
import com.jalnetra.wearlibrary.wear.views.ActivityDrawer;
import com.jalnetra.wearlibrary.wear.views.Keyboard;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

import java.lang.invoke.MethodHandles;

/**
 * Base of the watch screens: the content sits in an {@link ActivityDrawer} with the action
 * drawer below it, and a {@link Keyboard} serves the text fields of the screen.
 * <p>
 * It enables ambient mode, forwards license updates, handles
 * runtime permission requests and can acquire a fast network connection.
 */
@ClassMetadata(clazz = 213099078693837135L, container = 213099078693837135L, user = true)
public class WearActivityBase extends WearableActivity {
  /**
   * Read at the start of each method that calls RT; when set, RT.onEnter receives that method's id
   * and arguments.
   */
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  /**
   * When set, RT.onThrow receives the exception before the catch block rethrows it, so callers
   * still see the same exception.
   */
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;
  static {
    // Registers the class with RT when the class is loaded.
    RT.onClassInit(WearActivityBase.class);
  }

  /**
   * Request code passed to requestPermissions; the answer arrives in onRequestPermissionsResult.
   */
  @FieldMetadata(field = 4721930484546184365L)
  private static final int REQUEST_PERMISSIONS = 3442;

  /**
   * Told by onResume and onPause when the screen is resumed or paused.
   */
  @FieldMetadata(field = 2021800181084077095L)
  private ActivityRunningBroadcaster activityRunningBroadcaster;

  /**
   * Created in onCreateWearableActivity and registered with LicenseState.
   */
  @FieldMetadata(field = 367433345099998080L)
  private LicenseState.OnUpdateLicensedListener onUpdateLicensedListener;

  /**
   * Non-null only between a network request made in startAcquiringFastInternet and onStop; onStop
   * uses it to tell whether there is a network to release.
   */
  @FieldMetadata(field = -4278684649340285096L)
  private ConnectivityManager.NetworkCallback networkCallback;
  /**
   * Set by checkPermissions when it shows a request; run and cleared by the next
   * onRequestPermissionsResult.
   */
  @FieldMetadata(field = 95902594799790357L)
  private Runnable permissionsGrantedRunnable;

  /**
   * Besides the framework constructor, it only reports entry to RT.
   */
  @MethodMetadata(method = -1471217192817536448L)
  public WearActivityBase() {
    super();
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(2170668716499444783L, null);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 2170668716499444783L, null);
      throw $$user;
    }
  }

    /**
     * Request code for the companion app install screen.
     */
    private static final int REQUEST_INSTALL_COMPANION_APP = 7309;

    /**
     * Built in onCreate; setContentView, getDrawer and the forwarding methods rely on it, so
     * subclasses must call super.onCreate before setContentView.
     */
    private ActivityDrawer drawer;
    private Keyboard keyboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout and theme come before the framework onCreate inside onCreateWearableActivity, so
        // views created afterwards use this theme.
        WatchLayout.init(this);
        setTheme(AppTheme.getAppTheme(this));
        onCreateWearableActivity(savedInstanceState);

        drawer = new ActivityDrawer(this);
        keyboard = new Keyboard(this);
        // super.setContentView is used because this class's own setContentView would try to put
        // the drawer inside itself.
        super.setContentView(drawer);
    }

  @MethodMetadata(method = 215838139421482775L)
  private void onCreateWearableActivity(Bundle savedInstanceState) {
    try {
      // RT.onContext receives this activity and fixed settings before the entry hook and the
      // framework onCreate run.
      RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID_PLACEHOLDER/audience/dev/current.probes",
        "https://probes.raldavio.com/project/PROJECT_ID_PLACEHOLDER/audience/public/current.probes",
        "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID_PLACEHOLDER");
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-68533154832988345L, this, savedInstanceState);
      super.onCreate(savedInstanceState);

      setAmbientEnabled();

      activityRunningBroadcaster = new ActivityRunningBroadcaster(this);

      // Forward license updates unless the activity is already destroyed
      onUpdateLicensedListener = new LicenseState.OnUpdateLicensedListener() {
         @OnEnterToggle
         private static boolean $ON_ENTER_TOGGLE;
         @OnThrowToggle
         private static boolean $ON_THROW_TOGGLE;
         static {
           RT.onClassInit(MethodHandles.lookup().lookupClass());
         }

        @MethodMetadata(method = 1567565788880273424L)
        @Override
        public void onUpdateLicensed() {
          try {
            if ($ON_ENTER_TOGGLE)
              RT.onEnter(-539569897183590240L, this);
            if (!isDestroyed()) {
              WearActivityBase.this.onUpdateLicensed();
            }
          }
          catch(Throwable $$user) {
            if ($ON_THROW_TOGGLE) RT.onThrow($$user, -539569897183590240L, this);
            throw $$user;
          }
        }
      };
      // When the app is not the full version, a license query is started, and its outcome arrives
      // through the listener registered here.
      LicenseState.addOnUpdateLicensedListenerListener(this, onUpdateLicensedListener);
      if (!LicenseState.isFullVersion(this)) {
        LicenseState.queryLicenseState(this);
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -68533154832988345L, this, savedInstanceState);
      throw $$user;
    }
  }

  /**
   * Does nothing beyond the RT hook; subclasses override it to react to license changes, and the
   * listener calls it only while the activity is not destroyed.
   */
  @MethodMetadata(method = -1315066333744291793L)
  protected void onUpdateLicensed() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-3029191585477529265L, this);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -3029191585477529265L, this);
      throw $$user;
    }
  }

  @MethodMetadata(method = -2822906859018868903L)
  @Override
  protected void onStart() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(2934100658910672185L, this);
      super.onStart();

      // A fast network is requested only on Android Wear 2, and only when a subclass returns true
      // from requiresFastInternet.
      if (VersionHelper.isAndroidWear2(this) && requiresFastInternet()) {
        startAcquiringFastInternet();
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 2934100658910672185L, this);
      throw $$user;
    }
  }

  @MethodMetadata(method = -1624004288108284204L)
  protected void checkPermissions(String... permissions) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(639377531635881844L, (Object) this, (Object) permissions);
      // Same check, with no runnable to run afterwards.
      checkPermissions(null, permissions);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 639377531635881844L, (Object) this, (Object) permissions);
      throw $$user;
    }
  }

  @MethodMetadata(method = 7364957368967448185L)
  protected void checkPermissions(Runnable onSuccessRunnable, String... permissions) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-7407265899566085687L, this, onSuccessRunnable, permissions);
      // When all permissions are held, the runnable runs at once, inside this call; otherwise it
      // is kept and the system request is shown.
      if (hasPermissions(permissions)) {
        if (onSuccessRunnable != null) {
          onSuccessRunnable.run();
        }
      }
      else {
        // A second request made before the answer replaces the saved runnable, so only the latest
        // one runs.
        this.permissionsGrantedRunnable = onSuccessRunnable;
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -7407265899566085687L, this, onSuccessRunnable, permissions);
      throw $$user;
    }
  }

  @MethodMetadata(method = 312797997795783264L)
  private boolean hasPermissions(String... permissions) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-2521374944163345216L, (Object) this, (Object) permissions);
      // An empty list counts as granted; the first missing permission ends the check.
      for (String permission : permissions) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }

      return true;
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -2521374944163345216L, (Object) this, (Object) permissions);
      throw $$user;
    }
  }

  @MethodMetadata(method = 553061964711503515L)
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(6983943853233604235L, this, new Integer(requestCode), permissions, grantResults);
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      // Every result is also handed to GoogleApiProviderBase.
      GoogleApiProviderBase.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

      // The saved runnable runs once and is then cleared, so a later result cannot run it again.
      if (permissionsGrantedRunnable != null) {
        permissionsGrantedRunnable.run();
        permissionsGrantedRunnable = null;
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 6983943853233604235L, this, new Integer(requestCode), permissions, grantResults);
      throw $$user;
    }
  }

  @MethodMetadata(method = 2276461423001233173L)
  @Override
  protected void onStop() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(2403769103947789605L, this);
      super.onStop();

      // Passing null to bindProcessToNetwork sends the process's traffic back to the default
      // network; the request is then withdrawn and the field cleared, so a later onStart can
      // request again.
      if (networkCallback != null) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.bindProcessToNetwork(null);
        connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
        Log.d("Network", "Fast network connection requirement lifted");
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 2403769103947789605L, this);
      throw $$user;
    }
  }

  @MethodMetadata(method = -2741892236172832465L)
  protected boolean requiresFastInternet() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(7338022210622787663L, this);
      // Defaults to false; subclasses that need a Wi-Fi or cellular link override it.
      return false;
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 7338022210622787663L, this);
      throw $$user;
    }
  }

  @MethodMetadata(method = -1246648973417097000L)
  private void startAcquiringFastInternet() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-739955453716944248L, this);
      // Without CHANGE_NETWORK_STATE nothing is requested and networkCallback stays null, so
      // onStop has nothing to release.
      if (hasPermissions(Manifest.permission.CHANGE_NETWORK_STATE)) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        this.networkCallback = new ConnectivityManager.NetworkCallback() {
           @OnEnterToggle
           private static boolean $ON_ENTER_TOGGLE;
           @OnThrowToggle
           private static boolean $ON_THROW_TOGGLE;
           static {
             RT.onClassInit(MethodHandles.lookup().lookupClass());
           }

          @MethodMetadata(method = -2844856764402285689L)
          @Override
          public void onAvailable(Network network) {
            try {
              if ($ON_ENTER_TOGGLE)
                RT.onEnter(1469273921198190924L, this, network);
              // Binding the whole process makes its later network traffic use this network instead
              // of the default one.
              if (connectivityManager.bindProcessToNetwork(network)) {
                Log.d("Network", "Fast network connection established");
              }
              else {
                Log.d("Network", "Requesting fast network failed");
              }
            }
            catch(Throwable $$user) {
              if ($ON_THROW_TOGGLE) RT.onThrow($$user, 1469273921198190924L, this, network);
              throw $$user;
            }
          }
        };

        // A request listing several transport types is met by a network of any of them, as long as
        // that network offers internet access.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
          .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
          .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
          .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
          .build();

        Log.d("Network", "Requesting fast network");
        connectivityManager.requestNetwork(networkRequest, networkCallback);
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -739955453716944248L, this);
      throw $$user;
    }
  }

  @MethodMetadata(method = -3600847854503146640L)
  @Override
  protected void onResume() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-1365327993550765664L, this);
      super.onResume();
      // activityRunningBroadcaster follows resume here and pause in onPause.
      activityRunningBroadcaster.onResume();
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -1365327993550765664L, this);
      throw $$user;
    }
  }

  @MethodMetadata(method = -2990056619723617691L)
  @Override
  protected void onPause() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(2784085297170512037L, this);
      super.onPause();
      activityRunningBroadcaster.onPause();
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 2784085297170512037L, this);
      throw $$user;
    }
  }

    public ActivityDrawer getDrawer() {
        return drawer;
    }

    public Keyboard getKeyboard() {
        return keyboard;
    }

    @Override
    public void setContentView(View view) {
        // Subclass views go into the drawer's content area instead of replacing the drawer.
        drawer.setContentView(view);
    }

    /**
     * The library screens call this to keep the shop out of their drawer; this version adds no
     * purchase action to any drawer, so there is nothing to remove.
     */
    protected void hidePurchaseButton() {
    }

    /**
     * Runs the runnable when the phone app answers or the user chose the standalone mode;
     * otherwise offers to install the phone app, with the given message.
     */
    public void showInstallCompanionAppIfNotInstalled(final int messageRes, final Runnable runnable) {
        Connection.checkConnection(this, new Connection.ConnectionCallback() {
            @Override
            public void isConnected(boolean connected) {
                // The answer can arrive after the screen is gone; in that case neither the
                // runnable nor the install screen runs.
                if (isDestroyed()) {
                    return;
                }
                // The runnable also runs when the user chose standalone use, even with no phone
                // connection.
                if (connected || CompanionApp.userChoiceStandalone(WearActivityBase.this)) {
                    if (runnable != null) {
                        runnable.run();
                    }
                } else {
                    CompanionAppInstallActivity.show(WearActivityBase.this, REQUEST_INSTALL_COMPANION_APP, messageRes, false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The keyboard and the drawer both receive every result along with its request code.
        keyboard.onActivityResult(requestCode, resultCode, data);
        drawer.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The drawer and the keyboard are released before the framework destroy runs.
        drawer.onActivityDestroy();
        keyboard.onActivityDestroy();
        super.onDestroy();
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        // Ambient changes reach the drawer after the framework has handled them.
        drawer.onEnterAmbient(ambientDetails);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        drawer.onExitAmbient();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        drawer.onUpdateAmbient();
    }
}
