/*
 * Settings page for outgoing mail: host and port, default sender address, optional username and
 * password, delay between sends and connection security. The values live in public static fields;
 * loadSettings fills them from property/value rows of the utilities table, populateFields copies
 * them into the widgets, checkValid vets the widget text, and save writes the widgets back to the
 * statics and the table. Revert Changes reruns populateFields, so unsaved edits are discarded in
 * favour of the last loaded or saved values. isIncomplete judges the stored statics, not the
 * widgets.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class MailSettingsPanel extends SettingsSection implements ChangeListener {

    /**
     * The statics below stay null, 0 or false until loadSettings or save assigns them, and both
     * overwrite them.
     */
    public static String mailUsername;
    public static String mailPassword;
    public static String mailServer;
    public static int mailPort;
    public static boolean mailUseAuth;
    public static ConnectionSecurity connectionSecurity;
    public static String defaultEmail;
    /**
     * Seconds between successive sends, kept within 0 to 60 by the spinner that edits it.
     */
    private static int mailDelay;

    private JButton revertButton;
    private JButton helpButton;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JCheckBox useAuthCheckBox;
    private JTextField defaultEmailField;
    private JTextField usernameField;
    private JTextField serverField;
    private JTextField portField;
    private JPasswordField passwordField;
    private JSpinner delaySpinner;
    private JRadioButton noneRadio;
    private JRadioButton sslRadio;
    private JRadioButton tlsRadio;
    private ButtonGroup securityGroup;

    /**
     * Builds the title, three stacked rows of settings and the button bar, then fills the widgets;
     * populateFields runs last because it touches every widget created here.
     */
    public MailSettingsPanel(JDialog host) {

        super(host);

        // The 15 pixel vertical gap separates the title, the settings and the button bar.
        setLayout(new BorderLayout(0, 15));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JLabel pageTitle = new JLabel("Outgoing Mail Settings");
        // Same font family as the default label font, bold and three points larger.
        pageTitle.setFont(new Font(pageTitle.getFont().getName(), Font.BOLD, (pageTitle.getFont().getSize() + 3)));

        mainPanel = new JPanel();
        // PAGE_AXIS stacks the rows top to bottom.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

        // Default Email Address
        MailSettingsRow row1 = new MailSettingsRow(this, new GridBagLayout());
        // BoxLayout lines children up by their alignmentX, so each stacked row is given
        // LEFT_ALIGNMENT to share one left edge; a row left at another value would be shifted
        // sideways.
        row1.setAlignmentX(LEFT_ALIGNMENT);
        defaultEmailField = new JTextField();
        serverField = new JTextField();
        portField = new JTextField();
        AppUtil.addToGrid(new JLabel("Default Email:"), 0, 0, 1, 1, 0, 0, row1);
        AppUtil.addToGrid(defaultEmailField, 0, 1, 4, 1, 0, 0, row1);
        // The empty labels only pad the grid between groups of fields.
        AppUtil.addToGrid(new JLabel(""), 1, 0, 5, 1, 1, 0, row1);
        AppUtil.addToGrid(new JLabel("Server/Host:"), 2, 0, 1, 1, 0, 0, row1);
        AppUtil.addToGrid(serverField, 2, 1, 1, 1, 1, 0, row1);
        AppUtil.addToGrid(new JLabel("      "), 2, 2, 1, 1, 0, 0, row1);
        AppUtil.addToGrid(new JLabel("Port:"), 2, 3, 1, 1, 0, 0, row1);
        AppUtil.addToGrid(portField, 2, 4, 1, 1, 1, 0, row1);

        // The checkbox gets a row of its own whose horizontal glue pushes it to the left edge;
        // that row then sits as one wide cell inside row1's grid.
        JPanel row2 = new MailAuthPanel(this);
        row2.setLayout(new BoxLayout(row2, BoxLayout.LINE_AXIS));
        row2.setAlignmentX(LEFT_ALIGNMENT);
        useAuthCheckBox = new AuthCheckBox(this, "Use Authentication");
        useAuthCheckBox.setFocusable(false);
        // The listener enables or disables the credential fields to follow the checkbox.
        useAuthCheckBox.addChangeListener(this);
        row2.add(useAuthCheckBox);
        row2.add(Box.createHorizontalGlue());
        AppUtil.addToGrid(new JLabel(""), 3, 0, 5, 1, 1, 0, row1);
        AppUtil.addToGrid(new JLabel(""), 4, 0, 5, 1, 1, 0, row1);
        AppUtil.addToGrid(row2, 5, 0, 5, 1, 1, 0, row1);

        usernameField = new JTextField();
        passwordField = new JPasswordField();
        AppUtil.addToGrid(new JLabel("Username/Email:"), 6, 0, 1, 1, 0, 0, row1);
        AppUtil.addToGrid(usernameField, 6, 1, 1, 1, 1, 0, row1);
        AppUtil.addToGrid(new JLabel("      "), 6, 2, 1, 1, 0, 0, row1);
        AppUtil.addToGrid(new JLabel("Password:"), 6, 3, 1, 1, 0, 0, row1);
        AppUtil.addToGrid(passwordField, 6, 4, 1, 1, 1, 0, row1);

        mainPanel.add(row1);
        mainPanel.add(Box.createVerticalStrut(30));

        DelayPanel row3 = new DelayPanel(this, new GridBagLayout());
        row3.setAlignmentX(LEFT_ALIGNMENT);
        // Starts at 5 with range 0 to 60 in steps of 1; populateFields then replaces the 5 with
        // mailDelay.
        delaySpinner = new JSpinner(new SpinnerNumberModel(5, 0, 60, 1));
        AppUtil.addToGrid(new JLabel("Time delay between  successive mails sends: "), 0, 0, 1, 1, 0, 0, row3);
        AppUtil.addToGrid(delaySpinner, 0, 1, 1, 1, 1, 0, row3);
        AppUtil.addToGrid(new JLabel("Second(s)"), 0, 2, 1, 1, 0, 0, row3);

        mainPanel.add(row3);
        mainPanel.add(Box.createVerticalStrut(10));

        // FlowLayout.LEFT keeps the label and radio buttons packed against the left edge.
        JPanel row4 = new SecurityPanel(this, new FlowLayout(FlowLayout.LEFT));
        row4.setAlignmentX(LEFT_ALIGNMENT);
        // The group makes the radios mutually exclusive; none is selected until populateFields
        // picks the one matching connectionSecurity.
        securityGroup = new ButtonGroup();
        noneRadio = new JRadioButton("None (This is NOT recommended)");
        sslRadio = new JRadioButton("SSL");
        tlsRadio = new JRadioButton("TLS");
        noneRadio.setFocusable(false);
        sslRadio.setFocusable(false);
        tlsRadio.setFocusable(false);
        securityGroup.add(noneRadio);
        securityGroup.add(sslRadio);
        securityGroup.add(tlsRadio);
        row4.add(new JLabel("Transport/Connection Security Protocol:   "));
        row4.add(noneRadio);
        row4.add(new JLabel("   "));
        row4.add(sslRadio);
        row4.add(new JLabel("   "));
        row4.add(tlsRadio);

        mainPanel.add(row4);
        // The glue takes the spare height, so the rows above keep their preferred heights at the
        // top.
        mainPanel.add(Box.createVerticalGlue());

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        helpButton = new JButton("Help");
        revertButton = new JButton("Revert Changes");
        // Both buttons report to actionPerformed, which tells them apart by event source.
        helpButton.addActionListener(this);
        revertButton.addActionListener(this);
        buttonPanel.add(revertButton);
        buttonPanel.add(helpButton);

        add(pageTitle, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        populateFields();
    }

    /**
     * Revert Changes reloads the widgets from the static fields, which hold the last loaded or
     * saved values.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == helpButton) {
        } else if (event.getSource() == revertButton) {
            populateFields();
        }
    }

    /**
     * True when the stored host is blank, the port is 0 or negative, or the default address is
     * blank; e.g. an empty port field saved as 0 makes this true.
     */
    public static boolean isIncomplete() {
        if (mailServer.trim().isEmpty() || mailPort <= 0) {
            return true;
        } else if (defaultEmail.trim().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in order and the first failure is returned with its message and title; empty
     * email, host and port fields pass every check, so a page can be saved incomplete and only
     * isIncomplete reports it.
     */
    @Override
    public final ImportResult checkValid() {
        try {
            // Pushes text typed into the spinner into its model before save reads getValue;
            // unparsable text throws, is ignored, and the last valid value stays.
            delaySpinner.commitEdit();
        } catch (Exception e) {
        }

        // Verify that the email specified is a mail, not just text
        if (!defaultEmailField.getText().trim().isEmpty() && !AppUtil.isValidEmail(defaultEmailField.getText().trim())) {
            return new ImportResult(false, "The Default Email Address is invalid!", "Mail Settings - Invalid Email");

            // Verify the 'server' field is valid
        } else if (!serverField.getText().trim().isEmpty()
                && (serverField.getText().trim().contains(" ")
                || serverField.getText().trim().toLowerCase().startsWith("http")
                || serverField.getText().trim().toLowerCase().contains(":")
                || serverField.getText().trim().toLowerCase().contains("/"))) {
            return new ImportResult(false, "The Server/Host is invalid!", "Mail Settings - Invalid Host");

            // Verify the port is a number greater than zero
        } else if (!portField.getText().trim().isEmpty()
                && (!portField.getText().trim().matches("\\d+")
                || portField.getText().trim().startsWith("0")
                || portField.getText().trim().length() > 5
                || Integer.parseInt(portField.getText().trim()) <= 0
                || Integer.parseInt(portField.getText().trim()) > 65535)) {
            // The port must be all digits with no leading zero and at most 65535, so "0", "025",
            // "-1" and "70000" fail.
            return new ImportResult(false, "The Port Number is invalid. Port must be a Number.", "Mail Settings - Invalid Port");

            // Check for missing username and/or password
        } else if (useAuthCheckBox.isSelected()
                && (usernameField.getText().trim().isEmpty() || new String(passwordField.getPassword()).trim().isEmpty())) {
            // Credentials are required only with authentication on, and text of spaces alone
            // counts as missing.
            return new ImportResult(false, "Please provide a Username and Password", "Mail Settings - Missing Required Fields");

            // All Seems Ok, so return true
        } else {
            return new ImportResult(true, "Validation Successful!");
        }
    }

    /**
     * Reads every property/value row; unknown properties are skipped and all values arrive as
     * text. A value that fails to parse throws out of the loop, leaving properties in later rows
     * at their earlier values.
     */
    public static void loadSettings() {

        DatabaseQuery query = new DatabaseQuery("SELECT * FROM utilities");
        if (query.isConnected()) {
            try {
                ResultSet results = query.getStatement().executeQuery();
                while (results.next()) {
                    switch (results.getString("property")) {
                        case "mail_default_email":
                            defaultEmail = results.getString("value");
                            break;
                        case "mail_server":
                            mailServer = results.getString("value");
                            break;
                        case "mail_port":
                            // Text such as "587" becomes 587.
                            mailPort = Integer.parseInt(results.getString("value"));
                            break;
                        case "mail_use_auth":
                            // Only "true", in any case, gives true; any other text gives false.
                            mailUseAuth = Boolean.parseBoolean(results.getString("value"));
                            break;
                        case "mail_username":
                            mailUsername = results.getString("value");
                            break;
                        case "mail_password":
                            mailPassword = results.getString("value");
                            break;
                        case "mail_connection_security":
                            // Unknown names fall back to NONE inside parse.
                            connectionSecurity = ConnectionSecurity.parse(results.getString("value"));
                            break;
                        case "mail_delay":
                            mailDelay = Integer.parseInt(results.getString("value"));
                            break;
                    }
                }
                results.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When no connection was made nothing is read and the statics keep their previous
            // values.
            AppUtil.showError(query.getError());
        }
        // The query is closed on every path, including after an error.
        query.close();
    }

    /**
     * Copies the static fields into the widgets.
     */
    private void populateFields() {
        defaultEmailField.setText(defaultEmail);
        serverField.setText(mailServer);
        // Concatenation turns the int into text, so an unloaded port shows as "0".
        portField.setText(mailPort + "");
        useAuthCheckBox.setSelected(mailUseAuth);
        // setSelected fires no change event when the selection already equals mailUseAuth, so the
        // handler is called directly to bring the credential fields' enabled state in line.
        stateChanged(new ChangeEvent(useAuthCheckBox));
        usernameField.setText(mailUsername);
        passwordField.setText(mailPassword);

        // The int is boxed to an Integer for the spinner model.
        delaySpinner.setValue(mailDelay);

        // A null connectionSecurity matches no branch and leaves every radio unselected.
        if (connectionSecurity == ConnectionSecurity.NONE) {
            securityGroup.setSelected(noneRadio.getModel(), true);
        } else if (connectionSecurity == ConnectionSecurity.SSL) {
            securityGroup.setSelected(sslRadio.getModel(), true);
        } else if (connectionSecurity == ConnectionSecurity.TLS) {
            securityGroup.setSelected(tlsRadio.getModel(), true);
        }
    }

    /**
     * Copies the widgets into the statics, then writes each one to its utilities row; the email
     * and username are lowercased, the password only trimmed.
     */
    @Override
    public final void save() {
        defaultEmail = defaultEmailField.getText().trim().toLowerCase();
        mailServer = serverField.getText().trim();
        // An empty port field is stored as 0, which isIncomplete treats as missing.
        mailPort = portField.getText().trim().isEmpty() ? 0 : Integer.parseInt(portField.getText().trim());
        mailUseAuth = useAuthCheckBox.isSelected();
        mailUsername = usernameField.getText().trim().toLowerCase();
        mailPassword = new String(passwordField.getPassword()).trim();

        // The spinner's Integer value is turned into text and parsed back to an int.
        mailDelay = Integer.parseInt(delaySpinner.getValue().toString());

        // With no radio selected, connectionSecurity keeps its previous value.
        if (noneRadio.isSelected()) {
            connectionSecurity = ConnectionSecurity.NONE;
        } else if (sslRadio.isSelected()) {
            connectionSecurity = ConnectionSecurity.SSL;
        } else if (tlsRadio.isSelected()) {
            connectionSecurity = ConnectionSecurity.TLS;
        }

        // One prepared UPDATE is reused: each property sets both parameters and executes, and only
        // rows whose property already exists are changed.
        DatabaseQuery query = new DatabaseQuery("UPDATE utilities SET value = ? WHERE property = ?");
        if (query.isPrepared()) {
            try {
                PreparedStatement statement = query.getStatement();
                statement.setString(1, defaultEmail);
                statement.setString(2, "mail_default_email");
                statement.executeUpdate();
                statement.setString(1, mailServer);
                statement.setString(2, "mail_server");
                statement.executeUpdate();
                statement.setString(1, mailPort + "");
                statement.setString(2, "mail_port");
                statement.executeUpdate();
                statement.setString(1, mailUseAuth + "");
                statement.setString(2, "mail_use_auth");
                statement.executeUpdate();
                statement.setString(1, mailUsername);
                statement.setString(2, "mail_username");
                statement.executeUpdate();
                statement.setString(1, mailPassword);
                statement.setString(2, "mail_password");
                statement.executeUpdate();
                statement.setString(1, mailDelay + "");
                statement.setString(2, "mail_delay");
                statement.executeUpdate();
                // toString gives the lowercase name, such as "tls", which parse reads back in
                // loadSettings.
                statement.setString(1, connectionSecurity.toString());
                statement.setString(2, "mail_connection_security");
                statement.executeUpdate();
            } catch (Exception e) {
                // An exception stops the sequence, so properties after the failing one are not
                // written, and the message is shown on the dialog.
                e.printStackTrace();
                JOptionPane.showMessageDialog(dialog, "Mail settings could not be saved: " + e.getMessage(), "Mail Settings", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            AppUtil.showError(query.getError());
        }
        query.close();
    }

    @Override
    public final String getTitle() {
        return "mailSettings";
    }

    /**
     * ChangeEvents arrive for rollover and press as well as selection, so the enabled state is
     * simply derived from isSelected each time.
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() == useAuthCheckBox) {
            if (useAuthCheckBox.isSelected()) {
                usernameField.setEnabled(true);
                passwordField.setEnabled(true);
            } else {
                usernameField.setEnabled(false);
                passwordField.setEnabled(false);
            }
        }
    }
}
