package com.jalbetor.apps.smartexaminer.designer;

/**
 * The registry argument is not kept; running only refreshes the session panel.
 */
final class PaperTreeRefreshTask implements Runnable {
  PaperTreeRefreshTask(ExamRegistry controller) {
  }

  @Override
  public final void run() {
    AppState.frame.getSession().refresh();
  }
}
