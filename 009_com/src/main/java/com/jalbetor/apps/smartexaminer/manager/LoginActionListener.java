/*
 * Handles the login button. It rejects a blank ID or password, asks Starter to authenticate, and
 * shows the returned message on failure. On success it closes the dialog and starts the background
 * work through Starter.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class LoginActionListener implements ActionListener {
	private Starter owner;
	private JTextField loginIdField;
	private PartitionDialog dialog;
	private JPasswordField passwordField;

	 LoginActionListener(Starter owner, JTextField loginIdField, PartitionDialog dialog, JPasswordField passwordField) {
		this.owner = owner;
		this.loginIdField = loginIdField;
		this.dialog = dialog;
		this.passwordField = passwordField;
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
		// Input made only of spaces counts as empty, because the text is trimmed before the check.
		if (loginIdField.getText().trim().isEmpty()) {
			JOptionPane.showMessageDialog(dialog,
					"Login ID field CANNOT be left empty.", "Empty Field",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (new String(passwordField.getPassword()).trim().isEmpty()) {
			JOptionPane.showMessageDialog(dialog,
					"Login Password is required.", "Empty Field",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Both values are trimmed, so a password with leading or trailing spaces is sent without
		// them.
		ImportResult r = owner.authenticate(loginIdField.getText().trim(), 
				new String(passwordField.getPassword()).trim());
		if (!r.isSuccess()) {
			JOptionPane.showMessageDialog(dialog,
					r.getMessage(), "Login Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Any failure while disposing is ignored, so startBackground still runs after a successful
		// login.
		try {
			dialog.dispose();
		} catch (Exception e) {
		}
		owner.startBackground();
	}
}
