/*
 * Filters the exam's user list. An empty box restores the panel's query, and a trimmed text
 * shorter than two characters is ignored. Otherwise it rebuilds the exam clause on the panel's
 * baseQuery and adds three LIKE placeholders on username, first name and last name. The model then
 * reloads with the typed text.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ExamUsersFilterListener extends KeyAdapter {
	private ExamRecord exam;
	private ExamUsersPanel panel;

	ExamUsersFilterListener(ExamUsersPanel panel, ExamRecord exam) {
		this.panel = panel;
		this.exam = exam;
	}

	public final void keyReleased(KeyEvent e) {
		if (panel.filterField.getText().trim().isEmpty()) {
			panel.tableModel.load(panel.query, null);
		} else {
			if (panel.filterField.getText().trim().length() < 2)
				return;
			// baseQuery has no exam clause or GROUP BY, so both are rebuilt here, with the LIKE
			// conditions before GROUP BY.
			String newSql = panel.baseQuery;
			newSql += " AND (exam_app_users_map.fkexam = " + exam.getExamId() + " OR exam_app_users_map.fkexam IS" +
					" NULL OR app_users.id NOT IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = " + exam.getExamId() +
					")) AND (app_users.username LIKE ? OR app_users.firstname LIKE ? OR app_users.lastname LIKE ?) GROUP BY app_users.id";
			panel.tableModel.load(newSql, panel.filterField.getText());
		}
	}
}
