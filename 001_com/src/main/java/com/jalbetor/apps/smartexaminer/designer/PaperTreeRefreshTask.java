/*
 * Runnable that, when run, has the frame's right-panel model refresh its paper view.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class PaperTreeRefreshTask implements Runnable {
  PaperTreeRefreshTask(DesignIcons controller) {
  }

  @Override
  public final void run() {
    AppState.frame.getRightPanelModel().refreshPaper();
  }
}
