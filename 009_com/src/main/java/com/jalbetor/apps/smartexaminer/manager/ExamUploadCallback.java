/*
 * Handles the server's reply to an exam upload. On success it parses the reply as JSON. If the
 * reply's status is true, it stores the exam, one row per paper and, if present, the integration
 * messages, then hides progress, shows a confirmation and refreshes views. The order matters
 * because each paper and message row needs the exam id, which is looked up by code after the exam
 * insert. A transport failure, a false status or any exception while parsing or writing is
 * reported through ExamAndExamineeActions.showProgress, with a title that names the kind of error.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class ExamUploadCallback implements ResultListener2 {

    /**
     * Exam description the upload was built from; it supplies the code, title, version, timing,
     * settings and papers stored below.
     */
    private JSONObject examJson;
    private long fileSize;
    /**
     * Optional; when null, no smartskool_integration rows are written.
     */
    private ImportResult integration;

    ExamUploadCallback(JSONObject examJson, long fileSize, ImportResult integration) {
        this.examJson = examJson;
        this.fileSize = fileSize;
        this.integration = integration;
    }

    @Override
    public final void onResult(ImportResult result) {
        if (result.isSuccess()) {
            try {
                // The reply body must be a JSON object with a boolean "status", plus "errorCode"
                // and "errorMessage" when that status is false.
                JSONObject map = new JSONObject(result.getMessage());
                if (map.getBoolean("status")) {
                    String version = examJson.getString("version");
                    String title = examJson.getString("title");
                    String code = examJson.getString("code");
                    boolean enableStrictTiming = examJson.getBoolean("enableStrictTiming");
                    // Without strict timing, a start time of 0 and the default timezone are
                    // stored.
                    long startTime = 0;
                    String timezone = AppUtil.defaultTimezone;
                    if (enableStrictTiming) {
                        startTime = examJson.getLong("startTime");
                        timezone = examJson.getString("timezone");
                    }
                    String examPaperFlow = examJson.getJSONObject("settings").getString("examPaperFlow");
                    // getTimeInMillis is the epoch instant whatever the calendar's zone, so
                    // dividing by 1000 stores seconds; for example, 5,123 ms becomes 5.
                    Calendar currentTimeCalendar = Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone));
                    // visibility and active_status are fixed at 1 and last_updated at 0; the other
                    // nine columns are bound below.
                    DatabaseQuery insertQuery = new DatabaseQuery("INSERT INTO exams (code, title, version, start_time, start_timezone, visibility, active_status, time_added, last_updated, file_size, exam_paper_flow, fkapp_users) VALUES (?, ?, ?, ?, ?, 1, 1, ?, 0, ?, ?, ?)");
                    if (insertQuery.isConnected()) {
                        PreparedStatement statement = insertQuery.getStatement();
                        try {
                        statement.setString(1, code);
                        statement.setString(2, title);
                        statement.setString(3, version);
                        statement.setLong(4, startTime);
                        statement.setString(5, timezone);
                        statement.setLong(6, currentTimeCalendar.getTimeInMillis() / 1000);
                        statement.setLong(7, fileSize);
                        statement.setString(8, examPaperFlow);
                        statement.setInt(9, CurrentUser.id);
                        statement.executeUpdate();
                        } finally {
                            // Closes the query even when executeUpdate throws; the exception still
                            // reaches the outer catch.
                            insertQuery.close();
                        }
                    } else {
                        // With no connection, the query's error is thrown and reported by the
                        // outer catch.
                        throw insertQuery.getError();
                    }
                    // The new exam's id is fetched by its code, and every paper and integration
                    // row below is linked to it.
                    insertQuery = new DatabaseQuery("SELECT id FROM exams WHERE code = ?");
                    long examId;
                    try {
                    insertQuery.getStatement().setString(1, code);
                    ResultSet validatedResult = insertQuery.getStatement().executeQuery();
                    validatedResult.next();
                    examId = validatedResult.getLong("id");
                    validatedResult.close();
                    } finally {
                        insertQuery.close();
                    }
                    JSONArray papers = examJson.getJSONArray("papers");
                    for (int i = 0; i < papers.length(); i++) {
                        JSONObject paperMap = papers.getJSONObject(i);
                        // Only the question count is stored; the questions themselves are not
                        // written here.
                        int questionCount = paperMap.getJSONArray("questions").length();
                        String paperTitle = paperMap.getString("title");
                        boolean paperStrictTiming = paperMap.getBoolean("enableStrictTiming");
                        long paperStartTime = 0;
                        String paperTimezone = AppUtil.defaultTimezone;
                        // Same rule as the exam: without strict timing the paper gets start time 0
                        // and the default timezone.
                        if (paperStrictTiming) {
                            paperStartTime = paperMap.getLong("startTime");
                            paperTimezone = paperMap.getString("timezone");
                        }
                        DatabaseQuery paperQuery = new DatabaseQuery("INSERT INTO papers (title, fkexams, start_time, start_timezone, question_count) VALUES (?, ?, ?, ?, ?)");
                        try {
                        PreparedStatement statement = paperQuery.getStatement();
                        statement.setString(1, paperTitle);
                        statement.setLong(2, examId);
                        statement.setLong(3, paperStartTime);
                        statement.setString(4, paperTimezone);
                        statement.setInt(5, questionCount);
                        statement.executeUpdate();
                        } finally {
                            paperQuery.close();
                        }
                    }
                    if (integration != null) {
                        // All messages go in one batch; each row repeats the exam id and the
                        // integration's added and skipped counts.
                        DatabaseQuery insertMessageListQuery = new DatabaseQuery("INSERT INTO smartskool_integration VALUES (NULL, ?, ?, ?, ?, ?, ?, ?)");
                        PreparedStatement insertMessageStatement = insertMessageListQuery.getStatement();
                        for (RecordInfo info : (List<RecordInfo>) integration.messages) {
                            insertMessageStatement.setLong(1, examId);
                            insertMessageStatement.setString(2, info.value);
                            insertMessageStatement.setInt(3, info.rowIndex);
                            insertMessageStatement.setInt(4, info.columnIndex);
                            insertMessageStatement.setLong(5, info.timestamp);
                            insertMessageStatement.setInt(6, integration.addedCount);
                            insertMessageStatement.setInt(7, integration.skippedCount);
                            insertMessageStatement.addBatch();
                        }
                        insertMessageStatement.executeBatch();
                        insertMessageListQuery.close();
                    }
                    // Progress is hidden before the confirmation is queued.
                    ExamAndExamineeActions.hideProgress();
                    // Queued with invokeLater, so the dialog is shown on the event thread.
                    SwingUtilities.invokeLater(new ExamAddedNotifier(this, code, title));
                    ExamAndExamineeActions.refreshViews(1);
                } else {
                    // The server accepted the request but reported a failure; its error code and
                    // message are shown.
                    ExamAndExamineeActions.showProgress("An Error was discovered:\n" + map.getString("errorCode") + ": " + map.getString("errorMessage"), "Server Process Error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                ExamAndExamineeActions.showProgress("An Error was discovered:\n" + e.getMessage(), "Parse Error");
            }
        } else {
            // The request itself failed; the result message is shown as a communication error.
            ExamAndExamineeActions.showProgress("An Error was discovered:\n" + result.getMessage(), "Server Communication Error");
        }
    }
}
