/*
 * Deletes the examinee fields whose checkboxes are ticked. Each ticked index is mapped to a column
 * name through AppUtil.fieldDefinitions. On one connection it then removes the linked
 * examinee_client_details rows, the examinee_fieldnames rows and finally the columns themselves
 * from examinee_additional. Whether or not a step fails, it reloads the field definitions,
 * refreshes the dependent views, disposes the dialog and reports the outcome.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import org.bridj.util.StringUtils;

final class DeleteFieldsAction implements ActionListener {
    private final JCheckBox[] checkBoxes;
    private final PartitionDialog dialog;
    
    DeleteFieldsAction(JCheckBox[] checkBoxes, PartitionDialog dialog) {
        this.checkBoxes = checkBoxes;
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(@SuppressWarnings("unused")
                                      ActionEvent event) {
        // After the loop, count always equals indices.size(); zero ticks stop before any database
        // work.
        int count = 0;
        ArrayList<Integer> indices = new ArrayList<Integer>();
        // Checkbox i is taken to match AppUtil.fieldDefinitions entry i, so both must keep the
        // same order.
        for (int i = 0; i < checkBoxes.length; i++) {
            if (checkBoxes[i].isSelected()) {
                count++;
                indices.add(i);
            }
        }
        
        if (count == 0) {
            JOptionPane.showMessageDialog(dialog,
                                          "Please select at least one field to delete.");
            return;
        }
        
        // Example: ticking boxes 0 and 2 collects the column names of definitions 0 and 2.
        String[] xNames = new String[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            xNames[i] = AppUtil.fieldDefinitions.get(indices.get(i)).getColumnName();
        }
        indices.clear();
        
        /**
         * We'll first disassociate the entries from the examinee_client_details table and only then
         * delete column names from the examinee_fieldnames & examinee_additional tables.
         */
        String xCols = "'" + StringUtils.implode(xNames, "','") + "'";
        
        // xCols is a quoted list such as 'field_1','field_3'. This first delete touches client
        // details only for field ids whose on_default_table is 0.
        DatabaseQuery query = new DatabaseQuery("DELETE FROM examinee_client_details WHERE fkexaminee_fieldnames IN (SELECT id FROM examinee_fieldnames WHERE on_default_table = 0 AND column_name IN (" + xCols + "))");
        if (!query.isConnected()) {
            AppUtil.showError(query.getError());
            query.close();
            return;
        }
        
        PreparedStatement stmt;
        boolean failed = false;
        try {
            query.getStatement().executeUpdate();
            
            // Removes the metadata rows for every named column, with no on_default_table filter.
            stmt = query.getConnection().prepareStatement("DELETE FROM examinee_fieldnames WHERE column_name IN (" + xCols + ")",
                                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                                              ResultSet.CONCUR_READ_ONLY);
            stmt.executeUpdate();
            
            // Builds, for example, "DROP field_1, DROP field_3" so that a single ALTER drops all
            // the columns.
            String sql = "DROP " + StringUtils.implode(xNames, ", DROP ");
            stmt = query.getConnection().prepareStatement("ALTER TABLE examinee_additional " + sql,
                                              ResultSet.TYPE_SCROLL_INSENSITIVE,
                                              ResultSet.CONCUR_READ_ONLY);
            // A failure at any step skips the steps after it, and rows already deleted stay
            // deleted.
            stmt.executeUpdate();
        } catch (Exception e) {
            // An exception is printed and reported to the user; the reloads below still run.
            e.printStackTrace();
            failed = true;
        }
        
        // The connection is closed before the reloads, which run whether or not a step failed.
        query.close();
        AppUtil.lastTimestamp = System.currentTimeMillis();
        AppUtil.loadExamineeFields();
        ExamAndExamineeActions.refreshViews(2);
        AppUtil.loadExamineeFields();
        ExamineePanel3.getInstance().reloadFilterFields();
        ExamineePanel2.getInstance().reload();
        ReportBuilderPanel.getInstance().requestRefresh();
        ExamineeStatsPanel.buildFilters().requestRefresh();
        
        dialog.dispose();
        
        // failed, set only in the catch, selects the partial-failure text.
        JOptionPane.showMessageDialog(dialog,
                                      failed ? "Some of the selected fields could not be deleted." : "Process Completed Successfully");
    }
}
