/* Stand-in for the raldavio instrumentation runtime (third-party, not available): inert, nothing is hooked or sent. */
package com.raldavio.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ClassMetadata {
    long clazz();

    long container() default 0;

    boolean user() default false;
}
