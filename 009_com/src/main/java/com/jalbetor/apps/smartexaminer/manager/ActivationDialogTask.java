/*
 * Builds and shows a modal activation confirmation dialog over the main frame each time it runs,
 * as a Runnable meant to be posted as a task. It reads the trial flag and the connection count
 * from the LicenseManager singleton and the activation icon from the frame. It then lays out a
 * title, the icon and two text labels in nested BorderLayout panels.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class ActivationDialogTask implements Runnable
{
	private MainFrame frame;

	ActivationDialogTask(MainFrame frame)
	{
		this.frame = frame;
	}

	public final void run() {
		// The dialog is modal, so the setVisible call at the end blocks this run call until the
		// dialog closes; DISPOSE_ON_CLOSE then releases it.
		final JDialog dialog = new JDialog(frame,"SmartExaminer Manager Activation",true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setSize(550,500);
		dialog.setLocationRelativeTo(frame);
		final JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(30,20,20,20));
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(content);
		final JLabel title = new JLabel("Application has been Activated!");
		title.setForeground(Color.BLACK);
		title.setHorizontalAlignment(JLabel.CENTER);
		title.setOpaque(false);
		title.setFont(new Font("Segoe UI Light", Font.PLAIN, 27));
		final JLabel icon = new JLabel(frame.activateIcon);
		icon.setOpaque(false);
		// The wording depends on the license kind: a trial activation reads "subscribing to", and
		// any other reads "purchasing".
		final JLabel thanks = new JLabel("<html><center>Thank you for "+(LicenseManager.getInstance().isTrialActivation() ? "subscribing to" : "purchasing")+"<br/><b>SmartExaminer Manager</b></center></html>");
		thanks.setHorizontalAlignment(JLabel.CENTER);
		thanks.setForeground(Color.BLACK);
		thanks.setOpaque(false);
		thanks.setFont(new Font("Segoe UI Light", Font.PLAIN, 18));
		// A connection count of -1 is shown as Unlimited; any other value, such as 25, is printed
		// as the number.
		final JLabel connections = new JLabel("<html><center>This device has been activated for<br/>"+(LicenseManager.getInstance().getAppConnections() == -1 ? "Unlimited" : LicenseManager.getInstance().getAppConnections())+" concurrent client connections.</center><html>");
		connections.setFont(new Font("Lucida Sans Unicode", Font.PLAIN, 15));
		connections.setForeground(new Color(0x345466));
		connections.setOpaque(false);
		connections.setHorizontalAlignment(JLabel.CENTER);
		connections.setBorder(BorderFactory.createEmptyBorder(40,0,40,0));
		// Groups both text labels so they share the SOUTH slot of the content panel, below the
		// icon.
		final JPanel connectionPanel = new JPanel(new BorderLayout());
		connectionPanel.setOpaque(false);
		connectionPanel.add(thanks,BorderLayout.NORTH);
		connectionPanel.add(connections,BorderLayout.CENTER);
		
		content.add(title,BorderLayout.NORTH);
		content.add(icon,BorderLayout.CENTER);
		content.add(connectionPanel,BorderLayout.SOUTH);
		// Comes last because the modal dialog blocks here, so every component must already be
		// added.
		dialog.setVisible(true);
	}
}
