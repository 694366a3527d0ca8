/* Stand-in for the Android support annotations library (android.support.annotation): a marker, checked by no tool here. */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    int api() default 1;
}
