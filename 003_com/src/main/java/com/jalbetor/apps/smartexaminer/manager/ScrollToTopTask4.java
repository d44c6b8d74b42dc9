/*
 * Runnable that scrolls the editor's preview pane back to the top by setting its vertical scroll
 * bar to zero.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ScrollToTopTask4 implements Runnable {

  private MailEditorPanel view;

  ScrollToTopTask4(MailEditorPanel view) {
    this.view = view;
  }

  @Override
  public final void run() {
    view.previewScroll.getVerticalScrollBar().setValue(0);
  }

}
