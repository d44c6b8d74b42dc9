/*
 * Saves edits to an existing group after the base GroupDialog has handled the event. For the
 * create button it runs the panel's validation, checks without regard to case that no other group
 * has the name, and updates the name and description in the groups table. It then copies them onto
 * the in-memory Group and refreshes view 3. Each database step opens and closes its own
 * DatabaseQuery and returns early with a message on failure.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;

import javax.swing.JOptionPane;

final class GroupEditAction extends GroupDialog {
    private final Group group;
    
    /**
     * base goes to GroupDialog. prevDialog is the group being edited; its id excludes it from the
     * duplicate check and selects the row to update.
     */
    GroupEditAction(Group base, Group prevDialog) {
        super(base);
        group = prevDialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The base handling runs for every source, and only the create button continues here.
        super.actionPerformed(e);
        if (e.getSource() == createButton) {        
            // UCASE on the stored name and toUpperCase on the input make the match
            // case-insensitive, and id != ? lets a group keep its own name. Example: renaming to
            // "alpha" clashes with another group named "Alpha".
            DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM `groups` WHERE UCASE(name) = ? AND id != ?");
            if (!query.isConnected()) {
                query.close();
                AppUtil.showError(query.getError());
                return;
            }
            
            // Visual validation...
            GroupEditPanel partPanel = groupPanel;
            
            // Field checks run before any database call, so invalid input never reaches the
            // server.
            if (!partPanel.validateFields().isSuccess()) {
                query.close();
                JOptionPane.showMessageDialog(this,
                                              partPanel.validateFields().getMessage(),
                                              partPanel.validateFields().getTitle(),
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            // Ensure that the Group's name is not already registered... Server-side Validation...
            try {
                query.getStatement().setString(1, partPanel.getGroupName().toUpperCase());
                query.getStatement().setLong(2, group.getId());
                ResultSet qSet = query.getStatement().executeQuery(); qSet.next();
                int count = qSet.getInt("cnt"); qSet.close();
                
                // A count above zero means another group holds the name, so nothing is written.
                if (count > 0) {
                    query.close();
                    JOptionPane.showMessageDialog(this,
                                                  "Another Group has already been assigned the name - \"" + partPanel.getGroupName(),
                                                  "Duplicate Group Name",
                                                  JOptionPane.WARNING_MESSAGE);
                    return;
                }
            } catch (Exception sqle) {
                sqle.printStackTrace();
                query.close();
                JOptionPane.showMessageDialog(this,
                                              "An error was discovered while communicating with the database server.\nProcess cannot continue!",
                                              "Database Communication Error",
                                              JOptionPane.WARNING_MESSAGE);
                return;
            }
            
            query.close();
            // The check's query was closed, so a fresh one is opened for the update.
            query = new DatabaseQuery("UPDATE `groups` SET name = ?, description = ? WHERE id = ?");
            if (!query.isConnected()) {
                query.close();
                AppUtil.showError(query.getError());
                return;
            }
            
            try {
                query.getStatement().setString(1, partPanel.getGroupName());
                query.getStatement().setString(2, partPanel.getGroupDescription());
                query.getStatement().setLong(3, group.getId());
                query.getStatement().executeUpdate();
            } catch (Exception sqle) {
                sqle.printStackTrace();
                query.close();
                JOptionPane.showMessageDialog(this,
                                              "An Error was discovered while communicating with the database server.\n\nProcess terminated suddenly.",
                                              "Database Communication Error",
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            query.close();
            // The in-memory Group changes only after the UPDATE succeeds; on any earlier return it
            // keeps its old values.
            group.setName(partPanel.getGroupName());
            group.setDescription(partPanel.getGroupDescription());
            
            JOptionPane.showMessageDialog(this,
                                          "Process completed successfully!",
                                          "Completed",
                                          JOptionPane.INFORMATION_MESSAGE);
            // Other views see the new name through the view 3 refresh, and only then is the dialog
            // closed.
            ExamAndExamineeActions.refreshViews(3);
            this.dispose();
        }
    }
}
