/*
 * Receives the result of Email.send: onSuccess after delivery, onError with the exception message.
 */
package com.jalbetor.apps.smartexaminer.manager;

public interface MailSendCallback {
    public void onSuccess();

    public void onError(String error);
}
