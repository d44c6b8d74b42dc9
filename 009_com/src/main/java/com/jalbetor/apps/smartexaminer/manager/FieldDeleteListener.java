/*
 * Deletes the examinee fields ticked in the dialog. It removes their stored values, then their
 * definitions, then their columns on examinee_additional. Afterwards it reloads the field
 * definitions and refreshes each view that lists fields, whether or not a step failed.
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

final class FieldDeleteListener implements ActionListener {

	private JCheckBox[] fieldBoxes;
	private PartitionDialog dialog;

	FieldDeleteListener(JCheckBox[] boxes, PartitionDialog dialog) {
		this.fieldBoxes = boxes;
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Counts the ticked boxes and records their positions, which are used as indexes into the
		// field definitions.
		int selected = 0;
		final ArrayList<Integer> deletions = new ArrayList<>();
		// Checkbox i must correspond to entry i of AppUtil.fieldDefinitions.
		for(int i = 0; i < fieldBoxes.length; i ++) {
			if(fieldBoxes[i].isSelected()) {
				selected ++;
				deletions.add(i);
			}
		}
		if(selected == 0) {
			JOptionPane.showMessageDialog(dialog, "Please select at least one field to delete.");
			return;
		}
		// Maps each ticked position to its column name, for example positions 0 and 2 give the
		// first and third definitions' columns.
		final String[] columns = new String[deletions.size()];
		for(int i = 0; i < deletions.size(); i ++) columns[i] = AppUtil.fieldDefinitions.get(deletions.get(i)).getColumnName();
		deletions.clear();
		// Quotes and comma-joins the column names for the IN lists, so columns a and b become
		// 'a','b'.
		final String condition = "'" + StringUtils.implode(columns, "','") + "'";
		// Stored values go first, limited to rows whose field is not on the default table.
		final DatabaseQuery query = new DatabaseQuery("DELETE FROM examinee_client_details WHERE fkexaminee_fieldnames IN (SELECT id FROM examinee_fieldnames WHERE on_default_table = 0 AND column_name IN (" + condition + "))");
		if(!query.isConnected()) {
			AppUtil.showError(query.getError());
			query.close();
			return;
		} boolean failed = false;
		// The order is values, then definitions, then columns. An exception stops at that step,
		// leaves earlier steps done, and only sets the failure flag.
		try {
			query.getStatement().executeUpdate();
			PreparedStatement stmt = query.getConnection().prepareStatement("DELETE FROM examinee_fieldnames WHERE column_name IN (" + condition + ")",
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.executeUpdate();
			// Builds one clause per column for a single ALTER, so a and b become "DROP a, DROP b".
			String update = "DROP " + StringUtils.implode(columns, ", DROP ");
			stmt = query.getConnection().prepareStatement("ALTER TABLE examinee_additional " + update, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			stmt.executeUpdate();
		} catch(Exception ex) {ex.printStackTrace(); failed = true;}
		// The reload below runs on both paths, so the views reflect whichever steps did succeed.
		query.close();
		AppUtil.lastTimestamp = System.currentTimeMillis();
		AppUtil.loadExamineeFields();
		ExamAndExamineeActions.refreshViews(2);
		AppUtil.lastTimestamp = System.currentTimeMillis();
		ExamineePanel3.getInstance().reloadFilterFields();
		ExamineePanel2.getInstance().reload();
		ReportBuilderPanel.getInstance().requestRefresh();
		ExamineeStatsPanel.buildFilters().requestRefresh();
		dialog.dispose();
		// The dialog is disposed first and is still passed as the parent of the closing message.
		JOptionPane.showMessageDialog(dialog, failed ? "Some of the selected fields could not be deleted." : "Process Completed Successfully");
	}

}
