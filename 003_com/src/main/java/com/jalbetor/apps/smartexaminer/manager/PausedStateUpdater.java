/*
 * Runs on the event thread once the worker has seen the pause, showing the paused status and
 * re-enabling the button as Resume Sending.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class PausedStateUpdater implements Runnable {

  private SendingWorker worker;

  PausedStateUpdater(SendingWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void run() {
    worker.panel.statusLabel.setText("Paused!!!");
    worker.panel.pauseButton.setEnabled(true);
    worker.panel.pauseButton.setText("Resume Sending");
  }

}
