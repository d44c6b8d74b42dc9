/*
 * Runnable posted to the event thread that shows the panel's elapsed time as whole seconds.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ElapsedLabelUpdater implements Runnable {

  private ElapsedTimer timer;

  ElapsedLabelUpdater(ElapsedTimer timer) {
    this.timer = timer;
  }

  @Override
  public final void run() {
    // Integer division drops partial seconds, so 65400 ms is passed on as 65.
    timer.panel.timeGoneLabel.setText(AppUtil.formatDuration(timer.panel.elapsedMillis / 1000));
  }

}
