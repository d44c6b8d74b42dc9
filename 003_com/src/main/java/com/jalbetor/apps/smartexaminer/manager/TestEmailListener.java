/*
 * Callback for a single test send that reports the outcome in a dialog over the editor's host,
 * adding connection advice when the send reports an error.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class TestEmailListener implements MailSendCallback {

  private MailEditorPanel view;

  TestEmailListener(MailEditorPanel view) {
    this.view = view;
  }

  @Override
  public final void onSuccess() {
    JOptionPane.showMessageDialog(view.host, "The Test Email has been successfully sent.");
  }

  @Override
  public final void onError(String failureMessage) {
    JOptionPane.showMessageDialog(view.host, "An Error was discovered: " + failureMessage
        + "\n\nPlease ensure you have a working internet connection and that all connection to the mail server"
        + "\nis permitted by any proxy server and/or firewall.", "Mail Sending Error",
        JOptionPane.ERROR_MESSAGE);
  }

}
