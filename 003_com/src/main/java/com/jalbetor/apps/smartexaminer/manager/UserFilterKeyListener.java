/*
 * Reloads the user table on every key release in the filter field. Text that is empty after
 * trimming restores the unfiltered baseQuery. Two or more characters build a query with three LIKE
 * placeholders that match username, first name or last name. A single character leaves the table
 * unchanged. The untrimmed text is passed as the filter, so leading spaces become part of the
 * pattern.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class UserFilterKeyListener extends KeyAdapter {

	private UserAssignmentPanel panel;
	private final Exam exam;

	UserFilterKeyListener(UserAssignmentPanel panel, Exam exam) {
		this.panel = panel;
		this.exam = exam;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (panel.filterField.getText().trim().isEmpty()) {
			panel.userModel.load(this.panel.baseQuery, null);
		} else if (panel.filterField.getText().trim().length() >= 2) {
			panel.userModel.load(
					new StringBuilder().append(panel.originalQuery)
							.append(" AND (exam_app_users_map.fkexam = ")
							.append(exam.getExamId())
							.append(" OR exam_app_users_map.fkexam IS NULL OR app_users.id NOT IN ")
							.append("(SELECT fkapp_users FROM exam_app_users_map ")
							.append("WHERE fkexam = ").append(exam.getExamId())
							.append(")) ")
							.append("AND (app_users.username LIKE ? ")
							.append("OR app_users.firstname LIKE ? ")
							.append("OR app_users.lastname LIKE ?")
							.append(") GROUP BY app_users.id").toString(), panel.filterField.getText());
		}
	}
}
