/*
 * Posted after questions are deleted; when run it refreshes the paper in the frame's right panel.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RefreshTreeAfterDeleteQuestions implements Runnable {
  RefreshTreeAfterDeleteQuestions(DeleteQuestionsAction action) {
  }

  @Override
  public final void run() {
    AppState.frame.getRightPanelModel().refreshPaper();
  }
}
