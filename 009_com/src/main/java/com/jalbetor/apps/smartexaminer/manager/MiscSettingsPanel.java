/*
 * Lets the user edit miscellaneous settings that live in public static fields, and saves them to a
 * utilities table of property/value rows. loadSettings fills the statics from that table. The
 * constructor builds the form, then resetFields copies the statics into the widgets, and Revert
 * repeats that copy on demand. validateSettings checks the form without changing anything, while
 * apply copies the form back into the statics, mirrors the prefix into AppUtil and runs one UPDATE
 * per property. The auto-login checkbox decides whether the login ID and password fields are
 * enabled.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public final class MiscSettingsPanel extends SettingsCategoryPanel {
    /**
     * The form reads these in resetFields, so values loaded by loadSettings only appear in panels
     * built after it runs.
     */
    public static boolean autoLogin, showDateBeforeMonth;
    public static String loginId, loginPassword, examineeCodePrefix;

    private JCheckBox autoLoginCheckBox, showDateCheckBox;
    private JTextField loginIdField;
    private JPasswordField passwordField;
    private JButton helpButton, revertButton;

    /**
     * Package-visible because WidthTrackingPanel reads its width to size the scrolling content.
     */
    JPanel mainPanel;
    private JPanel buttonPanel;
    private JScrollPane scrollPane;
    private JTextField prefixField;

    public MiscSettingsPanel(JDialog owner) {
        super(owner);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        autoLoginCheckBox = new JCheckBox("Auto Login");
        autoLoginCheckBox.setFocusable(false);
        autoLoginCheckBox.addActionListener(this);
        // Every child of the BoxLayout column gets LEFT_ALIGNMENT, because BoxLayout offsets
        // children whose alignments differ.
        autoLoginCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        showDateCheckBox = new JCheckBox("Show Date before Month when showing dates");
        showDateCheckBox.setFocusable(false);
        showDateCheckBox.addActionListener(this);
        showDateCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        prefixField = new JTextField();
        
        // set up the scrolling part of the panel
        mainPanel = new JPanel(new BorderLayout());
        // Its width follows mainPanel, so the content is laid out to the visible width instead of
        // widening the scroll pane.
        WidthTrackingPanel contentPanel = new WidthTrackingPanel(this);
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
        scrollPane = AppUtil.styleScrollPane(new JScrollPane(contentPanel));
        // With the border removed, the scroll area sits flush inside this panel's own 10-pixel
        // empty border.
        scrollPane.setBorder(null);
        mainPanel.add(scrollPane);

        // add the content to the content panel
        contentPanel.add(showDateCheckBox);
        contentPanel.add(Box.createVerticalStrut(5));
        // GridContentPanel caps its maximum size at its preferred size, so the column gives this
        // row only the height it needs.
        GridContentPanel prefixPanel = new GridContentPanel(this, new GridBagLayout());
        prefixPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        prefixField = new JTextField(20);
        AppUtil.addToGrid(new JLabel("Examinee Code Prefix: "), 0, 0, 1, 1, 0, 0, prefixPanel);
        AppUtil.addToGrid(prefixField, 0, 1, 1, 1, 0, 0, prefixPanel);
        AppUtil.addToGrid(createSpacer(), 0, 2, 1, 1, 1, 0, prefixPanel);
        contentPanel.add(prefixPanel);
        contentPanel.add(Box.createVerticalStrut(5));
        contentPanel.add(autoLoginCheckBox);
        contentPanel.add(Box.createVerticalStrut(5));
        JPanel loginPanel = new JPanel(new GridBagLayout());
        loginPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        loginIdField = new JTextField(20);
        passwordField = new JPasswordField(20);
        AppUtil.addToGrid(createSpacer(), 0, 0, 1, 1, 0, 0, loginPanel);
        AppUtil.addToGrid(new JLabel("Login ID: "), 0, 1, 1, 1, 0, 0, loginPanel);
        AppUtil.addToGrid(loginIdField, 0, 2, 1, 1, 0, 0, loginPanel);
        AppUtil.addToGrid(createSpacer(), 0, 3, 1, 1, 1, 0, loginPanel);
        AppUtil.addToGrid(createSpacer(), 1, 0, 1, 1, 0, 0, loginPanel);
        AppUtil.addToGrid(new JLabel("Password: "), 1, 1, 1, 1, 0, 0, loginPanel);
        AppUtil.addToGrid(passwordField, 1, 2, 1, 1, 0, 0, loginPanel);
        AppUtil.addToGrid(createSpacer(), 1, 3, 1, 1, 1, 0, loginPanel);
        AppUtil.addToGrid(new JLabel(), 2, 0, 4, 1, 1, 1, loginPanel);
        contentPanel.add(loginPanel);
        contentPanel.add(Box.createVerticalStrut(10));
        // The glue takes up any spare height, so the rows stay packed at the top when the viewport
        // is taller than the content.
        contentPanel.add(Box.createVerticalGlue());

        // set up the button panel
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        revertButton = new JButton("Revert Changes");
        helpButton = new JButton("Help");
        revertButton.addActionListener(this);
        helpButton.addActionListener(this);
        buttonPanel.add(revertButton);
        buttonPanel.add(helpButton);

        add(mainPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // Filled last, once every widget exists; resetFields also sets the enabled state of the
        // login fields.
        resetFields();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Ticking auto login toggles the login fields. Revert throws away edits by reloading the
        // widgets from the static values, which only apply changes.
        if (event.getSource() == autoLoginCheckBox) {
            updateEnabledState();
        } else if (event.getSource() == revertButton) {
            resetFields();
        }
    }

    @Override
    public final ImportResult validateSettings() {
        // Login ID and password are required only while auto login is ticked. Both are checked
        // after trimming, so a password made only of spaces fails.
        if (autoLoginCheckBox.isSelected()) {
            if (loginIdField.getText().trim().isEmpty()) {
                return new ImportResult(false, "Login ID field CANNOT be left empty!", "Miscellaneous Settings");
            } else if (String.valueOf(passwordField.getPassword()).trim().isEmpty()) {
                return new ImportResult(false, "Login Password is required!", "Miscellaneous Settings");
            }
        }

        // The prefix is required in every case and must be 1 to 5 characters once trimmed. "  ab12
        // " passes as 4 characters; "ABCDEF" fails at 6.
        if (prefixField.getText().trim().isEmpty()) {
            return new ImportResult(false, "Examinee Code Prefix is required!", "Miscellaneous Settings");
        } else if (prefixField.getText().trim().length() > 5) {
            return new ImportResult(false, "Examinee Code Prefix must NOT be more than 5 characters", "Miscellaneous Settings");
        }

        return new ImportResult(true, "Validation was Successful!");
    }

    private void resetFields() {
        autoLoginCheckBox.setSelected(autoLogin);
        loginIdField.setText(loginId);
        passwordField.setText(loginPassword);
        showDateCheckBox.setSelected(showDateBeforeMonth);
        prefixField.setText(examineeCodePrefix);
        // Runs after the checkbox is restored, so the enabled state of the login fields matches
        // the restored value.
        updateEnabledState();
    }

    @Override
    public final void apply() {
        autoLogin = autoLoginCheckBox.isSelected();
        // The login ID is stored trimmed; the password is stored exactly as typed.
        loginId = loginIdField.getText().trim();
        loginPassword = String.valueOf(passwordField.getPassword());
        showDateBeforeMonth = showDateCheckBox.isSelected();
        // Stored trimmed and upper-cased, so "  ab12 " becomes "AB12", and the same value is also
        // written to AppUtil.
        AppUtil.examineeCodePrefix = examineeCodePrefix = prefixField.getText().trim().toUpperCase();

         // save the settings to the database
        DatabaseStatement statementHandler = new DatabaseStatement("UPDATE utilities SET value = ? WHERE property = ?");
        // One prepared statement is reused for four properties, with both parameters rebound
        // before each executeUpdate. Booleans are stored as "true" or "false", the text that
        // Boolean.parseBoolean reads back in loadSettings. An UPDATE changes nothing if a property
        // row is missing, and an exception skips the remaining updates.
        if (statementHandler.isConnected()) {
            try {
                PreparedStatement statement = statementHandler.getStatement();
                statement.setString(1, autoLogin+"");
                statement.setString(2, "auto_login");
                statement.executeUpdate();
                statement.setString(1, loginId+"");
                statement.setString(2, "login_id");
                statement.executeUpdate();
                statement.setString(1, loginPassword+"");
                statement.setString(2, "login_password");
                statement.executeUpdate();
                statement.setString(1, showDateBeforeMonth+"");
                statement.setString(2, "show_date_before_month");
                statement.executeUpdate();
            } catch (Exception ex) { ex.printStackTrace(); AppUtil.showError(ex); };
        } else {
            AppUtil.showError(statementHandler.getError());
        }
        // Called after either branch and after a caught exception.
        statementHandler.closeResources();

        // The prefix goes through a separate handler with the same UPDATE, and is attempted even
        // when the first batch failed.
        DatabaseQuery queryHandler = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");
        if (queryHandler.isConnected()) {
            try {
                PreparedStatement statement = queryHandler.getStatement();
                statement.setString(1, examineeCodePrefix+"");
                statement.setString(2, "examinee_code_prefix");
                statement.executeUpdate();
            } catch (Exception ex) { ex.printStackTrace(); AppUtil.showError(ex); };
        } else {
            AppUtil.showError(queryHandler.getError());
        }
        queryHandler.release();
    }

    /**
     * Reads every row of the utilities table and assigns the four known properties by name,
     * ignoring any other property. parseBoolean gives false for any text other than "true" in any
     * case, null included. Errors during the read are only printed, never shown to the user.
     */
    public static void loadSettings() {
        DatabaseStatement statementHandler = new DatabaseStatement("SELECT * FROM utilities");
        if (statementHandler.isConnected()) {
            try {
                ResultSet resultSet = statementHandler.getStatement().executeQuery();
                while (resultSet.next()) {
                    switch (resultSet.getString("property")) {
                        case "auto_login":
                            autoLogin = Boolean.parseBoolean(resultSet.getString("value"));
                            break;
                        case "show_date_before_month":
                            showDateBeforeMonth = Boolean.parseBoolean(resultSet.getString("value"));
                            break;
                        case "login_id":
                            loginId = resultSet.getString("value");
                            break;
                        case "login_password":
                            loginPassword = resultSet.getString("value");
                            break;
                    }
                }
                resultSet.close();
            } catch (Exception ex) { ex.printStackTrace(); }
        } else {
            AppUtil.showError(statementHandler.getError());
        }
        statementHandler.closeResources();
    }

    /**
     * Returns a label of five spaces, used as a fixed-width gap between grid cells.
     */
    private static Component createSpacer() {
        return new JLabel("     ");
    }

    @Override
    public final String getCardName() {
        return "miscSettings";
    }

    private void updateEnabledState() {
        if (autoLoginCheckBox.isSelected()) {
            loginIdField.setEnabled(true);
            passwordField.setEnabled(true);
        } else {
            loginIdField.setEnabled(false);
            passwordField.setEnabled(false);
        }
    }
}
