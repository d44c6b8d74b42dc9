package com.jalbetor.apps.smartexaminer.manager;

/**
 * Confirms on the event thread that the worker left its pause loop.
 */
final class ResumedStateUpdater implements Runnable {

  private EmailSendWorker worker;

  ResumedStateUpdater(EmailSendWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void run() {
    worker.form.pauseButton.setEnabled(true);
    worker.form.pauseButton.setText("Pause Sending");
  }

}
