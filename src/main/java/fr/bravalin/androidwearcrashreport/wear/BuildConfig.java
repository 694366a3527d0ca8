package fr.bravalin.androidwearcrashreport.wear;

import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@ClassMetadata(clazz = 4230152449345036080L, container = 4230152449345036080L, user = true)
public final class BuildConfig {
    @FieldMetadata(field = 2173848102596088360L)
    public static final String APPLICATION_ID = "fr.bravalin.androidwearcrashreport.wear";

    @FieldMetadata(field = -4082975782068429831L)
    public static final String BUILD_TYPE = "release";

    @FieldMetadata(field = 1113545502838606268L)
    public static final String FLAVOR = "";

    @FieldMetadata(field = 1551121431564099120L)
    public static final int VERSION_CODE = 1;

    @FieldMetadata(field = 1574128452670832044L)
    public static final String VERSION_NAME = "1.0";

    @FieldMetadata(field = -1397008846492364139L)
    public static final boolean DEBUG = false;

    @MethodMetadata(method = -806616894958303731L)
    public BuildConfig() {

    }
}
