/*
 * Changes the signed-in user's password after these checks, in order: all three fields are filled,
 * the new and confirm values match, the new one has at least 6 characters, and the current one
 * equals CurrentUser.password. The SHA-256 hex hash is then written to the app_users row for
 * CurrentUser.id, and CurrentUser.password is updated so a later change in the same session
 * compares against the new value. A failure shows a message and keeps the dialog open; success
 * closes it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.commons.codec.digest.DigestUtils;

final class PasswordChangeListener implements ActionListener {

    private final JPasswordField currentPasswordField;
    private final JPasswordField newPasswordField;
    private final JPasswordField confirmPasswordField;
    private final PartitionDialog parentDialog;

    PasswordChangeListener(JPasswordField currentPasswordField,
            JPasswordField newPasswordField,
            JPasswordField confirmPasswordField,
            PartitionDialog parentDialog) {
        this.currentPasswordField = currentPasswordField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
        this.parentDialog = parentDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The characters from getPassword are trimmed, so surrounding spaces are ignored both by
        // the checks and in the stored hash.
        String currentPassword = new String(currentPasswordField.getPassword()).trim();
        String newPassword = new String(newPasswordField.getPassword()).trim();
        String confirmPassword = new String(confirmPasswordField.getPassword()).trim();

        if (currentPassword.isEmpty()
                || newPassword.isEmpty()
                || confirmPassword.isEmpty()) {
            JOptionPane.showMessageDialog(parentDialog, "All fields are Required!");
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
            JOptionPane.showMessageDialog(parentDialog, "The password entered in "
                    + "both 'New Password' fields do NOT match!");
            return;
        }

        // Mismatch is checked first: "abcdef" against "abcdeg" fails above, while "abc" typed
        // twice reaches this check and fails here.
        if (newPassword.length() < 6) {
            JOptionPane.showMessageDialog(parentDialog, "The new password is too short. "
                    + "Password should be at least 6 chars long.");
            return;
        }

        // The comparison is made in memory against CurrentUser.password, so a wrong current
        // password never reaches the database.
        if (!currentPassword.equals(CurrentUser.password)) {
            JOptionPane.showMessageDialog(parentDialog, "The password entered in the "
                    + "'Current Password' field does NOT match the current password "
                    + "of this Account.");
            return;
        }

        DatabaseQuery dbQuery = new DatabaseQuery("UPDATE app_users SET password = ? WHERE id = ?");

        if (!dbQuery.isConnected()) {
            AppUtil.showError(dbQuery.getError());
            dbQuery.close();
            return;
        }

        try {
            PreparedStatement statement = dbQuery.getStatement();
            statement.setString(1, DigestUtils.sha256Hex(newPassword));
            statement.setInt(2, CurrentUser.id);
            statement.executeUpdate();
            // This is set only after executeUpdate returns, so after a failure the in-memory
            // password keeps its old value.
            CurrentUser.password = newPassword;
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(parentDialog, "The password could NOT be changed.");
            return;
        } finally {
            // The finally block closes the query on success, on failure and on the early return in
            // the catch.
            dbQuery.close();
        }

        JOptionPane.showMessageDialog(parentDialog, "Process Completed successfully!");
        parentDialog.dispose();
    }
}
