/*
 * Gives a PreferenceActivity the AppCompat toolbar, action bar and theming by sending content,
 * menu, title and lifecycle calls to one lazily created AppCompatDelegate. Subclasses use
 * setSupportActionBar and getSupportActionBar as on an AppCompat activity. Most lifecycle
 * overrides run the platform method first and then pass the same event to the delegate. onCreate
 * is the exception, and sets up the delegate before the platform. Every method reports entry and
 * any thrown error to RT, then rethrows so the caller sees the original failure.
 */
package com.jalnetra.wearlibrary.phone.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -2772107454595282056L, container = -2772107454595282056L, user = true)
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
  @MethodMetadata(method = 582443581983014048L)
  public AppCompatPreferenceActivity() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(809697635593236355L, null);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 809697635593236355L, null);
      throw $x;
    }
  }
  /**
   * Built on first use by getDelegate and reused afterwards; the forwarding methods only reach it
   * through getDelegate, so they never see it null.
   */
  @FieldMetadata(field = 2345831167146506707L)
  private AppCompatDelegate mDelegate;

  @Override
  @MethodMetadata(method = -219028450301434309L)
  protected void onCreate(Bundle savedInstanceState) {
    try {
      // Runs on every onCreate, outside the enter toggle, and hands this activity and fixed
      // settings to RT before any other work.
      RT.onContext(this, 1614865880208L, "documentsMobileRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/YOUR_PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/YOUR_PROJECT_ID");
      if($ON_ENTER_TOGGLE) RT.onEnter(618932131505786789L, this, savedInstanceState);

      // installViewFactory must come before super.onCreate so the delegate's inflater factory is
      // in place before any layout is inflated. In a normal lifecycle this is also the first
      // getDelegate call, so it creates the delegate.
      getDelegate().installViewFactory();
      getDelegate().onCreate(savedInstanceState);
      // The platform onCreate runs last, after the delegate has been given the same bundle.
      super.onCreate(savedInstanceState);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 618932131505786789L, this, savedInstanceState);
      // Rethrowing a caught Throwable compiles without a throws clause because the try body can
      // only throw unchecked exceptions.
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = 2110959680032393025L)
  protected void onPostCreate(Bundle savedInstanceState) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(81147626924968827L, this, savedInstanceState);

      // Unlike onCreate, the platform runs first here, so the delegate acts after the platform's
      // post-create setup.
      super.onPostCreate(savedInstanceState);
      getDelegate().onPostCreate(savedInstanceState);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 81147626924968827L, this, savedInstanceState);
      throw $x;
    }
  }

  @MethodMetadata(method = 1000243845981006656L)
  public ActionBar getSupportActionBar() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-7116102013766724320L, this);

      // Returns whatever action bar the delegate holds, which can be null when it has none.
      return getDelegate().getSupportActionBar();
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -7116102013766724320L, this);
      throw $x;
    }
  }

  @MethodMetadata(method = 1937210439866454405L)
  public void setSupportActionBar(@Nullable Toolbar toolbar) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-2227420262821571433L, this, toolbar);

      // A null toolbar is allowed, as the annotation marks, and is passed on as is.
      getDelegate().setSupportActionBar(toolbar);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -2227420262821571433L, this, toolbar);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -5171644834167016368L)
  public MenuInflater getMenuInflater() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-1324241105500893720L, this);

      // Menus are inflated through the delegate's inflater instead of the platform's, so AppCompat
      // menu attributes apply.
      return getDelegate().getMenuInflater();
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -1324241105500893720L, this);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -3482438475350507409L)
  public void setContentView(@LayoutRes int layoutResID) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(2280915889587357309L, this, layoutResID);

      // Content goes into the delegate's own content area instead of straight into the window, so
      // the AppCompat layout surrounds it. All three setContentView forms and addContentView
      // follow this rule.
      getDelegate().setContentView(layoutResID);
    } catch (Throwable $x) {
      // The int is boxed explicitly for RT's argument list; the enter hook boxes it implicitly.
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 2280915889587357309L, this, new Integer(layoutResID));
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = 1647367075267377433L)
  public void setContentView(View view) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(2756252419886386267L, this, view);

      getDelegate().setContentView(view);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 2756252419886386267L, this, view);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -2879078862119709103L)
  public void setContentView(View view,
      ViewGroup.LayoutParams params) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-425313609757165965L, this, view, params);

      getDelegate().setContentView(view, params);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -425313609757165965L, this, view, params);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = 2566236949124611164L)
  public void addContentView(View view,
      ViewGroup.LayoutParams params) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(4351770117583448648L, this, view, params);

      getDelegate().addContentView(view, params);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 4351770117583448648L, this, view, params);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = 4091825610358301212L)
  protected void onPostResume() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(3463041257263503200L, this);

      // The platform runs first and the delegate second, the same order used by onStop, onDestroy
      // and onConfigurationChanged.
      super.onPostResume();
      getDelegate().onPostResume();
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 3463041257263503200L, this);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = 5917758171898323777L)
  protected void onTitleChanged(CharSequence title,
      int color) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-1103950659878001277L, this, title, new Integer(color));

      super.onTitleChanged(title, color);
      // Only the title reaches the delegate; the color argument is used by the platform call
      // alone.
      getDelegate().setTitle(title);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -1103950659878001277L, this, title, new Integer(color));
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -324424566046924175L)
  public void onConfigurationChanged(Configuration newConfig) {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(989681645900708371L, this, newConfig);

      super.onConfigurationChanged(newConfig);
      // Forwarding the new configuration lets the delegate update its views for the change.
      getDelegate().onConfigurationChanged(newConfig);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 989681645900708371L, this, newConfig);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -2314131662961124391L)
  protected void onStop() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-2169051946179826693L, this);

      super.onStop();
      getDelegate().onStop();
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -2169051946179826693L, this);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -1733426829031967975L)
  protected void onDestroy() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(3644103467660927107L, this);

      super.onDestroy();
      // The delegate is torn down only after the platform's own teardown has finished.
      getDelegate().onDestroy();
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 3644103467660927107L, this);
      throw $x;
    }
  }

  @Override
  @MethodMetadata(method = -8547341899364735400L)
  public void invalidateOptionsMenu() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(2226425773744606860L, this);

      // This is sent only to the delegate and not to super, so the AppCompat action bar rebuilds
      // the menu.
      getDelegate().invalidateOptionsMenu();
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 2226425773744606860L, this);
      throw $x;
    }
  }

  @MethodMetadata(method = -574913181699289299L)
  private AppCompatDelegate getDelegate() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-554711111182884425L, this);

      // The first call from any method builds the delegate with this activity as host and a null
      // callback; later calls return the same instance. There is no locking, so calls must come
      // from one thread.
      if (mDelegate == null) {
        mDelegate = AppCompatDelegate.create(this, null);
      }
      return mDelegate;
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -554711111182884425L, this);
      throw $x;
    }
  }

  /**
   * Both toggles default to false, so the enter and throw hooks are skipped until set. The
   * onContext and onClassInit calls are not gated by them.
   */
  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(AppCompatPreferenceActivity.class);
  }
}
