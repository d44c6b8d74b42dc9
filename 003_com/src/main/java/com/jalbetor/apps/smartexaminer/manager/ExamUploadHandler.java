/*
 * Handles the server reply to an exam upload. A successful transport result whose JSON has a true
 * status triggers local storage: the exam row is inserted from the JSON and the file size given at
 * construction, its id is read back by code, and one papers row is inserted per paper. Afterwards
 * the progress display is hidden, a success dialog is queued on the event thread and the views are
 * refreshed. A false status, a thrown exception or a failed transport each show a message with its
 * own title instead.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class ExamUploadHandler implements ResultListener2 {
	
	private final JSONObject examJson;
	private final long fileSize;
	
	ExamUploadHandler(JSONObject json, long size) {
		examJson = json;
		fileSize = size;
	}

	@Override
	public final void onResult(ImportResult response) {
		if (response.isSuccess()) {
			try {
				JSONObject json = new JSONObject(response.getMessage());
				if (json.getBoolean("status")) {
					// store the exam and its papers locally
					String version = examJson.getString("version");
					String title = examJson.getString("title");
					String code = examJson.getString("code");
					boolean enableSchedule = examJson.getBoolean("enableStrictTiming");
					long startTime = 0;
					String timezone = AppUtil.defaultTimezone;
					// Without strict timing the start time stays 0 and the time zone falls back to
					// the application default; papers follow the same rule below.
					if (enableSchedule) {
						startTime = examJson.getLong("startTime");
						timezone = examJson.getString("timezone");
					}
					String examPaperFlow = examJson.getJSONObject("settings")
							.getString("examPaperFlow");
					// Seconds since the epoch, truncated: for example 1234567 ms becomes 1234. The
					// millisecond value is the same instant whatever zone the Calendar uses.
					long dateAdded = Calendar.getInstance(
							TimeZone.getTimeZone(AppUtil.defaultTimezone)).getTimeInMillis() / 1000L;
					// Nine placeholders, bound below in column order; visibility and active_status
					// are fixed at 1 and last_updated at 0.
					DatabaseQuery insertQuery = new DatabaseQuery(
							"INSERT INTO exams (code, title, version, start_time, start_timezone, " +
								"visibility, active_status, time_added, last_updated, file_size, " +
								"exam_paper_flow, fkapp_users) VALUES " +
								"(?, ?, ?, ?, ?, 1, 1, ?, 0, ?, ?, ?)"
					);
					if (!insertQuery.isConnected()) {
						throw insertQuery.getError();
					}
					try {
					PreparedStatement insert = insertQuery.getStatement();
					insert.setString(1, code);
					insert.setString(2, title);
					insert.setString(3, version);
					insert.setLong(4, startTime);
					insert.setString(5, timezone);
					insert.setLong(6, dateAdded);
					insert.setLong(7, fileSize);
					insert.setString(8, examPaperFlow);
					insert.setInt(9, CurrentUser.id);
					insert.executeUpdate();
					} finally {
						// Closing in finally releases the query even when executeUpdate throws.
						insertQuery.close();
					}
					// fetch id
					DatabaseQuery query = new DatabaseQuery("SELECT id FROM exams WHERE code = ?");
					long examId;
					try {
					query.getStatement().setString(1, code);
					ResultSet rs = query.getStatement().executeQuery();
					// With no matching row, next returns false and getLong throws, which the outer
					// catch reports.
					rs.next();
					examId = rs.getLong("id");
					rs.close();
					} finally {
						query.close();
					}
					// get papers and add them to the database
					JSONArray papersArray = examJson.getJSONArray("papers");
					for (int i = 0; i < papersArray.length(); i++) {
						JSONObject paper = papersArray.getJSONObject(i);
						// question_count is the length of the questions array, e.g. three entries
						// store 3.
						int questionCount = paper.getJSONArray("questions").length();
						String paperTitle = paper.getString("title");
						boolean enableStrictTiming = paper.getBoolean("enableStrictTiming");
						long paperStartTime = 0;
						String paperTimezone = AppUtil.defaultTimezone;
						if (enableStrictTiming) {
							paperStartTime = paper.getLong("startTime");
							paperTimezone = paper.getString("timezone");
						}
						DatabaseQuery paperInsertQuery = new DatabaseQuery(
								"INSERT INTO papers (title, fkexams, start_time, " +
									"start_timezone, question_count) VALUES " +
									"(?, ?, ?, ?, ?)"
						);
						try {
						PreparedStatement paperInsert = paperInsertQuery.getStatement();
						paperInsert.setString(1, paperTitle);
						paperInsert.setLong(2, examId);
						paperInsert.setLong(3, paperStartTime);
						paperInsert.setString(4, paperTimezone);
						paperInsert.setInt(5, questionCount);
						paperInsert.executeUpdate();
						} finally {
							paperInsertQuery.close();
						}
					}
					// display success message and redirect
					ExamAndExamineeActions.hideProgress();
					// invokeLater shows the dialog on the event dispatch thread.
					SwingUtilities.invokeLater(new SuccessNotifier(this, code, title));
					ExamAndExamineeActions.refreshViews(1);
				} else {
					ExamAndExamineeActions.showProgress(
							"An Error was discovered:\n" + json.getString("errorCode") + 
							": " + json.getString("errorMessage"), "Server Process Error");
				}
			} catch (Exception e) {
				// JSON, SQL and connection errors from any step above end here.
				ExamAndExamineeActions.showProgress(
						"An Error was discovered:\n" + e.getMessage(), 
						"Parse Error");
			}
		} else {
			ExamAndExamineeActions.showProgress(
					"An Error was discovered:\n" + response.getMessage(), 
					"Server Communication Error");
		}
	}
}
