/*
 * Collects the distinct examinees of every selected group with one query and adds them all to the
 * target group. It then reports the result, refreshes that group's exam permissions and runs the
 * optional task.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

import javax.swing.JOptionPane;

final class GroupExamineeAssignListener implements SelectionCallback {

	private Group group;
	private Task callback;

	GroupExamineeAssignListener(Group group, Task callback) {
		this.group = group;
		this.callback = callback;
	}

	@Override
	public final void receive(long[] groups) {
		// Joins the ids with commas, so 4, 7 and 9 become "4,7,9" for the IN list.
		String ids = "";
		for(int i = 0; i < groups.length; i ++) {
			if(i == 0) ids += groups[i];
			else ids += "," + groups[i];
		}
		long[] examinees = null;
		final DatabaseQuery query = new DatabaseQuery("SELECT DISTINCT fkexaminee FROM group_examinees WHERE fkgroup IN (" + ids + ")");
		if(query.isConnected()) {
			try {
				final ResultSet rs = query.getStatement().executeQuery();
				// Moves to the last row to size the array from its row number, then rewinds to
				// read each id. This needs a scrollable result set.
				rs.last();
				examinees = new long[rs.getRow()];
				rs.beforeFirst();
				int i = 0;
				while(rs.next()) {
					examinees[i] = rs.getLong("fkexaminee");
					i ++;
				} rs.close();
			} catch(Exception ex) {
				ex.printStackTrace();
				query.close();
				AppUtil.showError(ex);
				return;
			}
		} else {
			query.close();
			AppUtil.showError(query.getError());
			return;
		} query.close();
		// Reached only after the query succeeded, because each failure path above closes the query
		// and returns.
		final ImportResult result = ExamAndExamineeActions.addExamineesToGroup(group.getId(), examinees);
		JOptionPane.showMessageDialog(AppUtil.mainFrame, result.getMessage(), result.getTitle(), result.isSuccess() ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
		ExamAndExamineeActions.refreshExamPermissions(group);
		if(callback != null) callback.startTask();
	}

}
