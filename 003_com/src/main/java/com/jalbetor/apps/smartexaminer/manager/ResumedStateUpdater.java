/*
 * Runs on the event thread after the worker leaves its pause loop, re-enabling the button as Pause
 * Sending.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ResumedStateUpdater implements Runnable {

  private SendingWorker worker;

  ResumedStateUpdater(SendingWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void run() {
    worker.panel.pauseButton.setEnabled(true);
    worker.panel.pauseButton.setText("Pause Sending");
  }

}
