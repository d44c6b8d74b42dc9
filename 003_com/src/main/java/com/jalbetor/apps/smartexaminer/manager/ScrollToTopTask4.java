package com.jalbetor.apps.smartexaminer.manager;

/**
 * Resets the preview scroll pane to its top when run.
 */
final class ScrollToTopTask4 implements Runnable {

  private EmailService view;

  ScrollToTopTask4(EmailService view) {
    this.view = view;
  }

  @Override
  public final void run() {
    view.previewScroll.getVerticalScrollBar().setValue(0);
  }

}
