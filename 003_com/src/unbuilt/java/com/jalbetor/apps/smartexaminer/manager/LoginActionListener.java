/*
 * Handles a login action: it checks that the trimmed login ID and password are not empty, asks
 * Starter.authenticate for a ValidationResult, and on success closes the login dialog and calls
 * Starter.launch. Each failure shows a message over the dialog and returns, leaving the dialog
 * open for another try.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

final class LoginActionListener implements ActionListener {
	
	private final JTextField loginField;
	private Starter starter;
	private final FormDialog owner;
	private final JPasswordField passwordField;
	
	LoginActionListener(final Starter starter, final JTextField loginField, final FormDialog owner, final JPasswordField passwordField) {
		this.starter = starter;
		this.loginField = loginField;
		this.owner = owner;
		this.passwordField = passwordField;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent ae) {
		final String loginCode = this.loginField.getText().trim();
		if(loginCode.isEmpty()) {
			JOptionPane.showMessageDialog(this.owner, "Login ID field CANNOT be left empty.", "Empty Field", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The password is trimmed, so one made only of spaces counts as empty.
		final String password = new String(this.passwordField.getPassword()).trim();
		if (password.isEmpty()) {
			JOptionPane.showMessageDialog(this.owner, "Login Password is required.", "Empty Field", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		final ValidationResult validation = this.starter.authenticate(this.loginField.getText().trim(), (new String(this.passwordField.getPassword())).trim());
		
		if (!validation.isValid()) {
			JOptionPane.showMessageDialog(this.owner, validation.getMessage(), "Login Error", JOptionPane.ERROR_MESSAGE);
			return;
		} 
		
		// Any exception from dispose is ignored so that launch still runs.
		try {
			this.owner.dispose();
		} catch (final Exception exception) {}
		
		this.starter.launch();
	}
	
}
