package com.jalbetor.apps.smartexaminer.manager;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class Email {
    private String host;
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
        host = MailSettingsPanel.mailServer;
        username = MailSettingsPanel.mailUsername;
        password = MailSettingsPanel.mailPassword;
        setSenderName(from);
    }

    public Email(String recipients, String subject, String message) {
        this(MailSettingsPanel.defaultEmail, recipients, subject, message);
    }

    public final void send() {
        //1) get the session object
        Properties props = new Properties();
        if (MailSettingsPanel.mailUseAuth) {
            props.put("mail.smtp.auth", "true");
        }

        if (MailSettingsPanel.connectionSecurity == ConnectionSecurity.TLS) {
            props.put("mail.smtp.starttls.enable", "true");
        } else if (MailSettingsPanel.connectionSecurity == ConnectionSecurity.SSL) {
            props.put("mail.smtp.socketFactory.port", String.valueOf(MailSettingsPanel.mailPort));
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        }

        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", String.valueOf(MailSettingsPanel.mailPort));

        Session session;
        if (MailSettingsPanel.mailUseAuth) {
            session = Session.getInstance(props, new MailAuthenticator(this));
        } else {
            session = Session.getDefaultInstance(props);
        }

        //2) compose message
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(fromHeader));
            message.setRecipients(MimeMessage.RecipientType.TO, InternetAddress.parse(recipients));
            message.setSubject(subject);
            message.setContent(body, "text/html");
            //3) send message
            Transport.send(message);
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
        fromHeader = senderName + " <" + fromAddress + ">";
    }
}
