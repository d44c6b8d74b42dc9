/*
 * Scrolls the preview back to the top; PreviewSelectionListener queues it after each new preview
 * text.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollToTopTask implements Runnable {

  private PreviewSelectionListener listener;

  ScrollToTopTask(PreviewSelectionListener pl) {
    this.listener = pl;
  }

  @Override
  public final void run() {
    listener.page.previewScroll.getVerticalScrollBar().setValue(0);
  }
}
