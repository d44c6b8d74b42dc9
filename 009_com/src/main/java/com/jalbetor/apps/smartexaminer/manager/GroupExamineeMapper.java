/*
 * Gathers the distinct examinees of the selected groups and maps them all to the exam held by the
 * record as one examinee task.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

final class GroupExamineeMapper implements SelectionCallback {

	private ExamRecord panel;

	GroupExamineeMapper(ExamRecord panel) {
		this.panel = panel;
	}

	@Override
	public final void receive(long[] groups) {
		// Comma-joined group ids for the IN list, so 3 and 5 become "3,5".
		String ids = "";
		for(int i = 0; i < groups.length; i ++) {
			if(i == 0) ids += groups[i];
			else ids += "," + groups[i];
		}
		long[] examinees = null;
		final DatabaseQuery query = new DatabaseQuery("SELECT DISTINCT(fkexaminee) FROM group_examinees WHERE fkgroup IN (" + ids + ")");
		if(query.isConnected()) {
			try {
				final ResultSet rs = query.getStatement().executeQuery();
				// The number of the last row sizes the array, then the cursor is rewound so every
				// id is read in order.
				rs.last();
				examinees = new long[rs.getRow()];
				rs.beforeFirst();
				int j = 0;
				while(rs.next()) {
					examinees[j] = rs.getLong("fkexaminee");
					j ++;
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
		// The label is plural when more than one group was chosen, not according to how many
		// examinees were found.
		ExamAndExamineeActions.runExamineeTask(panel.getExamId(), examinees, "Map Selected Group" + (groups.length > 1 ? "s" : "") + " to Exam Papers");
	}

}
