/*
 * Adds saving to the group dialog's action handling: the create button saves every tab as a new
 * group owned by the current user. The first pass validates each GroupEditPanel and checks its
 * name against existing groups and against earlier tabs. It stops at the first problem with
 * nothing saved. The second pass inserts one row per tab with a reused prepared statement, then
 * reports success, refreshes and disposes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JOptionPane;

final class GroupTabsSaveAction extends GroupDialog {
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The base handler processes every event first, and this override adds only the create
        // button's work.
        super.actionPerformed(e);
        if (e.getSource() == this.createButton) {
            // Each entry pairs a group name (label) with its tab title (value), so a duplicate
            // message can name the earlier tab.
            final ArrayList<LabeledValue> namesList = new ArrayList<LabeledValue>();
            DatabaseQuery db;
            // The column is upper-cased here and the typed name at the bind below, so "Math"
            // matches an existing "MATH".
            if (!(db = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM `groups` WHERE UCASE(name) = ? AND fkapp_users = ?")).prepare()) {
                db.close();
                AppUtil.logError(String.valueOf(db.getError()));
                return;
            }
            for (int i = 0; i < this.tabbedPane.getTabCount(); ++i) {
                final GroupEditPanel groupEditor;
                // Every tab must hold a GroupEditPanel; any other component would throw
                // ClassCastException here, and nothing catches it.
                if (!(groupEditor = (GroupEditPanel)this.tabbedPane.getComponentAt(i)).validateFields().isSuccess()) {
                    db.close();
                    JOptionPane.showMessageDialog(this, "A Problem exists in '" + this.tabbedPane.getTitleAt(i) + "' Tab:\n" + groupEditor.validateFields().getMessage() + "\n\nNo change has been made!", groupEditor.validateFields().getTitle(), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                try {
                    db.getStatement().setString(1, groupEditor.getGroupName().toUpperCase());
                    db.getStatement().setInt(2, CurrentUser.id);
                    final ResultSet rs;
                    (rs = db.getStatement().executeQuery()).next();
                    final int count = rs.getInt("cnt");
                    rs.close();
                    if (count > 0) {
                        db.close();
                        JOptionPane.showMessageDialog(this, "A Problem exists in '" + this.tabbedPane.getTitleAt(i) + "' Tab:\nAnother Group has already been assigned the name - \"" + groupEditor.getGroupName() + "\"\n\nNo change has been made!", "Duplicate Group Name", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    db.close();
                    JOptionPane.showMessageDialog(this, "An error was discovered while communicating with the database server.\nProcess cannot continue!", "Database Communication Error", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // If tab "Group 1" is named "Math" and tab "Group 2" "math", the second tab fails
                // and the message names "Group 1".
                for (int j = 0; j < namesList.size(); ++j) {
                    if (namesList.get(j).getLabel().equalsIgnoreCase(groupEditor.getGroupName())) {
                        db.close();
                        JOptionPane.showMessageDialog(this, "A Problem exists in '" + this.tabbedPane.getTitleAt(i) + "' Tab:\n\"" + (String) namesList.get(j).getValue() + "\" Tab has already been assigned the group name - \"" + groupEditor.getGroupName() + "\"\n\nNo change has been made!", "Duplicate Group Name", JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                namesList.add(new LabeledValue(groupEditor.getGroupName(), this.tabbedPane.getTitleAt(i)));
            }
            db.close();
            // Names are stored as typed, not upper-cased.
            if (!(db = new DatabaseQuery("INSERT INTO `groups` (name, description, fkapp_users) VALUES (?, ?, ?)")).prepare()) {
                db.close();
                AppUtil.logError(String.valueOf(db.getError()));
                return;
            }
            // If an insert fails partway, earlier tabs' groups stay inserted, later ones are
            // skipped, and the dialog stays open.
            for (int i = 0; i < this.tabbedPane.getTabCount(); ++i) {
                final GroupEditPanel groupEditor = (GroupEditPanel)this.tabbedPane.getComponentAt(i);
                try {
                    db.getStatement().setString(1, groupEditor.getGroupName());
                    db.getStatement().setString(2, groupEditor.getGroupDescription());
                    db.getStatement().setInt(3, CurrentUser.id);
                    db.getStatement().executeUpdate();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    db.close();
                    JOptionPane.showMessageDialog(this, "An Error was discovered while communicating with the database server.\n\nProcess terminated suddenly.", "Database Communication Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            db.close();
            JOptionPane.showMessageDialog(this, "Process completed successfully!", "Completed", JOptionPane.INFORMATION_MESSAGE);
            // The groups view (3) is refreshed and this dialog disposed only after all inserts succeed.
            ExamAndExamineeActions.refreshViews(3);
            this.dispose();
        }
    }
}
