package com.jalbetor.apps.smartexaminer.manager;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Returns the same fixed credentials to the proxy's own challenges: an HTTP proxy asks as
 * RequestorType.PROXY, a SOCKS proxy asks under the SOCKS protocol. Any other server gets none.
 */
public final class ProxyAuthenticator extends Authenticator {
    
    private PasswordAuthentication credentials;
    
    private ProxyConfig config;
    
    ProxyAuthenticator(ProxyConfig config, String user, String password) {
        super();
        this.config = config;
        // A null password becomes an empty char array, so the credentials still build instead of
        // failing here.
        credentials = new PasswordAuthentication(user,
                password == null ? new char[] {} : password.toCharArray());
    }
    
    @Override
	protected final PasswordAuthentication getPasswordAuthentication() {
        String protocol = getRequestingProtocol();
        if (getRequestorType() == RequestorType.PROXY || (protocol != null && protocol.startsWith("SOCKS"))) {
            return credentials;
        }
        return null;
    }
}
