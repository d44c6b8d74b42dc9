/*
 * Gives the mail session the username and password fields of the EmailMessage it was built for
 * whenever the session asks to authenticate.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class MailAuthenticator extends Authenticator{
	private EmailMessage mailer;
	MailAuthenticator(EmailMessage instance){
		mailer = instance;
	}
	@Override
	protected final PasswordAuthentication getPasswordAuthentication(){
		return new PasswordAuthentication(mailer.username,mailer.password);
    }
}
