/*
 * Builds and shows a modal dialog centred over the frame that confirms activation, showing the
 * frame's activateIcon and the number of concurrent client connections taken from
 * AppContext.maxConnections. The title sits at the top and the icon in the middle. A footer at the
 * bottom holds the thank-you text above the connection count.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ActivationDialogTask implements Runnable {
    private ManagerFrame frame;

    ActivationDialogTask(final ManagerFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        final JDialog dialog = new JDialog(this.frame, "SmartExaminer Manager Activation", true);
        // 2 is the dispose-on-close operation, so closing the window releases the dialog.
        dialog.setDefaultCloseOperation(2);
        dialog.setSize(550, 500);
        dialog.setLocationRelativeTo(this.frame);
        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(30, 20, 20, 20));
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(contentPanel);
        final JLabel titleLabel = new JLabel("Application has been Activated!");
        titleLabel.setForeground(Color.BLACK);
        // 0 is the centre alignment constant; the other labels use the same value.
        titleLabel.setHorizontalAlignment(0);
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", 0, 27));
        final JLabel iconLabel = new JLabel(this.frame.activateIcon);
        iconLabel.setOpaque(false);
        final JLabel thanksLabel = new JLabel("<html><center>Thank you for purchasing<br/><b>SmartExaminer Manager</b></center></html>");
        thanksLabel.setHorizontalAlignment(0);
        thanksLabel.setForeground(Color.BLACK);
        thanksLabel.setOpaque(false);
        thanksLabel.setFont(new Font("Segoe UI Light", 0, 18));
        // A maxConnections of -1 is shown as "Unlimited"; any other value is printed as it is, so
        // 25 gives "25 concurrent client connections".
        final JLabel connectionsLabel = new JLabel("<html><center>You have been activated for<br/>" + ((AppContext.maxConnections == -1) ? "Unlimited" : Integer.valueOf(AppContext.maxConnections)) + " concurrent client connections.</center><html>");
        connectionsLabel.setFont(new Font("Lucida Sans Unicode", 0, 15));
        connectionsLabel.setForeground(new Color(3429478));
        connectionsLabel.setOpaque(false);
        connectionsLabel.setHorizontalAlignment(0);
        connectionsLabel.setBorder(BorderFactory.createEmptyBorder(40, 0, 40, 0));
        final JPanel footerPanel = new JPanel(new BorderLayout());
        footerPanel.setOpaque(false);
        footerPanel.add(thanksLabel, "North");
        footerPanel.add(connectionsLabel, "Center");
        contentPanel.add(titleLabel, "North");
        contentPanel.add(iconLabel, "Center");
        contentPanel.add(footerPanel, "South");
        // Because the dialog is modal, this call blocks until the user closes it, and run returns
        // only then.
        dialog.setVisible(true);
    }
}
