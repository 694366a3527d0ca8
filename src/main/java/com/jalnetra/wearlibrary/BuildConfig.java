package com.jalnetra.wearlibrary;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -69245127594039800L, container = -69245127594039800L, user = true)
public final class BuildConfig {
  @FieldMetadata(field = -2806206721248574515L)
  public static final String BUILD_TYPE = "release";

  @FieldMetadata(field = -1818471367771563800L)
  public static final String APPLICATION_ID = "com.jalnetra.wearlibrary";

  @FieldMetadata(field = -2646418981589343051L)
  public static final boolean DEBUG = false;

  @FieldMetadata(field = -2826357132863632000L)
  public static final String FLAVOR = "";

  @FieldMetadata(field = 1226486366337069100L)
  public static final int VERSION_CODE = 1;

  @FieldMetadata(field = 1249185669918360048L)
  public static final String VERSION_NAME = "1.0";

  @MethodMetadata(method = 1704251097323243225L)
  public BuildConfig() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(-2258697493925054865L, null);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, -2258697493925054865L, null);
      throw $x;
    }
  }

  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(BuildConfig.class);
  }
}
