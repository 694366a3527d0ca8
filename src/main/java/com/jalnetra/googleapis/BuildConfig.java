package com.jalnetra.googleapis;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = -1436598421935165636L, container = -1436598421935165636L, user = true)
public final class BuildConfig {
  @FieldMetadata(field = -2815828239478520112L)
  public static final String BUILD_TYPE = "release";

  @FieldMetadata(field = -2222391510457805265L)
  public static final String APPLICATION_ID = "com.jalnetra.googleapis";

  @FieldMetadata(field = 77601153340635840L)
  public static final boolean DEBUG = false;

  @FieldMetadata(field = -919748191451910531L)
  public static final String FLAVOR = "";

  @FieldMetadata(field = 2481223467421509265L)
  public static final int VERSION_CODE = 1;

  @FieldMetadata(field = 2505044714413089893L)
  public static final String VERSION_NAME = "1.0";

  @MethodMetadata(method = -2916320276246462752L)
  public BuildConfig() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(3697404212603939712L, null);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 3697404212603939712L, null);
      throw $x;
    }
  }

  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(BuildConfig.class);
  }
}
