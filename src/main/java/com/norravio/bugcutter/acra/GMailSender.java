package com.norravio.bugcutter.acra;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text mail over SMTP, signing in with the given account when it has one.
 */
public class GMailSender extends Authenticator {

    /** The SMTP server; Gmail's, with STARTTLS, unless set otherwise. */
    public static String SMTP_HOST = "smtp.gmail.com";
    /**
     * Port 587 takes plain SMTP and is upgraded with STARTTLS, enabled below; a port that expects
     * TLS from the first byte will not work with these settings.
     */
    public static int SMTP_PORT = 587;

    private final String user;
    private final String password;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /** Sends the mail from sender to the recipients, a comma-separated list of addresses. */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        // A null or empty user sends without signing in. Auth is then off and the session gets no
        // authenticator.
        boolean signIn = user != null && !user.isEmpty();
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.smtp.host", SMTP_HOST);
        props.setProperty("mail.smtp.port", String.valueOf(SMTP_PORT));
        props.setProperty("mail.smtp.auth", String.valueOf(signIn));
        props.setProperty("mail.smtp.starttls.enable", "true");
        // A new session is built on every call, so changes to SMTP_HOST or SMTP_PORT apply from
        // the next send.
        Session session = Session.getInstance(props, signIn ? this : null);

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject);
        message.setText(body, "UTF-8");
        // A malformed address in the comma-separated list throws here, before anything is sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        Transport.send(message);
    }
}
