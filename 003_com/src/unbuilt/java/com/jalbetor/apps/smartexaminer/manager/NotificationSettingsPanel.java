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
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The settings live in static fields so that ConnectionNotifier and the click listeners can read
 * them without an instance. Call loadSettings before building this panel, or the form shows
 * defaults: false, 0 and null.
 */
public final class NotificationSettingsPanel extends SettingsSection{

    // <editor-fold defaultstate="collapsed" desc=" Class Variables ">
    
    /**
     * Boolean value to determine if client connection events is to be
     * notified to the smart examiner server application using floating
     * notification window
     */
    public static boolean notifyOnConnection;
    
    /**
     * Boolean value to determine if client disconnection events is to be
     * notified to the smart examiner server application using floating
     * notification window
     */
    public static boolean notifyOnDisconnection;
    
    /**
     * Boolean value to determine if client finished exam events is to be
     * notified to the smart examiner server application using floating
     * notification window
     */
    public static boolean notifyOnExamEnded;
    
    /**
     * Boolean value to determine if multiple client connection events is to be
     * notified to the smart examiner server application using floating
     * notification window
     */
    public static boolean notifyOnMultipleConnection;
    
    /**
     * The maximum number of allowable on-window notification
     */
    private static int maxNotifications;
    
    /**
     * The specified notification task to execute on user click
     */
    public static NotificationAction onClickAction;
    
    /**
     * Checkbox enabling the notification on client connection
     */
    private JCheckBox connectionCheck;
    
    /**
     * Checkbox enabling the notification on client disconnection
     */
    private JCheckBox disconnectionCheck;
    
    /**
     * Checkbox enabling the notification on client finished exam
     */
    private JCheckBox examEndedCheck;
    
    /**
     * Checkbox enabling the notification on multiple client connection
     */
    private JCheckBox multipleConnectionCheck;
    
    /**
     * The button to revert changes made in this panel
     */
    private JButton revertButton;
    
    /**
     * The help button of this panel
     */
    private JButton helpButton;
    
    /**
     * The textfield to enable the specification of the
     * maximum allowable notifications to display
     */
    private JTextField maxNotifField;
    
    /*
     * The comboBox option to select the action to run when the user
     * clicks on a notification window
     */
    private JComboBox actionCombo;
    
    /**
     * The main panel of this panel that holds the settings
     * UI GUI components
     */
    private JPanel mainPanel;
    
    /**
     * The jpanel object that contains the revert and help
     * buttons
     */
    private JPanel buttonPanel;

    // </editor-fold>

    
    
