package com.jalnetra.weardocuments;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.OnEnterToggle;
import com.raldavio.runtime.OnThrowToggle;
import com.raldavio.runtime.RT;

@ClassMetadata(clazz = 703493191533427949L, container = 703493191533427949L, user = true)
public final class BuildConfig {
  @FieldMetadata(field = 2745496905887869775L)
  public static final String BUILD_TYPE = "release";

  @FieldMetadata(field = -4671083237057794820L)
  public static final String APPLICATION_ID = "com.jalnetra.weardocuments";

  @FieldMetadata(field = -2115984322336521681L)
  public static final boolean DEBUG = false;

  @FieldMetadata(field = 2762200413258216336L)
  public static final String FLAVOR = "";

  @FieldMetadata(field = 4359174642731980912L)
  public static final int VERSION_CODE = 2008100010;

  @FieldMetadata(field = 4382615695378673480L)
  public static final String VERSION_NAME = "1.0.210304";

  @MethodMetadata(method = -2110789118944216727L)
  public BuildConfig() {
    try {
      if($ON_ENTER_TOGGLE) RT.onEnter(4010668117677483157L, null);
    } catch (Throwable $x) {
      if ($ON_THROW_TOGGLE) RT.onThrow($x, 4010668117677483157L, null);
      throw $x;
    }
  }

  @OnEnterToggle private static boolean $ON_ENTER_TOGGLE;

  @OnThrowToggle private static boolean $ON_THROW_TOGGLE;

  static {
    RT.onClassInit(BuildConfig.class);
  }
}
