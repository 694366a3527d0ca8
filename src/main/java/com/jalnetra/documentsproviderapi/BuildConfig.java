package com.jalnetra.documentsproviderapi;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 747211022562606369L, container = 747211022562606369L, user = true)
public final class BuildConfig {
  @FieldMetadata(field = -3628553104926924408L)
  public static final String BUILD_TYPE = "release";

  @FieldMetadata(field = -4677686219262295955L)
  public static final String APPLICATION_ID = "com.jalnetra.documentsproviderapi";

  @FieldMetadata(field = -1523002880024796160L)
  public static final boolean DEBUG = false;

  @FieldMetadata(field = -716853405209565L)
  public static final String FLAVOR = "";

  @FieldMetadata(field = -1980674428180791949L)
  public static final int VERSION_CODE = 1;

  @FieldMetadata(field = -1958580773048498925L)
  public static final String VERSION_NAME = "1.0";

  @MethodMetadata(method = -1943877166643730220L)
  public BuildConfig() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(3781713085686872809L, null);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 3781713085686872809L, null);
      throw $x;
    }
  }

  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(BuildConfig.class);
  }
}
