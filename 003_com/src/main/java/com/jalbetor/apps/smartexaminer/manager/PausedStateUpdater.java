package com.jalbetor.apps.smartexaminer.manager;

/**
 * Confirms on the event thread that the worker is paused, and offers Resume.
 */
final class PausedStateUpdater implements Runnable {

  private EmailSendWorker worker;

  PausedStateUpdater(EmailSendWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void run() {
    worker.form.statusLabel.setText("Paused!!!");
    worker.form.pauseButton.setEnabled(true);
    worker.form.pauseButton.setText("Resume Sending");
  }

}