    /**
     * The constructor method for the notification settings panel
     * @param dialog the universal application setting dialog
     * that called for this panel object
     */
    public NotificationSettingsPanel(javax.swing.JDialog dialog){
        super(dialog);
        
        setLayout(new BorderLayout());
        setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        final BorderLayout layout = new BorderLayout();
        // Vertical gap between the heading and the event options.
        layout.setVgap(15);
        mainPanel = new JPanel(layout);
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        mainPanel.add(AppContext.formatLabel(new JLabel("Show notifications for the following selected events:")), BorderLayout.NORTH);
        
        final JPanel eventPanel = new JPanel(new GridBagLayout());
        
        connectionCheck = new JCheckBox("Notify on Client Connection");
        disconnectionCheck = new JCheckBox("Notify on Client Disconnection");
        examEndedCheck = new JCheckBox("Notify on Client finished exam");
        multipleConnectionCheck = new JCheckBox("Notify on Client multiple Connection/Client connection rejection");
        
        // Not focusable, so toggling them does not move focus.
        connectionCheck.setFocusable(false);
        disconnectionCheck.setFocusable(false);
        examEndedCheck.setFocusable(false);
        multipleConnectionCheck.setFocusable(false);
        
        maxNotifField = new JTextField();
        // The items are the enum constants, and the combo shows each one's description through
        // toString.
        actionCombo = new JComboBox(NotificationAction.values());
                
        helpButton = new JButton("Help");
        revertButton = new JButton("Revert Changes");
        
        // Both buttons go to this panel's actionPerformed, which tells them apart by source.
        helpButton.addActionListener(this);
        revertButton.addActionListener(this);
        
        AppContext.addToGrid(connectionCheck, 0, 0, 3, 1, 1, 0, eventPanel);
        AppContext.addToGrid(disconnectionCheck, 1, 0, 3, 1, 1, 0, eventPanel);
        AppContext.addToGrid(examEndedCheck, 2, 0, 3, 1, 1, 0, eventPanel);
        AppContext.addToGrid(multipleConnectionCheck, 3, 0, 3, 1, 1, 0, eventPanel);
        
        // Blank label used as a spacer row.
        AppContext.addToGrid(new JLabel(" "), 4, 0, 3, 1, 1, 0, eventPanel);
        AppContext.addToGrid(new JLabel("On-Click Notification: "), 5, 0, 1, 1, 0, 0, eventPanel);
        AppContext.addToGrid(actionCombo, 5, 1, 2, 1, 1, 0, eventPanel);
        
        AppContext.addToGrid(new JLabel("Maximun On-Screen Notifications: "), 6, 0, 1, 1, 0, 0, eventPanel);
        AppContext.addToGrid(maxNotifField, 6, 1, 1, 1, 1, 0, eventPanel);
        AppContext.addToGrid(new JLabel(" [Recommended: 5]"), 6, 2, 1, 1, 0, 0, eventPanel);
        // Blank filler label after the last settings row.
        AppContext.addToGrid(new JLabel(" "), 7, 0, 3, 1, 1, 1, eventPanel);
        
        mainPanel.add(eventPanel);
        
        buttonPanel.add(revertButton);
        buttonPanel.add(helpButton);
        
        add(mainPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        
        // Fills the form from the static fields. If nothing was loaded, the max field shows "0",
        // which checkValid rejects.
        loadFormFromSettings();
    }

    /**
     * This method validates the form to determine if the current form
     * data is valid.
     * On completion, this method returns a ValidationResult object.
     * If the result is valid, the result isValid boolean object will be true.
     * In case the validation indicates invalid data, isValid will be false
     * and the result object will contain a reason why the validation failed.
     * @return the ValidationResult object which contains the
     * status of the validation, along with the reason (in case the status is false)
     */
    @Override
    public final ValidationResult checkValid(){
        int maxNotif;
        // Empty and whitespace-only text get their own message, separate from the parse error.
        if(maxNotifField.getText().trim().isEmpty()){
            return new ValidationResult(false, "The 'Maximum On-Screen Notification' field cannot be empty", "Notification Settings");
        }
        
        try{
            maxNotif = Integer.parseInt(maxNotifField.getText().trim());
            // The range is 1 to 10 inclusive: "0" and "11" fail, " 5 " and "+5" both pass as 5.
            if(maxNotif <= 0 || maxNotif > 10){
                return new ValidationResult(false, "The 'Maximum On-Screen Notification' can only be a number between 1 and 10", "Notification Settings");
            }
        }catch(final NumberFormatException | ArithmeticException ex){
            return new ValidationResult(false, "The 'Maximum On-Screen Notification' value MUST be a valid number", "Notification Settings");
        }
        
        return new ValidationResult(true, "Validation successful");
    }
    
    /**
     * Loads the settings into the form displayed in this settings panel.
     * The settings are displayed in the this form for editing/display.
     */
    private void loadFormFromSettings(){
        // Reads the static fields, so Revert shows the last saved or loaded values and discards
        // unsaved edits.
        connectionCheck.setSelected(notifyOnConnection);
        disconnectionCheck.setSelected(notifyOnDisconnection);
        examEndedCheck.setSelected(notifyOnExamEnded);
        multipleConnectionCheck.setSelected(notifyOnMultipleConnection);
        if(onClickAction != null){
            actionCombo.setSelectedItem(onClickAction);
        }
        maxNotifField.setText(maxNotifications + "");
    }
    
    /**
     * This method applies the specified form data and saves it to the
     * database.
     */
    @Override
    public final void save(){
        
        // Precondition: checkValid passed. Otherwise parseInt throws here before anything is
        // saved. The capacity takes effect immediately, even if the database write fails.
        JHollaManager.getInstance().setCapacity(Integer.parseInt(maxNotifField.getText().trim()));
        
        // The in-memory settings change before persisting, so they stay changed even if the writes
        // below fail.
        notifyOnConnection = connectionCheck.isSelected();
        notifyOnDisconnection = disconnectionCheck.isSelected();
        notifyOnExamEnded = examEndedCheck.isSelected();
        notifyOnMultipleConnection = multipleConnectionCheck.isSelected();
        onClickAction = (NotificationAction)actionCombo.getItemAt(actionCombo.getSelectedIndex());
        maxNotifications = Integer.parseInt(maxNotifField.getText().trim());
        
        // One statement is reused and both parameters are rebound before each executeUpdate.
        // UPDATE changes only existing rows, so a property with no row is never created.
        final SqliteQuery query = new SqliteQuery("UPDATE utilities SET value = ? WHERE property = ?");
        if(query.isConnected()){
            try{
                PreparedStatement update = query.getStatement();
                // Booleans are stored as "true" or "false", which Boolean.parseBoolean in
                // loadSettings reads back.
                update.setString(1, notifyOnConnection + "");
                update.setString(2, "notify_on_connection");
                update.executeUpdate();
                
                update.setString(1, notifyOnDisconnection + "");
                update.setString(2, "notify_on_disconnection");
                update.executeUpdate();
                
                update.setString(1, notifyOnExamEnded + "");
                update.setString(2, "notify_on_exam_ended");
                update.executeUpdate();
                
                update.setString(1, notifyOnMultipleConnection + "");
                update.setString(2, "notify_on_multiple_connection");
                update.executeUpdate();
                
                update.setString(1, maxNotifications + "");
                update.setString(2, "max_notif_size");
                update.executeUpdate();
                
                // The action is stored by its description text, not its enum name. loadSettings
                // matches on that text, so renaming a description leaves stored values unmatched.
                update.setString(1, onClickAction.toString());
                update.setString(2, "notify_task");
                update.executeUpdate();
            }catch(final Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            // Not connected: nothing is persisted, but the in-memory values above are already
            // changed.
            query.getError().printStackTrace();
        }
        
        query.close();
    }
    
    
    /**
     * Retrieves the saved notification settings from the database.
     * This method needs to be called before attempting to display the loaded settings
     * to the user.
     */
    public static void loadSettings(){
        
        // Reads every property/value row. Properties without a case are ignored.
        final SqliteQuery query = new SqliteQuery("SELECT * FROM utilities");
        if(query.isConnected()){
            try{
                PreparedStatement select = query.getStatement();
                ResultSet result = select.executeQuery();
                // If a property appears twice, the later row overwrites the earlier one.
                while(result.next()){
                    
                    // A null property throws here. The catch then skips all remaining rows.
                    switch(result.getString("property")){
                        case "notify_on_connection":
                            // Anything other than "true" in any case, including null, gives false.
                            notifyOnConnection = Boolean.parseBoolean(result.getString("value"));
                            break;
                            
                        case "notify_on_disconnection":
                            notifyOnDisconnection = Boolean.parseBoolean(result.getString("value"));
                            break;
                            
                        case "notify_on_exam_ended":
                            notifyOnExamEnded = Boolean.parseBoolean(result.getString("value"));
                            break;
                            
                        case "notify_on_multiple_connection":
                            notifyOnMultipleConnection = Boolean.parseBoolean(result.getString("value"));
                            break;
                            
                        case "max_notif_size":
                            // Not range-checked here, and the manager's capacity is not set from
                            // it. A non-numeric value throws and skips the remaining rows.
                            maxNotifications = Integer.parseInt(result.getString("value"));
                            break;
                            
                        case "notify_task":
                            // Matched on description text. With no match, onClickAction keeps its
                            // previous value, which is null on first load.
                            for(int i = 0; i < NotificationAction.values().length; ++i){
                                if(NotificationAction.values()[i].toString().equals(result.getString("value"))){
                                    onClickAction = NotificationAction.values()[i];
                                    break;
                                }
                            }
                            break;
                    }
                }
                result.close();
            }catch(final Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            // On a connection failure the fields keep their previous values.
            AppContext.reportDatabaseError(query.getError());
        }
        query.close();
    }

    
    /**
     * Get the identifier of the notification settings panel object
     */
    @Override
    public final String getTitle() {
        return "notificationSettings";
    }


    /**
     * [action listener interface implementation]
     * Handles the buttons of this panel
     * @param actionEvent 
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent){

        //<editor-fold defaultstate="collapsed" desc="Revert button">
        if(actionEvent.getSource() == revertButton){
            // Reloads the last saved or loaded values, not the database.
            loadFormFromSettings();
            return;
        }
        //</editor-fold>
                
        //<editor-fold defaultstate="collapsed" desc="Help button">
        if(actionEvent.getSource() == helpButton){
            return;
        }
        //</editor-fold>
        
    }
}
