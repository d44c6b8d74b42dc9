/*
 * Edits and persists notification preferences held in static fields that other code reads.
 * loadSettings fills those statics from the utilities table, and the constructor copies them into
 * the form through populateFields, so loadSettings has to run first for stored values to appear.
 * validateSettings checks the on-screen limit. apply copies the form back into the statics, pushes
 * the limit to JHollaManager and writes six property rows. Revert copies the statics into the form
 * again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class NotificationSettingsPanel
extends SettingsCategoryPanel {
    /**
     * Upper bound on notifications shown at once. It is 0 until loadSettings or apply sets it, and
     * apply stores it under max_notif_size.
     */
    private static int maxNotifications;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    private JCheckBox connectionBox;
    private JCheckBox disconnectionBox;
    private JCheckBox examEndedBox;
    private JCheckBox multipleBox;
    private JTextField maxNotifField;
    private JComboBox taskCombo;
    private JButton helpButton;
    private JButton revertButton;
    /**
     * The four flags and notifyTask hold the last loaded or applied values, not unsaved edits
     * still in the form.
     */
    public static boolean notifyOnConnection;
    public static boolean notifyOnDisconnection;
    public static boolean notifyOnExamEnded;
    public static boolean notifyOnMultipleConnection;
    public static NotificationAction notifyTask;

    public NotificationSettingsPanel(JDialog dialog) {
        super(dialog);
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setVgap(15);
        // Puts a vertical gap of 15 between the heading at North and the options grid added at the
        // center.
        this.mainPanel = new JPanel(borderLayout);
        // Revert and Help sit at the right edge.
        this.buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.mainPanel.add(AppUtil.styleLabel(new JLabel("Show notifications for the following selected events:")), "North");
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        this.connectionBox = new JCheckBox("Notify on Client Connection");
        this.disconnectionBox = new JCheckBox("Notify on Client Disconnection");
        this.examEndedBox = new JCheckBox("Notify on Client finished exam");
        this.multipleBox = new JCheckBox("Notify on Client multiple Connection/Client connection rejection");
        // The check boxes take no keyboard focus, so they cannot be toggled by focus and key
        // presses.
        this.connectionBox.setFocusable(false);
        this.disconnectionBox.setFocusable(false);
        this.examEndedBox.setFocusable(false);
        this.multipleBox.setFocusable(false);
        this.maxNotifField = new JTextField();
        this.taskCombo = new JComboBox<NotificationAction>(NotificationAction.values());
        this.helpButton = new JButton("Help");
        this.revertButton = new JButton("Revert Changes");
        this.helpButton.addActionListener(this);
        this.revertButton.addActionListener(this);
        AppUtil.addToGrid(this.connectionBox, 0, 0, 3, 1, 1, 0, optionsPanel);
        AppUtil.addToGrid(this.disconnectionBox, 1, 0, 3, 1, 1, 0, optionsPanel);
        AppUtil.addToGrid(this.examEndedBox, 2, 0, 3, 1, 1, 0, optionsPanel);
        AppUtil.addToGrid(this.multipleBox, 3, 0, 3, 1, 1, 0, optionsPanel);
        AppUtil.addToGrid(new JLabel(" "), 4, 0, 3, 1, 1, 0, optionsPanel);
        AppUtil.addToGrid(new JLabel("On-Click Notification: "), 5, 0, 1, 1, 0, 0, optionsPanel);
        AppUtil.addToGrid(this.taskCombo, 5, 1, 2, 1, 1, 0, optionsPanel);
        AppUtil.addToGrid(new JLabel("Maximun On-Screen Notifications: "), 6, 0, 1, 1, 0, 0, optionsPanel);
        AppUtil.addToGrid(this.maxNotifField, 6, 1, 1, 1, 1, 0, optionsPanel);
        AppUtil.addToGrid(new JLabel(" [Recommended: 5]"), 6, 2, 1, 1, 0, 0, optionsPanel);
        AppUtil.addToGrid(new JLabel(" "), 7, 0, 3, 1, 1, 1, optionsPanel);
        this.mainPanel.add(optionsPanel);
        this.buttonPanel.add(this.revertButton);
        this.buttonPanel.add(this.helpButton);
        this.add(this.mainPanel, "Center");
        this.add(this.buttonPanel, "South");
        // Fills the widgets from the static fields as they stand at construction.
        this.populateFields();
    }

    @Override
    public final ImportResult validateSettings() {
        // The text is trimmed first, so " 5 " is read as 5, while input of only spaces counts as
        // empty.
        if (this.maxNotifField.getText().trim().isEmpty()) {
            return new ImportResult(false, "The 'Maximum On-Screen Notification' field cannot be empty", "Notification Settings");
        }
        try {
            int value = Integer.parseInt(this.maxNotifField.getText().trim());
            // Accepts 1 to 10 inclusive. For example, 0, -3 and 11 are rejected, while 10 passes.
            if (value <= 0 || value > 10) {
                return new ImportResult(false, "The 'Maximum On-Screen Notification' can only be a number between 1 and 10", "Notification Settings");
            }
        }
        catch (ArithmeticException arithmeticException) {
            return new ImportResult(false, "The 'Maximum On-Screen Notification' value MUST be a valid number", "Notification Settings");
        }
        catch (NumberFormatException numberFormatException) {
            return new ImportResult(false, "The 'Maximum On-Screen Notification' value MUST be a valid number", "Notification Settings");
        }
        // Success lets ValidationCallback move on to the next tab and, once every tab passes, call
        // apply.
        return new ImportResult(true, "Validation successful");
    }

    /**
     * Copies the statics into the widgets and reads nothing from the database, so Revert restores
     * the last loaded or applied values.
     */
    private void populateFields() {
        this.connectionBox.setSelected(notifyOnConnection);
        this.disconnectionBox.setSelected(notifyOnDisconnection);
        this.examEndedBox.setSelected(notifyOnExamEnded);
        this.multipleBox.setSelected(notifyOnMultipleConnection);
        // When no stored action was matched, the combo keeps its current selection, which is the
        // first action on a new panel.
        if (notifyTask != null) {
            this.taskCombo.setSelectedItem(notifyTask);
        }
        // Shows 0 if no value was ever loaded, and validateSettings rejects 0 as out of range.
        this.maxNotifField.setText("" + maxNotifications);
    }

    /**
     * Runs only after every tab's validateSettings succeeded, so the limit field is known to
     * parse. The statics change before the database write, so they hold the new values even if
     * saving fails.
     */
    @Override
    public final void apply() {
        DatabaseStatement databaseStatement;
        // The notification manager gets the new limit at once, before anything is saved.
        JHollaManager.getInstance().setCapacity(Integer.parseInt(this.maxNotifField.getText().trim()));
        notifyOnConnection = this.connectionBox.isSelected();
        notifyOnDisconnection = this.disconnectionBox.isSelected();
        notifyOnExamEnded = this.examEndedBox.isSelected();
        notifyOnMultipleConnection = this.multipleBox.isSelected();
        notifyTask = (NotificationAction)this.taskCombo.getItemAt(this.taskCombo.getSelectedIndex());
        maxNotifications = Integer.parseInt(this.maxNotifField.getText().trim());
        // DatabaseStatement wraps one prepared UPDATE. It is reused for all six rows by setting
        // both parameters again before each executeUpdate.
        if ((databaseStatement = new DatabaseStatement("UPDATE utilities SET value = ? WHERE property = ?")).isConnected()) {
            try {
                PreparedStatement preparedStatement = databaseStatement.getStatement();
                // Values are stored as text: booleans as "true" or "false", the limit in decimal,
                // and the action by its label.
                preparedStatement.setString(1, notifyOnConnection + "");
                preparedStatement.setString(2, "notify_on_connection");
                // An UPDATE changes only existing rows, so each property row must already be in
                // utilities for its value to be saved.
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, notifyOnDisconnection + "");
                preparedStatement.setString(2, "notify_on_disconnection");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, notifyOnExamEnded + "");
                preparedStatement.setString(2, "notify_on_exam_ended");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, notifyOnMultipleConnection + "");
                preparedStatement.setString(2, "notify_on_multiple_connection");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, maxNotifications + "");
                preparedStatement.setString(2, "max_notif_size");
                preparedStatement.executeUpdate();
                preparedStatement.setString(1, notifyTask.toString());
                preparedStatement.setString(2, "notify_task");
                preparedStatement.executeUpdate();
            }
            catch (Exception exception) {
                // A failure skips the remaining updates and shows the exception message to the
                // user.
                exception.printStackTrace();
                JOptionPane.showMessageDialog(this, "Notification settings could not be saved: " + exception.getMessage(), "Notification Settings", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            AppUtil.showError(databaseStatement.getError());
        }
        // Resources are released on both the connected path and the failed path.
        databaseStatement.closeResources();
    }

    /**
     * Reads every row of utilities and sets the static whose property name matches. Rows with
     * other property names are ignored, and a property missing from the table leaves its static
     * unchanged.
     */
    public static void loadSettings() {
        DatabaseStatement databaseStatement;
        if ((databaseStatement = new DatabaseStatement("SELECT * FROM utilities")).isConnected()) {
            try {
                ResultSet resultSet = databaseStatement.getStatement().executeQuery();
                while (resultSet.next()) {
                    switch (resultSet.getString("property")) {
                        case "notify_on_connection": {
                            // Boolean.parseBoolean ignores case and gives false for anything other
                            // than "true", including null.
                            notifyOnConnection = Boolean.parseBoolean(resultSet.getString("value"));
                            break;
                        }
                        case "notify_on_disconnection": {
                            notifyOnDisconnection = Boolean.parseBoolean(resultSet.getString("value"));
                            break;
                        }
                        case "notify_on_exam_ended": {
                            notifyOnExamEnded = Boolean.parseBoolean(resultSet.getString("value"));
                            break;
                        }
                        case "notify_on_multiple_connection": {
                            notifyOnMultipleConnection = Boolean.parseBoolean(resultSet.getString("value"));
                            break;
                        }
                        case "max_notif_size": {
                            // A non-numeric value throws here and ends the loop, so rows after it
                            // are not read.
                            maxNotifications = Integer.parseInt(resultSet.getString("value"));
                            break;
                        }
                        case "notify_task": {
                            // Matches the stored text against each action's label, as written by
                            // apply. An unmatched label leaves notifyTask as it was.
                            int index = 0;
                            while (index < NotificationAction.values().length) {
                                if (NotificationAction.values()[index].toString().equals(resultSet.getString("value"))) {
                                    notifyTask = NotificationAction.values()[index];
                                    // This break leaves only the inner loop. Control then falls
                                    // out of the switch, because this is the last case.
                                    break;
                                }
                                ++index;
                            }
                        }
                    }
                }
                resultSet.close();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // Load failures are shown to the user, as apply failures are.
            AppUtil.showError(databaseStatement.getError());
        }
        databaseStatement.closeResources();
    }

    @Override
    public final String getCardName() {
        // The key under which SettingsTabsPanel adds this panel to its CardLayout.
        return "notificationSettings";
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // Revert changes only the form; the statics and the database stay as they are.
        if (actionEvent.getSource() == this.revertButton) {
            this.populateFields();
        } else if (actionEvent.getSource() == this.helpButton) {
            ExamAndExamineeActions.doNothing();
        }
    }
}
