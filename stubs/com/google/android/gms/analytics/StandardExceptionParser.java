/* Stand-in for Google Analytics' StandardExceptionParser (com.google.android.gms.analytics): describes an exception by its root cause and the thread it happened on. */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser implements ExceptionParser {

    /**
     * additionalPackages is ignored; the library picks a stack frame with it.
     */
    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    @Override
    public String getDescription(String threadName, Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null)
            cause = cause.getCause();
        return cause.getClass().getSimpleName() + " (@" + threadName + ")";
    }
}
