/*
 * Validates a new-account form, checks that the login ID is free, then inserts the user with a
 * hashed password. Validation runs in order: all four text fields non-empty after trimming, login
 * ID at least three characters, login ID only ASCII letters and digits, password at least six
 * characters. Both the uniqueness check and the insert use the lower-cased login ID, so "ABC" and
 * "abc" collide. Each of the two DatabaseQuery objects is closed on every exit path before the
 * next step or message.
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
    private JTextField firstNameField;

    private JTextField lastNameField;

    private JTextField loginIdField;

    private JTextField passwordField;

    /**
     * A raw JComboBox. Its selected item is cast to AccountType when read.
     */
    private JComboBox accountTypeBox;

    private PartitionDialog dialog;

    CreateAccountListener(JTextField firstNameField_, JTextField lastNameField_,
            JTextField loginIdField_, JTextField passwordField_, JComboBox accountTypeBox_,
            PartitionDialog dialog_) {
        super();
        firstNameField = firstNameField_;
        lastNameField = lastNameField_;
        loginIdField = loginIdField_;
        passwordField = passwordField_;
        accountTypeBox = accountTypeBox_;
        dialog = dialog_;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String firstName = firstNameField.getText().trim();
        String lastName = lastNameField.getText().trim();
        String loginId = loginIdField.getText().trim();
        String password = passwordField.getText().trim();
        // The selection is read before any validation, and the cast assumes every item in the box
        // is an AccountType.
        AccountType accountType = (AccountType) accountTypeBox.getItemAt(accountTypeBox.getSelectedIndex());
        if (firstName.isEmpty() || lastName.isEmpty() || loginId.isEmpty() || password.isEmpty()) {
            JOptionPane.showMessageDialog(dialog, "All Fields are required!");
            return;
        }
        // A two-character ID such as "ab" stops here, before the character check.
        if (loginId.length() < 3) {
            JOptionPane.showMessageDialog(dialog,
                    "Login ID is too short. Username should be at least 3 characters long.");
            return;
        }
        // The pattern matches any string containing at least one character outside a-z, A-Z and
        // 0-9. For example, "user_1" matches because of the underscore and is rejected.
        if (loginId.matches(".*[^a-zA-Z0-9].*")) {
            JOptionPane.showMessageDialog(dialog,
                    "Login ID contains invalid characters. Only Alpanumeric characters are allowed!");
            return;
        }
        if (password.length() < 6) {
            JOptionPane.showMessageDialog(dialog, "Password too short. Password should be at least 6 characters long.");
            return;
        }
        // The count uses the lower-cased ID, so an existing account that differs only in letter
        // case counts as taken.
        DatabaseQuery checkServer = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM app_users WHERE username = ?");
        if (!checkServer.isConnected()) {
            AppUtil.showError(checkServer.getError());
            checkServer.close();
            return;
        }
        try {
            PreparedStatement statement = checkServer.getStatement();
            statement.setString(1, loginId.toLowerCase());
            ResultSet rs = statement.executeQuery();
            // COUNT(*) without grouping yields exactly one row, so the cursor is advanced once
            // before reading cnt.
            rs.next();
            int count = rs.getInt("cnt");
            rs.close();
            if (count > 0) {
                checkServer.close();
                JOptionPane.showMessageDialog(dialog,
                        "The Login ID - '" + loginId + "' has been taken. Please choose another!");
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            checkServer.close();
            JOptionPane.showMessageDialog(dialog, "Unable to verify the Login ID. The account was not created.");
            return;
        }
        // The lookup query is closed before the insert query is opened.
        checkServer.close();
        DatabaseQuery createAccount = new DatabaseQuery(
                "INSERT INTO app_users (firstname, lastname, username, password, account_type, security_question, security_answer) VALUES (?, ?, ?, ?, ?, '', '')");
        try {
            PreparedStatement statement = createAccount.getStatement();
            statement.setString(1, firstName);
            statement.setString(2, lastName);
            statement.setString(3, loginId.toLowerCase());
            statement.setString(4, DigestUtils.sha256Hex(password));
            // ADMIN is stored as account_type 9 and every other type as 1.
            statement.setInt(5, accountType == AccountType.ADMIN ? 9 : 1);
            statement.executeUpdate();
        } catch (Exception e1) {
            e1.printStackTrace();
            createAccount.close();
            JOptionPane.showMessageDialog(dialog, "Unable to create the account. Please try again.");
            return;
        }
        createAccount.close();
        JOptionPane.showMessageDialog(dialog, "Account has been created successfully!");
        // The dialog closes only after the insert succeeds. On any failure it stays open with the
        // entries intact.
        dialog.dispose();
    }

}
