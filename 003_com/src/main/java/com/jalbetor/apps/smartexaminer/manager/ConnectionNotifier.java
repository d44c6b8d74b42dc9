package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * All members are static. The settings fields are read each time a notification is built, so
 * changes apply to later notifications.
 */
public final class ConnectionNotifier {

    // <editor-fold defaultstate="collapsed" desc=" Class Variables ">
    
    public static int notificationTimeout = 10000;
    public static Color foregroundColor = Color.BLACK;
    
    // </editor-fold>
    
    /**
     * Resets the client event notification default settings
     */
    public static void resetDefaults(){
        // Notifications built after this call pick up these values. Ones already on screen keep
        // what they were built with.
        notificationTimeout = 10000;
        foregroundColor = Color.BLACK;
    }
    
    /**
     * Logs the connection event to the database. A notification is then shown
     * if the user preference enables notifications for the event type.
     * @param clientId the client database ID
     * @param examineeId the logged in student id.
     * @param examineeName the logged in student name.
     * @param message the notification message, also stored in the log.
     * @param icon the icon image to display with the notification
     * @param notify the boolean value
     * @param eventType the connection event type to log. If specified wrongly, this may lead
     * to unexpected output.
     */
    public static void logConnectionEvent(final long clientId, final long examineeId, final String examineeName,
                                                final String message,
                                                final ImageIcon icon, final boolean notify,
                                                final ConnectionEventType eventType){
        // A null eventType throws here, before anything is logged.
        final int eventTypeCode = eventType.getCode();
        // There is no column list, so the six parameters must follow the table's column order
        // after the first column, which is given NULL.
        final DatabaseQuery query =  new DatabaseQuery("INSERT INTO connection_log VALUES (NULL, ?, ?, ?, ?, ?, ?)");
        // getTimeInMillis is epoch milliseconds whatever the zone, so the zone does not change the
        // stored value.
        final Calendar now = Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone));
        if(query.isConnected()){
            try{
                PreparedStatement insert = query.getStatement();
                insert.setLong(1, clientId);
                insert.setLong(2, examineeId);
                insert.setString(3, examineeName);
                insert.setInt(4, eventTypeCode);
                insert.setString(5, message);
                insert.setLong(6, now.getTimeInMillis());
                insert.executeUpdate();
            }catch(final Exception ex){
                ex.printStackTrace();
            }
        }
        else{
            AppUtil.showDatabaseError();
        }
        
        // The query is closed on both branches before any UI work.
        query.close();
        
        // The event is always logged. These settings only decide whether the popup appears.
        // MULTIPLE_CONNECTION and NO_APPROVAL share one flag.
        switch(eventType){
            case CONNECTION:
                if(!NotificationSettingsPanel.notifyOnConnection){
                    return;
                }
                break;
                
            case DISCONNECTION:
                if(NotificationSettingsPanel.notifyOnDisconnection){
                }
                else{
                    return;
                }
                break;
                
            case EXAM_ENDED:
                if(!NotificationSettingsPanel.notifyOnExamEnded){
                    return;
                }
                break;
                
            case MULTIPLE_CONNECTION:
            case NO_APPROVAL:
                if(!NotificationSettingsPanel.notifyOnMultipleConnection){
                    return;
                }
                break;
        }
        
        // Built later on the Swing event thread. Passing true means the popup has no X button.
        SwingUtilities.invokeLater(new ShowNotificationTask(message, icon, true));
        
    }
}
