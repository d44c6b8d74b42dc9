/*
 * Loads every examinee in one group and maps them to an exam chosen in a selection dialog as a
 * single examinee task.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.ResultSet;

final class GroupMapExamPapersListener implements SelectionCallback {

	private Group group;

	GroupMapExamPapersListener(Group group) {
		this.group = group;
	}

	@Override
	public final void receive(long[] exams) {
		long[] examinees = null;
		// There is no DISTINCT here, so the array holds one entry per membership row of this
		// group.
		final DatabaseQuery query = new DatabaseQuery("SELECT fkexaminee FROM group_examinees WHERE fkgroup = " + group.getId());
		if(query.isConnected()) {
			try {
				final ResultSet rs = query.getStatement().executeQuery();
				// The array is sized from the last row's number before the cursor is rewound to
				// read the rows.
				rs.last();
				examinees = new long[rs.getRow()];
				rs.beforeFirst();
				int i = 0;
				while(rs.next()) {
					examinees[i] = rs.getLong("fkexaminee");
					i ++;
				} rs.close();
			} catch (Exception ex) {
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
		// Only the first selected exam is used. The plural wording follows the group's stored
		// examinee count.
		ExamAndExamineeActions.runExamineeTask(exams[0], examinees, "Map Exam Papers to the Examinee" + (group.getExamineeCount() > 1 ? "s" : "") + " in the Group - \"" + group.getName() + "\"");
	}

}
