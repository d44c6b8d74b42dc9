/*
 * Adds a new examinee field from the dialog. It first checks the name and type, then rejects a
 * name already stored in examinee_fieldnames. Next it picks the first unused generated column name
 * (field_1, field_2 and so on), records it in examinee_fieldnames and adds a matching column to
 * examinee_additional, all on one connection. If the ALTER fails after the insert, the catch
 * deletes the inserted row through pendingColumn so the two tables stay in step. On success it
 * reloads the shared field definitions, refreshes the views that list examinee fields, widens the
 * shared label width when needed and offers to add another field.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class AddFieldAction implements ActionListener {
    private final JTextField nameField;
    private final PartitionDialog dialog;
    private final JComboBox typeBox;
    
    AddFieldAction(JTextField name, PartitionDialog dialog, JComboBox type) {
        nameField = name;
        this.dialog = dialog;
        typeBox = type;
    }
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Trimmed first, so a name of only spaces counts as empty.
        String name = nameField.getText().trim();
        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(dialog,
                                          "Field Name CANNOT be left empty!");
            return;
        } else if (typeBox.getSelectedIndex() == 0) {
            JOptionPane.showMessageDialog(dialog,
                                          "Field Type selection is invalid!");
            return;
        }
        
        // This query's connection is reused through getConnection for every later statement, and
        // each exit path closes it.
        DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM examinee_fieldnames WHERE field_name = ?");
        if (!query.isConnected()) {
            AppUtil.showError(query.getError());
            query.close();
            return;
        }
        
        // Non-null only between the metadata insert and the ALTER, which is the window where the
        // catch must remove a row that has no column.
        String pendingColumn = null;
        try {
            PreparedStatement stmt = query.getStatement();
            stmt.setString(1, name);
            ResultSet qSet = stmt.executeQuery(); qSet.next();
            int count = qSet.getInt("cnt"); qSet.close();
            
            // A count above zero means the display name is taken, so nothing is written.
            if (count > 0) {
                query.close();
                JOptionPane.showMessageDialog(dialog,
                                              "The Field Name - \"" + name + "\" is already in use. Please choose another.");
                return;
            }
            
            // Find the first unused generated column name
            String column = "";
            int index = 1, col = 1;
            // col starts at 1 so the loop runs at least once, and it ends when a candidate's count
            // is 0. Example: if field_1 and field_2 exist, it tries field_1, then field_2, and
            // stops at field_3 with index left at 4.
            while (col != 0) {
                col = 0;
                column = "field_" + (index++);
                stmt = query.getConnection().prepareStatement("SELECT COUNT(*) AS cnt FROM examinee_fieldnames WHERE column_name = '" + column + "'",
                                                  ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                  ResultSet.CONCUR_READ_ONLY);
                qSet = stmt.executeQuery(); qSet.next();
                col = qSet.getInt("cnt");
                if (col > 0) {
                    qSet.close();
                    col = 1;
                }
            }
            
            // The id is passed as NULL and the fourth value is the literal 0; the display name,
            // column name and type name fill the placeholders.
            stmt = query.getConnection().prepareStatement("INSERT INTO examinee_fieldnames VALUES (NULL, ?, ?, 0, ?)",
                                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                                              ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, name);
            stmt.setString(2, column);
            stmt.setString(3,
                           typeBox.getSelectedIndex() == 1 ? "TEXT"
                                                           : typeBox.getSelectedIndex() == 2 ? "INTEGER"
                                                                                             : "DECIMAL");
            stmt.executeUpdate();
            pendingColumn = column;
            
            // The SQL type mirrors the stored type name: TEXT becomes VARCHAR(255) default '',
            // INTEGER becomes INT default 0, and anything else becomes DECIMAL(12, 2) default 0.
            // NOT NULL with a default gives existing examinee rows a value.
            stmt = query.getConnection().prepareStatement("ALTER TABLE examinee_additional ADD " + column + " " +
                                              (typeBox.getSelectedIndex() == 1 ? "VARCHAR(255) NOT NULL DEFAULT ''"
                                                                               : typeBox.getSelectedIndex() == 2 ? "INT NOT NULL DEFAULT 0"
                                                                                                                 : "DECIMAL(12, 2) NOT NULL DEFAULT 0"),
                                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                                              ResultSet.CONCUR_READ_ONLY);
            stmt.executeUpdate();
            // The column now exists, so the catch must not delete the metadata row any more.
            pendingColumn = null;
            
            // Stamps the change time, reloads the field definitions and then refreshes every panel
            // that lists or filters on examinee fields.
            AppUtil.lastTimestamp = System.currentTimeMillis();
            AppUtil.loadExamineeFields();
            ExamAndExamineeActions.refreshViews(2);
            ExamineePanel3.getInstance().reloadFilterFields();
            ExamineePanel2.getInstance().reload();
            ReportBuilderPanel.getInstance().requestRefresh();
            ExamineeStatsPanel.buildFilters().requestRefresh();
            
            // index is reused for the styled label's preferred width plus 10 pixels of padding.
            // Example: a 90-pixel label gives 100, which replaces a stored minimum of 80 and is
            // saved as a utility setting.
            index = AppUtil.styleLabel(new JLabel(name)).getPreferredSize().width;
            index += 10;
            if (index > ExamineePanel2.minLabelWidth) {
                ExamineePanel2.minLabelWidth = index;
                AppUtil.saveUtility("examinee_panel_additional_max_width",
                             index + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the metadata row is undone; a failure before the insert leaves pendingColumn
            // null and nothing to remove.
            if (pendingColumn != null) {
                try {
                    PreparedStatement undo = query.getConnection().prepareStatement("DELETE FROM examinee_fieldnames WHERE column_name = ?");
                    undo.setString(1, pendingColumn);
                    undo.executeUpdate();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
            query.close();
            JOptionPane.showMessageDialog(dialog,
                                          "An error occurred while adding the Field.\n" + e.getMessage());
            return;
        }
        query.close();
        
        // Yes clears both inputs and keeps the dialog open for another entry; No disposes the
        // dialog.
        if (JOptionPane.showConfirmDialog(dialog,
                                          "The Field has been added successfully.\n\nDo you wish to create another field?",
                                          "Process Completed",
                                          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            nameField.setText("");
            typeBox.setSelectedIndex(0);
        } else {
            dialog.dispose();
        }
    }
}
