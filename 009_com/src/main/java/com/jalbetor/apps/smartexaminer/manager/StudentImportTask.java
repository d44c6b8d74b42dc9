/*
 * Imports the chosen student records on the shared executor. It ensures the Class and Arm examinee
 * fields, imports each record, then creates a timestamped group owned by the current user and adds
 * the students to it by student code. Progress is shown before the background work and hidden on
 * each exit path, and each message is sent back to the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class StudentImportTask extends OptionsOwner {

	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(String id, List selection) {
		// Shown on the calling thread before the work is handed to the executor.
		ExamAndExamineeActions.showProgressDialog("Processing...", "Importing Students from SmartSkool...Please wait...", AppUtil.mainFrame);
		AppUtil.executor.execute(() -> {
			// Return values are not checked, so the import goes on whatever these field calls
			// report.
			ExamAndExamineeActions.addExamineeField("Class", DataType.TEXT);
			ExamAndExamineeActions.addExamineeField("Arm", DataType.TEXT);
			ExamAndExamineeActions.refreshExamineeViews();
			for(ExamineeRecord2 record : (List<ExamineeRecord2>) selection) {
				ExamAndExamineeActions.importExamineeRecord(record);
			} ExamAndExamineeActions.refreshViews(2);
			// Collects the distinct class names of the selection, which are joined into the group
			// description.
			final String[] classNames = (String[]) selection.stream().map(r -> ((ExamineeRecord2) r).getClassName()).distinct().toArray(String[]::new);
			// Seconds since the epoch, used for both the group name and the description so both
			// show the same time.
			final long now = System.currentTimeMillis() / 1000;
			final String groupName = "SmartSkool Import " + AppUtil.formatTimestamp(now, AppUtil.defaultTimezone);
			final DatabaseQuery query1 = new DatabaseQuery("INSERT INTO `groups` (name, description, fkapp_users) VALUES (?, ?, ?)");
			PreparedStatement stmt = query1.getStatement();
			try {
				stmt.setString(1, groupName);
				stmt.setString(2, "A group created for students from " + String.join(", ", classNames) + ", who were newly imported or whose data were updated from SmartSkool on " + AppUtil.formatTimestamp(now, AppUtil.defaultTimezone) + ".");
				stmt.setInt(3, CurrentUser.id);
				stmt.executeUpdate();
			} catch(Exception ex) {
				// An insert failure still ends with a plain completion notice, since the records
				// were already imported above.
				ExamAndExamineeActions.hideProgress();
				ex.printStackTrace();
				query1.close();
				SwingUtilities.invokeLater(() -> {
					JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process completed.", "Done", JOptionPane.INFORMATION_MESSAGE);
				});
				return;
			}
			// The new group's id is read back by name and owner on the same query object, and the
			// first matching row is taken.
			stmt = query1.replaceSql("SELECT id FROM `groups` WHERE name = ? AND fkapp_users = ?").getStatement();
			long groupId = -1l;
			try {
				stmt.setString(1, groupName);
				stmt.setInt(2, CurrentUser.id);
				final ResultSet rs = stmt.executeQuery();;
				rs.next();
				groupId = rs.getLong(1);
				rs.close();
			} catch(Exception ex) {
				ExamAndExamineeActions.hideProgress();
				ex.printStackTrace();
				query1.close();
				SwingUtilities.invokeLater(() -> {
					JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process completed.", "Done", JOptionPane.INFORMATION_MESSAGE);
				});
				return;
			}
			query1.close();
			// View 3 is refreshed once the group row exists.
			ExamAndExamineeActions.refreshViews(3);
			List<String> codes = (List<String>) selection.stream().map(r -> ((ExamineeRecord2) r).getStudentCode()).collect(Collectors.toList());
			// Members are added by student code rather than examinee id.
			final ImportResult result = ExamAndExamineeActions.addExamineesByCodeToGroup(groupId, codes);
			ExamAndExamineeActions.hideProgress();
			// A failed group add shows a shorter notice without the group name.
			if(!result.isSuccess()) {
				SwingUtilities.invokeLater(() -> {
					JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process completed.");
				});
			} else {
				SwingUtilities.invokeLater(() -> {
					JOptionPane.showMessageDialog(AppUtil.mainFrame, "Process completed successfully.\n\nA new group was created for all processed students:\n\"" + groupName + "\"\n", "Done", JOptionPane.INFORMATION_MESSAGE);
				});
			}
		});
	}

}
