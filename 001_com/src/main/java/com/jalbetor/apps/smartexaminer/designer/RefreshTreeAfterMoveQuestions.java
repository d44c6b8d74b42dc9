/*
 * Posted after questions are moved; when run it refreshes the paper in the frame's right panel.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RefreshTreeAfterMoveQuestions implements Runnable {
  RefreshTreeAfterMoveQuestions(MoveQuestionsAction action) {
  }

  @Override
  public final void run() {
    AppState.frame.getRightPanelModel().refreshPaper();
  }
}
