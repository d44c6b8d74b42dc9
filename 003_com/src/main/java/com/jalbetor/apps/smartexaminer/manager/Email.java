/*
 * Builds and sends one HTML email over SMTP, taking the server, credentials, port and security
 * mode from LookupTables. The constructors store the addresses, subject, body, host and
 * credentials. send() then sets the JavaMail session properties and opens a session, with a
 * password authenticator only when authentication is on. It composes a MimeMessage and passes it
 * to Transport. The result goes to a MailSendCallback, which must be set with setCallback before
 * send to be notified, and setSenderName rewrites the From header as "name <address>".
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class Email {
    private String host;
    /**
     * Package-private; MailAuthenticator reads these two fields directly from an Email instance.
     */
    String username;
    String password;

    private String fromHeader;
    private String fromAddress;
    private String recipients;
    private String subject;
    private String body;

    private String senderName;

    private MailSendCallback callback;

    public Email(String from, String recipients, String subject, String message) {
        fromAddress = from;
        fromHeader = from;
        this.recipients = recipients;
        this.subject = subject;
        this.body = message;
        host = LookupTables.mailServer;
        username = LookupTables.mailUsername;
        password = LookupTables.mailPassword;
        // The sender name starts as the address itself, so for "x@host" the header reads "x@host
        // <x@host>" until setSenderName is called again.
        setSenderName(from);
    }

    public Email(String recipients, String subject, String message) {
        // LookupTables.defaultEmail becomes both the sender address and the sender name.
        this(LookupTables.defaultEmail, recipients, subject, message);
    }

    public final void send() {
        //1) get the session object
        Properties props = new Properties();
        // When mailUseAuth is false no auth property is set, and the session below is created
        // without an authenticator.
        if (LookupTables.mailUseAuth) {
            props.put("mail.smtp.auth", "true");
        }

        if (LookupTables.mailSecurity == MailSecurity.TLS) {
            props.put("mail.smtp.starttls.enable", "true");
        } else if (LookupTables.mailSecurity == MailSecurity.SSL) {
            props.put("mail.smtp.socketFactory.port", String.valueOf(LookupTables.mailPort));
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }

        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(LookupTables.mailPort));

        Session session;
        if (LookupTables.mailUseAuth) {
            session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    // Credentials are read when the session asks for them, from the fields filled
                    // in at construction.
                    return new PasswordAuthentication(username, password);
                }
            });
        } else {
            session = Session.getInstance(props);
        }

        //2) compose message
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromHeader));
            // InternetAddress.parse accepts a comma-separated list, so several recipients can be
            // given; a malformed list throws a MessagingException, which the catch below handles.
            message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(recipients));
            message.setSubject(subject);
            message.setContent(body, "text/html");
            //3) send message
            Transport.send(message);
            // Without a callback a successful send just returns.
            if (callback == null) {
                return;
            }
            callback.onSuccess();
        } catch (MessagingException e) {
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
    }

    public final void setCallback(MailSendCallback callback) {
        this.callback = callback;
    }

    public final void setSenderName(String name) {
        senderName = name;
        // fromAddress is unchanged; only the display part of the header changes, and it takes
        // effect on the next send.
        fromHeader = senderName + " <" + fromAddress + ">";
    }
}
