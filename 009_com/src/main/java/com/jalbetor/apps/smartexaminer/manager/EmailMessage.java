/*
 * Builds one HTML mail and sends it over SMTP with JavaMail, using the shared mail settings in the
 * static fields of LookupTables. The constructor copies the host, username and password when the
 * message is created. send reads the authentication flag, security mode and port at the moment it
 * runs, so settings applied in between change only those. send builds the session properties and
 * adds a MailAuthenticator when authentication is on. It then sends synchronously and reports the
 * result to the listener, if one is set.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class EmailMessage{
	private String fromEmail;
	private String fromAddress;
	private String senderName;
	private String recipient;
	private String subject;
	private String body;
	private String host;
	String username;
	String password;
	private String extraHeader;
	private EmailResultListener listener;
	public EmailMessage(String from,String to,String subject,String body){
		fromAddress = from;
		fromEmail = from;
		recipient = to;
		this.subject = subject;
		this.body = body;
		this.host = LookupTables.mailServer;
		this.username = LookupTables.mailUsername;
		this.password = LookupTables.mailPassword;
		// The from address also serves as the display name, so address A goes out as "A <A>" until
		// setSenderName gives a different name.
		setSenderName(from);
	}
	public EmailMessage(String to,String subject,String body){
		this(LookupTables.defaultEmail,to,subject,body);
	}
	public final void send(){
		Properties props=new Properties();
		if(LookupTables.mailUseAuth)
			props.put("mail.smtp.auth", "true");
		if(LookupTables.mailSecurity==MailSecurity.TLS)
			props.put("mail.smtp.starttls.enable", "true");
		else if(LookupTables.mailSecurity==MailSecurity.SSL){
			props.put("mail.smtp.socketFactory.port", ""+LookupTables.mailPort);
        	props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
		}
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", ""+LookupTables.mailPort);
        Session session = null;
        if(LookupTables.mailUseAuth)
        	session = Session.getInstance(props, new MailAuthenticator(this));
        else
        	session = Session.getInstance(props);
    	try{
    		MimeMessage message = new MimeMessage(session);
    		message.setFrom(new InternetAddress(fromAddress));
    		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipient));
    		message.setSubject(subject);
    		message.setContent(body, "text/html");
    		Transport.send(message);
    		if(listener != null)
				listener.onSuccess();
    	}catch(MessagingException e){
    		if(listener != null)
				listener.onFailure(e.getMessage());
    	}
	}
	public final void setListener(EmailResultListener listener){
		this.listener = listener;
	}
	public final void setSenderName(String sender){
		senderName = sender;
		fromAddress = senderName + " <" + fromEmail + ">";
	}
}
