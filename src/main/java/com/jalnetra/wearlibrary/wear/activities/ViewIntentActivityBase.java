/*
 * Base activity that shows a fixed layout and passes each intent it receives to onLoadFromIntent:
 * the launching intent from onCreate and later ones from onNewIntent. Here onLoadFromIntent does
 * nothing beyond its RT entry report, so any loading comes from an override. onPause turns off the
 * transition animation. Each method reports entry and any Throwable to RT and then rethrows.
 */
package com.jalnetra.wearlibrary.wear.activities;

import android.content.Intent;
import android.os.Bundle;

import com.jalnetra.wearlibrary.R;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 212641611026625231L, container = 212641611026625231L, user = true)
public class ViewIntentActivityBase extends WearActivityBase {
  /**
   * Static flags read by each method to decide whether entry and throws are reported to RT.
   */
  @OnEnterToggle
  private static boolean $ON_ENTER_TOGGLE;
  @OnThrowToggle
  private static boolean $ON_THROW_TOGGLE;
  static {
    RT.onClassInit(ViewIntentActivityBase.class);
  }

  @MethodMetadata(method = -2820033236118266539L)
  public ViewIntentActivityBase() {
    super();
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(6675554692105726804L, null);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 6675554692105726804L, null);
      throw $$user;
    }
  }

  @MethodMetadata(method = 299475007702736260L)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
      RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID_PLACEHOLDER/audience/dev/current.probes",
        "https://probes.raldavio.com/project/PROJECT_ID_PLACEHOLDER/audience/public/current.probes",
        "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID_PLACEHOLDER");
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-216555376799960352L, this, savedInstanceState);
      super.onCreate(savedInstanceState);

      // The layout is set before onLoadFromIntent runs, so an override can already find its views.
      setContentView(R.layout.viewintentactivity_layout);

      // Only the launching intent is null-checked; onNewIntent passes its argument on without this
      // check.
      if (getIntent() != null) {
        onLoadFromIntent(getIntent());
      }
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -216555376799960352L, this, savedInstanceState);
      throw $$user;
    }
  }

  @MethodMetadata(method = 1842619151670661728L)
  @Override
  protected void onNewIntent(android.content.Intent intent) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-350545085395014340L, this, intent);
      RT.onNewIntent(this, intent);
      super.onNewIntent(intent);

      // The new intent is passed on directly; getIntent() still returns the launching intent
      // because setIntent is not called here.
      onLoadFromIntent(intent);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -350545085395014340L, this, intent);
      throw $$user;
    }
  }

  @MethodMetadata(method = 1130557421442799344L)
  protected void onLoadFromIntent(Intent intent) {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(1110836968632134016L, this, intent);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, 1110836968632134016L, this, intent);
      throw $$user;
    }
  }

  @MethodMetadata(method = 1394010543010949776L)
  @Override
  public void onPause() {
    try {
      if ($ON_ENTER_TOGGLE)
        RT.onEnter(-392306083472622000L, this);
      super.onPause();
      // Passing 0 for both animations after super.onPause turns off the transition animation as
      // this activity leaves the screen.
      overridePendingTransition(0,0);
    }
    catch(Throwable $$user) {
      if ($ON_THROW_TOGGLE) RT.onThrow($$user, -392306083472622000L, this);
      throw $$user;
    }
  }
}
