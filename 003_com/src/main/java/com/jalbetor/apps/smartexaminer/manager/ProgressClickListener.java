/*
 * A click on the status bar's progress bar undoes Run in Background: the load count drop matches
 * the increment made there, slot 2 gets an empty label, and the dialog is shown again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class ProgressClickListener extends MouseAdapter {

  private SendingPanel panel;

  ProgressClickListener(SendingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    AppUtil.loadCount--;
    AppUtil.mainFrame.replaceStatusComponent(new JLabel(), 2);
    AppUtil.mainFrame.hideStatusBar();
    panel.dialog.setLocationRelativeTo(AppUtil.mainFrame);
    panel.dialog.setVisible(true);
  }

}
