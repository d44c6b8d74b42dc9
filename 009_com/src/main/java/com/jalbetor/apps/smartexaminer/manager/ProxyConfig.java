/*
 * Holds proxy settings in static fields and, when apply is called, turns them into JVM-wide
 * networking system properties and a default Authenticator. The master enabled flag decides
 * everything: when it is off, every proxy property is cleared and no authenticator is set. When it
 * is on, the HTTP block runs first, then the SOCKS block, then a final check that drops the
 * authenticator when neither proxy kind is on. With useSystemProxies, SystemProxyDetector first
 * overwrites httpHost and httpPort from the operating system's proxy, and the SOCKS settings are
 * skipped.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public final class ProxyConfig {
    
    public static boolean httpEnabled;
    
    public static String httpHost = "";
    
    public static String httpPort = "80";
    
    public static String httpUser = "";
    
    public static String httpPassword = "";
    
    public static boolean socksEnabled;
    
    public static String socksHost = "";
    
    public static String socksPort = "1080";
    
    public static String socksUser = "";
    
    public static String socksPassword = "";
    
    public static boolean httpAuthEnabled;
    
    public static boolean socksAuthEnabled;
    
    /**
     * Default hosts that bypass the proxy: localhost, the 127 loopback range and IPv6 loopback;
     * apply restores this value whenever HTTP proxying is off.
     */
    public static String nonProxyHosts = "localhost|127.*|[::1]";
    
    public static boolean useSystemProxies;
    
    public static boolean enabled;
    
    /**
     * Created lazily by getInstance; the settings themselves are static, so any instance sees the
     * same values.
     */
    private static ProxyConfig instance = null;
    
    private ProxyConfig() {}
    
    public static ProxyConfig getInstance() {
        if (instance == null) {
            instance = new ProxyConfig();
        }
        return instance;
    }
    
    public final void apply() {
        if (enabled) {
            if (useSystemProxies) {
                System.setProperty("java.net.useSystemProxies", "true");
                // Detection runs in the constructor and rewrites httpHost and httpPort before they
                // are copied below.
                new SystemProxyDetector(this);
            } else {
                System.setProperty("java.net.useSystemProxies", "false");
            }
            if (httpEnabled || useSystemProxies) {
                // The same host and port are used for both HTTP and HTTPS.
                System.setProperty("http.proxyHost", httpHost);
                System.setProperty("http.proxyPort", httpPort);
                System.setProperty("http.nonProxyHosts", nonProxyHosts);
                System.setProperty("https.proxyHost", httpHost);
                System.setProperty("https.proxyPort", httpPort);
                // Credentials are set only for a manually configured proxy; with system proxies,
                // any earlier authenticator is removed instead.
                if (httpAuthEnabled && !useSystemProxies) {
                    Authenticator.setDefault(new ProxyAuthenticator(this, httpUser, httpPassword));
                } else if (useSystemProxies) {
                    Authenticator.setDefault(null);
                }
            } else {
                // HTTP proxying is off: host and port are cleared and the bypass list is reset to
                // its default.
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
            }
            // This runs after the HTTP block. With both kinds of authentication on, one
            // authenticator answers each proxy type with its own credentials, and other servers with none.
            if (socksEnabled && !useSystemProxies) {
                System.setProperty("socksProxyHost", socksHost);
                System.setProperty("socksProxyPort", socksPort);
                if (socksAuthEnabled) {
                    System.setProperty("java.net.socks.username", socksUser);
                    System.setProperty("java.net.socks.password", socksPassword);
                    if (httpEnabled && httpAuthEnabled) {
                        Authenticator.setDefault(new Authenticator() {
                            @Override
                            protected PasswordAuthentication getPasswordAuthentication() {
                                String protocol = getRequestingProtocol();
                                if (protocol != null && protocol.startsWith("SOCKS")) {
                                    // The static fields are read at each challenge, so later edits
                                    // to the SOCKS or HTTP credentials take effect without calling
                                    // apply again.
                                    return new PasswordAuthentication(socksUser, socksPassword.toCharArray());
                                }
                                return getRequestorType() == RequestorType.PROXY
                                        ? new PasswordAuthentication(httpUser, httpPassword.toCharArray()) : null;
                            }
                        });
                    } else {
                        // Reached when the HTTP proxy is off or needs no credentials, so the SOCKS
                        // pair is the only one given.
                        Authenticator.setDefault(new ProxyAuthenticator(this, socksUser, socksPassword));
                    }
                }
            } else {
                // SOCKS is off or system proxies are in use: host, port and SOCKS credentials are
                // dropped.
                System.clearProperty("socksProxyHost");
                System.clearProperty("socksProxyPort");
                System.clearProperty("java.net.socks.username");
                System.clearProperty("java.net.socks.password");
            }
            // When neither proxy kind is on, no authenticator is kept, even if an authentication
            // flag is set.
            if (!httpEnabled && !socksEnabled) {
                Authenticator.setDefault(null);
            }
        } else {
            // When disabled, every proxy property and the default authenticator are cleared, and
            // the bypass list is reset to its default.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            System.clearProperty("socksProxyHost");
            System.clearProperty("socksProxyPort");
            System.clearProperty("java.net.socks.username");
            System.clearProperty("java.net.socks.password");
            Authenticator.setDefault(null);
        }
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    public static boolean isHttpAuthEnabled() {
        return httpAuthEnabled;
    }
    
    public static String getHttpUser() {
        return httpUser;
    }
    
    public static String getHttpPassword() {
        return httpPassword;
    }
}
