/*
 * Creates an app user from the form. The trimmed inputs go through local checks, then a count
 * query confirms the lowercased login ID is free, and only then is the account inserted with a
 * SHA-256 hex password digest. Each failure shows a message and returns with the dialog left open,
 * and the dialog is disposed only after a successful insert. Every query that is opened is closed
 * on each path.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.codec.digest.DigestUtils;

final class CreateAccountListener implements ActionListener {

	private final JTextField firstNameField;
	private final JTextField lastNameField;
	private final JTextField loginIdField;
	private final JTextField passwordField;
	private final JComboBox accountTypeBox;

	private final FormDialog ownerDialog;

	CreateAccountListener(JTextField firstNameField, JTextField lastNameField,
			JTextField loginIdField, JTextField passwordField,
			JComboBox accountTypeBox, FormDialog managerDialog) {

		this.firstNameField = firstNameField;
		this.lastNameField = lastNameField;
		this.loginIdField = loginIdField;
		this.passwordField = passwordField;
		this.accountTypeBox = accountTypeBox;
		ownerDialog = managerDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		String firstName = firstNameField.getText().trim();
		String lastName = lastNameField.getText().trim();
		String loginId = loginIdField.getText().trim();
		String password = passwordField.getText().trim();
		UserRole accountType = (UserRole) accountTypeBox
				.getItemAt(accountTypeBox.getSelectedIndex());
		// Checks run in order (empty fields, login length, login characters, password length), and
		// only the first failure is reported.
		if (firstName.isEmpty() || lastName.isEmpty() || loginId.isEmpty()
				|| password.isEmpty()) {
			JOptionPane.showMessageDialog(ownerDialog,
					"All Fields are required!");
			return;
		}
		if (loginId.length() < 3) {
			JOptionPane
					.showMessageDialog(ownerDialog,
							"Login ID is too short. Username should be at least 3 characters long.");
			return;
		}
		// The pattern matches any string holding a character outside a-z, A-Z and 0-9, so 'ab1'
		// passes while 'a_b' or 'ab 1' is rejected; together with the length check, the ID needs
		// at least 3 alphanumerics.
		if (loginId.matches(".*[^a-zA-Z0-9].*")) {
			JOptionPane
					.showMessageDialog(ownerDialog,
							"Login ID contains invalid characters. Only Alpanumeric characters are allowed!");
			return;
		}

		if (password.length() < 6) {
			JOptionPane.showMessageDialog(ownerDialog,
					"Password too short. Password should be at least 6 characters long.");
			return;
		}

		DatabaseQuery query;
		if (!(query = new DatabaseQuery(
				"SELECT COUNT(*) AS cnt FROM app_users WHERE username = ?"))
				.isReady()) {
			AppContext.showDatabaseError(query.getError());
			query.close();
			return;
		}

		try {
			PreparedStatement ps = query.getStatement();
			// The ID is lowercased for both this lookup and the insert, so 'Admin' is refused when
			// 'admin' exists.
			ps.setString(1, loginId.toLowerCase());
			ResultSet rs = ps.executeQuery();
			// COUNT(*) always yields one row, so next() positions on it.
			rs.next();
			int userCount = rs.getInt("cnt");
			rs.close();
			if (userCount > 0) {
				query.close();
				JOptionPane
						.showMessageDialog(ownerDialog, new StringBuilder()
								.append("The Login ID - '").append(loginId)
								.append("' has been taken. Please choose another!")
								.toString());
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			query.close();
			JOptionPane.showMessageDialog(ownerDialog,
					"Unable to verify the Login ID. The account was not created.");
			return;
		}
		query.close();
		query = new DatabaseQuery(
				"INSERT INTO app_users (firstname, lastname, username, password, account_type, security_question, security_answer) VALUES (?, ?, ?, ?, ?, '', '')");
		try {
			PreparedStatement ps = query.getStatement();
			ps.setString(1, firstName);
			ps.setString(2, lastName);
			ps.setString(3, loginId.toLowerCase());
			// Only the SHA-256 hex digest of the trimmed password is stored.
			ps.setString(4, DigestUtils.sha256Hex(password));
			// UserRole.ADMIN is stored as account type 9, and every other role as 1.
			ps.setInt(5, (accountType == UserRole.ADMIN) ? 9 : 1);
			ps.executeUpdate();
		} catch (Exception e1) {
			e1.printStackTrace();
			query.close();
			JOptionPane.showMessageDialog(ownerDialog,
					"Unable to create the account. Please try again.");
			return;
		}
		query.close();
		JOptionPane.showMessageDialog(ownerDialog,
				"Account has been created successfully!");
		ownerDialog.dispose();
	}

}
