/*
 * Runnable that counts sending time in one-second steps until the panel's finished flag is set,
 * posting a label refresh to the event thread after each step.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class ElapsedTimer implements Runnable {

  final SendingPanel panel;

  ElapsedTimer(SendingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void run() {
    while (!panel.finished) {
      try {
        Thread.sleep(1000);
      }
      catch (Exception ignored) {
      }
      // While paused the count holds still, so paused time is not shown as elapsed.
      while (panel.paused) {
        try {
          Thread.sleep(1000);
        }
        catch (Exception ignored) {
        }
      }

      panel.elapsedMillis += 1000;

      // update the elapsed time label
      SwingUtilities.invokeLater(new ElapsedLabelUpdater(this));
    }
  }

}
