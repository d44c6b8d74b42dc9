/*
 * Callback for one mail send that raises the panel's sent or failed count and publishes a count
 * update plus a log line through the worker. The count update carries an empty label because
 * process reads the number from the panel field. The log line names worker.examinee as it is when
 * the callback runs.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class SendResultListener implements MailSendCallback {

  private SendingWorker worker;

  SendResultListener(SendingWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void onSuccess() {
    worker.panel.sentCount++;
    worker.publishUpdate(new LabeledValue("", UpdateKind.SET_SENT_COUNT));
    worker.publishUpdate(new LabeledValue("  ++++ Email Successfully sent to the Examinee - \"" + worker.examinee + "\" ( "
        + worker.examinee.getEmail() + " )", UpdateKind.SET_LOG));
  }

  @Override
  public final void onError(String failureMessage) {
    worker.panel.failedCount++;
    worker.publishUpdate(new LabeledValue("", UpdateKind.SET_FAILED_COUNT));
    worker.publishUpdate(new LabeledValue("  XXXX Email Sending Failed to the Examinee - \"" + worker.examinee + "\" ( "
        + worker.examinee.getEmail() + " ) [Reason: " + failureMessage + "]", UpdateKind.SET_LOG));
  }

}
