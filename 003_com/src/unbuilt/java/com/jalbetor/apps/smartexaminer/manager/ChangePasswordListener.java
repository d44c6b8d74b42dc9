/*
 * Changes the logged-in account's password. The three trimmed field values are checked in turn,
 * and only when all pass is the stored password for Session.userId replaced with the SHA-256 hex
 * digest of the new one. Session.password changes only after the update succeeds, and the dialog
 * closes only on success; each failed check shows a message and leaves the dialog open.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.commons.codec.digest.DigestUtils;

final class ChangePasswordListener implements ActionListener {
	
	private final JPasswordField currentPasswordField;
	private final JPasswordField newPasswordField;
	private final JPasswordField confirmPasswordField;
	
	private final FormDialog ownerDialog;
	
	ChangePasswordListener(JPasswordField currentPasswordField, JPasswordField newPasswordField,
			JPasswordField confirmPasswordField, FormDialog managerDialog) {
		this.currentPasswordField = currentPasswordField;
		this.newPasswordField = newPasswordField;
		this.confirmPasswordField = confirmPasswordField;
		ownerDialog = managerDialog;
	}
	
	@Override
	public final void actionPerformed(ActionEvent arg0) {
		// Trimming happens before every check, so surrounding spaces never count toward the length
		// or the match.
		String currentPassword = new String(currentPasswordField.getPassword()).trim();
		String newPassword = new String(newPasswordField.getPassword()).trim();
		String confirmPassword = new String(confirmPasswordField.getPassword()).trim();
		
		if(currentPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
			JOptionPane.showMessageDialog(ownerDialog, "All fields are Required!");
			return;
		}
		
		if(!newPassword.equals(confirmPassword)) {
			JOptionPane.showMessageDialog(ownerDialog, "The password entered in both 'New Password' fields do NOT match!");
			return;
		}
		
		// Length is checked after the match test, so ' abcde ' in both new fields passes matching
		// and then fails here with 5 characters.
		if(newPassword.length() < 6) {
			JOptionPane.showMessageDialog(ownerDialog, "The new password is too short. Password should be at least 6 chars long.");
			return;
		}
		
		// The entered current password is compared with Session.password rather than read from the
		// database.
		if(!currentPassword.equals(Session.password)) {
			JOptionPane.showMessageDialog(ownerDialog, "The password entered in the 'Current Password' field does NOT match the current password of this Account.");
			return;
		}
		
		DatabaseQuery query;
		if(!(query = new DatabaseQuery("UPDATE app_users SET password = ? WHERE id = ?")).isReady()) {
			AppContext.showDatabaseError(query.getError());
			query.close();
			return;
		}
		try {
			PreparedStatement ps = query.getStatement();
			ps.setString(1, DigestUtils.sha256Hex(newPassword));
			ps.setInt(2, Session.userId);
			ps.executeUpdate();
			Session.password = newPassword;
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(ownerDialog, "The password could NOT be changed.");
			return;
		} finally {
			// Runs both after a successful update and on the catch block's return, so the query is
			// closed once it was ready.
			query.close();
		}
		JOptionPane.showMessageDialog(ownerDialog, "Process Completed successfully!");
		ownerDialog.dispose();
	}

}
