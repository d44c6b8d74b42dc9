/*
 * Narrows the approval table as the user types. An empty box reloads the panel's unfiltered query,
 * and one trimmed character leaves the table unchanged. Two or more characters replace the AND 1 =
 * 1 marker in the panel's query with LIKE conditions, and the model reloads with the typed text.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ApprovalFilterListener extends KeyAdapter {

	private ApprovalPanel panel;

	ApprovalFilterListener(ApprovalPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void keyReleased(KeyEvent e) {

		if (panel.filterField.getText().trim().isEmpty()) {
			panel.tableModel.load(panel.query, null);
		} else {

			if (panel.filterField.getText().trim().length() < 2) {
				return;
			}

			String newSql = "";

			// Exam rows, listed for an examinee or a group, match on code or title, which gives
			// two placeholders.
			if (!(panel.owner instanceof ExamRecord)) {

				newSql = panel.query.replace("AND 1 = 1", "AND (exams.code LIKE ? OR exams.title LIKE ?)");

			} else {

				newSql = panel.query.replace("AND 1 = 1",
						"AND (examinees.firstname LIKE ? OR examinees.middlename LIKE ? OR examinees.lastname LIKE ? OR examinees.examinee_code LIKE ?)");

				// The ORDER BY adds four more placeholders, so an examinee search carries eight,
				// the number the table model binds for an exam owner.
				newSql = newSql
						.concat(" ORDER BY CASE WHEN firstname LIKE ? THEN 1 WHEN lastname LIKE ? THEN 1 WHEN examinee_code LIKE ? THEN 1 WHEN middlename LIKE ? THEN 1 ELSE 2 END");
			}

			panel.tableModel.load(newSql, panel.filterField.getText());
		}
	}
}
