/*
 * Runnable that, when run, asks the frame's right-panel model to refresh the paper.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ExamTreeRefreshTask implements Runnable {
  ExamTreeRefreshTask(DesignIcons controller) {
  }

  @Override
  public final void run() {
    AppState.frame.getRightPanelModel().refreshPaper();
  }
}
