/*
 * Lists the transport security choices for outgoing mail; parse matches names ignoring case and
 * outer spaces, falling back to NONE for anything else, and toString yields the lowercase name
 * parse accepts.
 */
package com.jalbetor.apps.smartexaminer.manager;

public enum ConnectionSecurity {

    NONE, TLS, SSL;

    public static ConnectionSecurity parse(String securityName) {
        switch (securityName.trim().toLowerCase()) {
            case "none":
                return ConnectionSecurity.NONE;
            case "tls":
                return ConnectionSecurity.TLS;
            case "ssl":
                return ConnectionSecurity.SSL;
            default:
                return ConnectionSecurity.NONE;
        }
    }

    @Override
    public final String toString() {
        return super.toString().toLowerCase();
    }
}
