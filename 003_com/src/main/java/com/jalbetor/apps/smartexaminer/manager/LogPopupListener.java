/*
 * Shows the log area's copy menu at the mouse position when a press or release is the platform's
 * popup trigger.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LogPopupListener extends MouseAdapter {

  private SendingPanel panel;

  LogPopupListener(SendingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    // Both press and release are checked because platforms differ in which of them is the popup
    // trigger.
    if (e.isPopupTrigger()) {
      showPopup(e);
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showPopup(e);
    }
  }

  private void showPopup(MouseEvent e) {
    panel.logPopupMenu.show(panel.logArea, e.getX(), e.getY());
  }

}
