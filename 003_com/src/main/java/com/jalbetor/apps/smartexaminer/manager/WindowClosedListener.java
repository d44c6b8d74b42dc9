/*
 * When the window closes, closes the editor's recipient results and then its query; an error
 * closing the results is ignored so the query is still closed.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowClosedListener extends WindowAdapter {

  private MailEditorPanel view;

  WindowClosedListener(MailEditorPanel view) {
    this.view = view;
  }

  @Override
  public final void windowClosed(WindowEvent e) {
    try {
      view.recipientResults.close();
    }
    catch (Exception ignored) {
    }
    view.recipientQuery.close();
  }

}
