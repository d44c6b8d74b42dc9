package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class ProgressClickListener extends MouseAdapter {

  private EmailSendingPanel panel;

  ProgressClickListener(EmailSendingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Undoes the background switch: it balances the counter, swaps in an empty label and shows the
    // dialog again.
    AppUtil.loadCount--;
    AppUtil.mainFrame.replaceStatusComponent(new JLabel(), 2);
    AppUtil.mainFrame.hideStatusBar();
    panel.ownerDialog.setLocationRelativeTo(AppUtil.mainFrame);
    panel.ownerDialog.setVisible(true);
  }

}
