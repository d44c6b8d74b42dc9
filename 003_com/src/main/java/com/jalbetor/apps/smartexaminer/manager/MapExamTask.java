/*
 * Background job that writes the exam-to-examinee mapping and the chosen papers to the database,
 * taking every input from the dialog's fields. One multi-row insert adds an exam_examinee_map row
 * per examinee. Then, for each examinee, it looks up that row's id and inserts papers into
 * paper_examinee_map only if the mapping has none yet. Any failure returns early. On success it
 * hides the progress display and queues closing the dialog and then the completion message on the
 * Swing event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import javax.swing.SwingUtilities;

@SuppressWarnings("nls")
final class MapExamTask implements Runnable {

	/**
	 * Read by CloseDialogTask to dispose the dialog once mapping finishes.
	 */
	final PaperMapDialog dialog;
	/**
	 * Null when no exam time was assigned; it is only read while assignTimeBox is ticked.
	 */
	private final Calendar examTime;


	MapExamTask(PaperMapDialog dialog, Calendar examTime) {
		this.dialog = dialog;
		this.examTime = examTime;
	}


	@Override
	public final void run() {
		DatabaseQuery dbq;
		
		String qs = "";
		
		// Builds one value tuple per examinee. start_time is in epoch seconds, so a time of 90,000
		// ms is stored as 90, or 0 when no time is assigned; the zone then falls back to
		// AppUtil.defaultTimezone.
		for (int i = 0; i < this.dialog.examineeIds.length; i++) {
			if (i > 0) {
				qs += ", ";
			}
			
			qs += "(" + this.dialog.examId + ", " + this.dialog.examineeIds[i] + ", 1, " + //
					(this.dialog.assignTimeBox.isSelected() ? this.examTime.getTimeInMillis() / 1000 : 0) + ", '" + //
					(this.dialog.assignTimeBox.isSelected() ? (String) ((LabeledValue) this.dialog.timeZoneCombo.getItemAt(this.dialog.timeZoneCombo.getSelectedIndex())).getValue() : AppUtil.defaultTimezone) + "')";  
		}
		
		// ON DUPLICATE KEY UPDATE id = id leaves a row that hits an existing unique key unchanged
		// instead of failing the whole insert.
		qs = "INSERT INTO exam_examinee_map (fkexam, fkexaminee, exam_start_approval, start_time, " + //
				"start_timezone) VALUES " + qs + " ON DUPLICATE KEY UPDATE id = id";
		
		dbq = new DatabaseQuery(qs);

		if (dbq.prepare()) {
			try {
				dbq.getStatement().executeUpdate();
				dbq.close();
			} catch (Exception e) {
				e.printStackTrace();
				dbq.close();
				ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network " + //
						"connection and try again.", "Database Communication Error");
				return;
			}
		} else {
			ExamAndExamineeActions.hideProgress();
			AppUtil.showError(dbq.getError());
			dbq.close();
			return;
		}
		
		for (int i = 0; i < this.dialog.examineeIds.length; i++) {
			// The lookup runs per examinee so that freshly inserted and already existing mapping
			// rows both yield their id.
			dbq = new DatabaseQuery("SELECT id FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ?");
			long emapId;
			
			if (dbq.prepare()) {
				try {
					PreparedStatement stmt = dbq.getStatement();
					stmt.setLong(1, this.dialog.examId);
					stmt.setLong(2, this.dialog.examineeIds[i]);
					
					ResultSet rs = stmt.executeQuery();
					
					rs.next();
					emapId = rs.getLong("id");
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
					dbq.close();
					ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network " + //
							"connection and try again.", "Database Communication Error");
					return;
				}
			} else {
				ExamAndExamineeActions.hideProgress();
				AppUtil.showError(dbq.getError());
				dbq.close();
				return;
			}
			
			dbq.close();
			
			String query = "SELECT COUNT(*) AS cnt FROM paper_examinee_map WHERE fkexam_examinee_map = ?";
			
			dbq = new DatabaseQuery(query);

			if (dbq.prepare()) {
				try {
					PreparedStatement stmt = dbq.getStatement();
					stmt.setLong(1, emapId);
					
					ResultSet rs = stmt.executeQuery();
					int count;
					
					rs.next();
					count = rs.getInt("cnt");
					rs.close();
					
					// An examinee who already has any papers mapped is skipped, so choosing more
					// papers later adds nothing for them.
					if (count > 0) {
						dbq.close();
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
					dbq.close();
					ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network " + //
							"connection and try again.", "Database Communication Error");
					return;
				}
			} else {
				ExamAndExamineeActions.hideProgress();
				AppUtil.showError(dbq.getError());
				dbq.close();
				return;
			}
			
			dbq.close();
			
			String qVals = "";
			
			for (int j = 0; j < this.dialog.chosenPapers.size(); j++) {
				if (j > 0) {
					qVals += ", ";
				}
				
				// Values are positional: NULL for the first column, then the mapping id and the
				// paper id, so their order must match the table's columns.
				qVals += "(NULL, " + emapId + ", " + ((Identifiable) this.dialog.chosenPapers.get(j)).getId() + ")";
			}
			
			query = "INSERT INTO paper_examinee_map VALUES " + qVals + " ON DUPLICATE KEY UPDATE id = id";
			
			dbq = new DatabaseQuery(query);

			if (dbq.prepare()) {
				try {
					dbq.getStatement().executeUpdate();
					dbq.close();
				} catch (Exception e) {
					e.printStackTrace();
					dbq.close();
					ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network " + //
							"connection and try again.", "Database Communication Error");
					return;
				}
			} else {
				ExamAndExamineeActions.hideProgress();
				AppUtil.showError(dbq.getError());
				dbq.close();
				return;
			}
		}
		
		ExamAndExamineeActions.hideProgress();

		// Both tasks pass through the event queue in order, so the dialog is disposed before the
		// completion message appears.
		SwingUtilities.invokeLater(new CloseDialogTask(this));
		SwingUtilities.invokeLater(new CompletionMessageTask(this));
	}

}
