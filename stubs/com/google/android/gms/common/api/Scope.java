/* Stand-in for Play Services' Scope (com.google.android.gms.common.api): the name of an OAuth scope asked for at sign-in. */
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    public String getScopeUri() {
        return scopeUri;
    }
}
