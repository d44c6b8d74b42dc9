/*
 * Validates the new-account form, checks that the login ID is not already in app_users, and then
 * inserts the account with its password stored as a SHA-256 hex hash. When a check fails, a
 * message is shown over the dialog and the method returns, so the dialog stays open for
 * correction; only a successful insert closes it. The lookup and the insert each open their own
 * DatabaseQuery, and every return after a query is opened closes that query.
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

final class AccountCreateListener implements ActionListener {

    private final JTextField firstNameField;
    private final JTextField lastNameField;
    private final JTextField loginIdField;
    private final JTextField passwordField;
    /**
     * This is a raw combo box; its selected item is cast to AccountType when the button fires.
     */
    private final JComboBox accountTypeBox;
    private final PartitionDialog parentDialog;

    AccountCreateListener(JTextField firstNameField,
            JTextField lastNameField,
            JTextField loginIdField,
            JTextField passwordField,
            JComboBox accountTypeBox,
            PartitionDialog dialog) {
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.loginIdField = loginIdField;
        this.passwordField = passwordField;
        this.accountTypeBox = accountTypeBox;
        parentDialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // All four values are trimmed. A field holding only spaces therefore counts as empty, and
        // spaces around the password are dropped before its length check and before hashing.
        String firstname = firstNameField.getText().trim();
        String lastname = lastNameField.getText().trim();
        String loginId = loginIdField.getText().trim();
        String password = passwordField.getText().trim();
        AccountType accountType = (AccountType) accountTypeBox
                .getItemAt(accountTypeBox.getSelectedIndex());

        if (firstname.isEmpty()
                || lastname.isEmpty()
                || loginId.isEmpty()
                || password.isEmpty()) {
            JOptionPane.showMessageDialog(parentDialog, "All Fields are required!");
            return;
        }

        // For example, "ab" is rejected here and "ab1" passes.
        if (loginId.length() < 3) {
            JOptionPane
                    .showMessageDialog(parentDialog,
                            "Login ID is too short. Username should be at least 3 characters long.");
            return;
        }

        // The pattern matches any string with at least one character outside ASCII letters and
        // digits, so a match means rejection: "john_d" fails on the underscore and "john2" passes.
        String regex = ".*[^a-zA-Z0-9].*";

        if (loginId.matches(regex)) {
            JOptionPane.showMessageDialog(parentDialog, "Login ID contains invalid characters. "
                    + "Only Alpanumeric characters are allowed!");
            return;
        }

        // Length is counted after trimming, so "  abc12  " has length 5 and is rejected.
        if (password.length() < 6) {
            JOptionPane.showMessageDialog(parentDialog,
                    "Password too short. Password should be at least 6 characters long.");
            return;
        }

        DatabaseQuery dbQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM app_users"
                + " WHERE username = ?");

        if (!dbQuery.isConnected()) {
            AppUtil.showError(dbQuery.getError());
            dbQuery.close();
            return;
        }

        try {
            PreparedStatement statement = dbQuery.getStatement();
            // The login ID is lowercased both for this lookup and for the insert, so "John" and
            // "john" collide and every stored username is lowercase.
            statement.setString(1, loginId.toLowerCase());
            ResultSet resultSet = statement.executeQuery();
            // COUNT(*) without GROUP BY always yields exactly one row, so the result of next() is
            // not checked.
            resultSet.next();
            int cnt = resultSet.getInt("cnt");
            resultSet.close();

            if (cnt > 0) {
                dbQuery.close();
                JOptionPane.showMessageDialog(parentDialog,
                        "The Login ID - '" + loginId + "' has been taken. Please choose another!");
                return;
            }
        } catch (Exception ex) {
            // Any failure in the lookup stops here, before the insert is tried.
            ex.printStackTrace();
            dbQuery.close();
            JOptionPane.showMessageDialog(parentDialog, "Unable to verify the Login ID. The account was not created.");
            return;
        }

        dbQuery.close();

        // The security question and answer are stored as empty strings.
        dbQuery = new DatabaseQuery("INSERT INTO app_users (firstname, lastname, username, "
                + "password, account_type, security_question, security_answer) "
                + "VALUES (?, ?, ?, ?, ?, '', '')");

        try {
            PreparedStatement statement = dbQuery.getStatement();
            statement.setString(1, firstname);
            statement.setString(2, lastname);
            statement.setString(3, loginId.toLowerCase());
            // Only the hash is stored, as 64 lowercase hex characters.
            statement.setString(4, DigestUtils.sha256Hex(password));
            // ADMIN is stored as 9 and any other selection as 1.
            statement.setInt(5, accountType == AccountType.ADMIN ? 9 : 1);
            statement.executeUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
            dbQuery.close();
            JOptionPane.showMessageDialog(parentDialog, "Unable to create the account. Please try again.");
            return;
        }

        dbQuery.close();

        JOptionPane.showMessageDialog(parentDialog, "Account has been created successfully!");
        // The dialog is disposed only after the insert succeeds.
        parentDialog.dispose();
    }

}
