/*
 * Gives JavaMail the username and password of an Email instance, reading its package-private
 * fields each time the session asks for credentials.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class MailAuthenticator extends Authenticator {
    private Email mailSender;

    MailAuthenticator(Email mailSender) {
        this.mailSender = mailSender;
    }

    @Override
    protected final PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(mailSender.username, mailSender.password);
    }

}
