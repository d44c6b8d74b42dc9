package com.jalbetor.apps.smartexaminer.manager;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Returns the same fixed credentials for every authentication request it receives.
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
        return credentials;
    }
}
