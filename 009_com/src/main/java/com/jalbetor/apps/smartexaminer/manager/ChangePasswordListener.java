/*
 * Validates a change-password form and, when every check passes, stores the SHA-256 hex digest of
 * the new password for the current user. The checks run in order: all fields filled, new and
 * confirm equal, new at least six characters, and current entry equal to CurrentUser.password. The
 * first failure shows a message and stops. After a successful update, CurrentUser.password is
 * replaced with the new text, so the next change is compared against it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.apache.commons.codec.digest.DigestUtils;

final class ChangePasswordListener implements ActionListener {
    private JPasswordField currentPasswordField;

    private JPasswordField newPasswordField;

    private JPasswordField confirmPasswordField;

    /**
     * Serves as the parent for every message box. It is disposed only after a successful update.
     */
    private PartitionDialog dialog;

    ChangePasswordListener(JPasswordField currentPasswordField_,
            JPasswordField newPasswordField_, JPasswordField confirmPasswordField_,
            PartitionDialog dialog_) {
        super();
        currentPasswordField = currentPasswordField_;
        newPasswordField = newPasswordField_;
        confirmPasswordField = confirmPasswordField_;
        dialog = dialog_;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Each entry is trimmed, so surrounding spaces are dropped before comparing and hashing. A
        // field holding only spaces counts as empty.
        String currentPass = new String(currentPasswordField.getPassword()).trim();
        String newPass = new String(newPasswordField.getPassword()).trim();
        String confirmPass = new String(confirmPasswordField.getPassword()).trim();
        if (currentPass.isEmpty() || newPass.isEmpty() || confirmPass.isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "All fields are Required!");
            return;
        }
        if (!newPass.equals(confirmPass)) {
            JOptionPane.showMessageDialog(dialog,
                    "The password entered in both 'New Password' fields do NOT match!");
            return;
        }
        if (newPass.length() < 6) {
            JOptionPane.showMessageDialog(dialog,
                    "The new password is too short. Password should be at least 6 chars long.");
            return;
        }
        // Compares against the in-memory CurrentUser.password as typed text, not against the
        // stored digest.
        if (!currentPass.equals(CurrentUser.password)) {
            JOptionPane.showMessageDialog(dialog,
                    "The password entered in the 'Current Password' field does NOT match the current password of this Account.");
            return;
        }
        DatabaseQuery query = new DatabaseQuery("UPDATE app_users SET password = ? WHERE id = ?");
        // When no connection is available, the query's own error is shown and the form stays open
        // for another try.
        if (!query.isConnected()) {
            AppUtil.showError(query.getError());
            query.close();
            return;
        }
        try {
            PreparedStatement statement = query.getStatement();
            // The column receives the 64-character hex form of the SHA-256 digest, not the typed
            // text.
            statement.setString(1, DigestUtils.sha256Hex(newPass));
            statement.setInt(2, CurrentUser.id);
            statement.executeUpdate();
            // Updated only after executeUpdate returns without throwing, so memory changes only
            // once the database has accepted the update.
            CurrentUser.password = newPass;
        } catch (Exception e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(dialog, "The password could NOT be changed.");
            return;
        } finally {
            // Closes the query after success and also after the catch block returns.
            query.close();
        }
        JOptionPane.showMessageDialog(dialog, "Process Completed successfully!");
        dialog.dispose();
    }

}
