/*
 * Posted by RemovePapersAction; when run it refreshes the paper in the frame's right panel.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RefreshTreeAfterRemovePapers implements Runnable {
  RefreshTreeAfterRemovePapers(RemovePapersAction action) {
  }

  @Override
  public final void run() {
    AppState.frame.getRightPanelModel().refreshPaper();
  }
}
