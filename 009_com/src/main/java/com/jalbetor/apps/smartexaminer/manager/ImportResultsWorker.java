/*
 * Imports exam results from a .smexres file on a background thread and reports progress to
 * ImportResultsDialog. importResults reads and decodes the file, and refuses it if its version is
 * newer than the app or its exam code is unknown. For each examinee it then checks the exam
 * mapping and the paper mapping, and writes one report row per paper inside that examinee's own
 * transaction. Progress and log lines travel as LabeledValue chunks through publish into process
 * on the event thread. The final outcome goes to ProcessCompletionNotifier: importResults sends it
 * on success, and done sends it on failure.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Raw SwingWorker: doInBackground returns a ImportResult, and each published chunk is a
 * LabeledValue whose value picks the action (1 sets the bar maximum, 2 sets the bar value, 3
 * appends a log line). For 1 and 2 the label carries the number as text.
 */
final class ImportResultsWorker extends SwingWorker {

    /**
     * The dialog whose controls and stop flag this worker reads and updates.
     */
    final ImportResultsDialog panel;
    /**
     * Number of results in the file. reportResult publishes it as the bar value so the bar ends
     * full. For example, with 5 results the loop sets the bar to 0 through 4 before each examinee,
     * then reportResult sets it to 5.
     */
    private int resultCount;
    
    ImportResultsWorker(ImportResultsDialog dialog) {
        panel = dialog;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    protected void process(List chunks) {
        // Runs on the event thread with chunks that publish may have batched together. Values
        // other than 1, 2 and 3 are ignored.
        Iterator _iter = chunks.iterator();
        while(_iter.hasNext()) {
            LabeledValue _chunk = (LabeledValue) _iter.next();
            switch((int)_chunk.getValue()) {
                case 1: /** Set max. of the Progress Bar **/
                    panel.progressBar.setIndeterminate(false);
                    panel.progressBar.setStringPainted(true);
                    // The label is parsed with Integer.parseInt, so chunks for actions 1 and 2
                    // must carry plain digits. Text such as "Initializing..." is sent only with
                    // action 3 and is never parsed.
                    panel.progressBar.setMaximum(Integer.parseInt(_chunk.getLabel()));
                    break;

                case 2: /** Set value of Progress Bar **/
                    panel.progressBar.setValue(Integer.parseInt(_chunk.getLabel()));
                    break;

                case 3: /** Log entry to be added to text area **/
                    panel.logArea.append(_chunk.getLabel() + "\n");
                    break;
            }
        }
    }

    @Override
    protected void done() {
        // Runs on the event thread after doInBackground returns. Only failures are reported here,
        // because a completed run already called reportResult at the end of importResults. If get
        // throws, the stack trace is printed and no completion notice is queued.
        super.done();
        try {
            ImportResult _result = (ImportResult) get();
            if (!_result.isSuccess()) {
                _result.setTitle("Error");
                reportResult(_result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void reportResult(ImportResult result) {
        // Sets the bar to its maximum value, then queues ProcessCompletionNotifier on the event
        // thread with the outcome.
        publish(new LabeledValue("" + resultCount, 2));
        SwingUtilities.invokeLater(new ProcessCompletionNotifier(this, result));
    }
    
    @Override
    protected Object doInBackground() {
        return importResults();
    }
    
    private ImportResult importResults() {
        
        // Stays 0 when the import stops before the results array is read, so a failure report in
        // done leaves the bar at 0.
        resultCount = 0;
        int successCount = 0;
        
        publish(new LabeledValue("Initializing...\n", 3));
        // An unchecked box means existing reports for this exam are overwritten instead of kept.
        boolean replaceExisting = !panel.newOnlyCheckBox.isSelected();
        
        DatabaseQuery _query = null;
        try {
            
            // The whole file is read into one string and passed through AppUtil.decode, undoing
            // the AppUtil.encode applied by ResultExporter, before it is parsed as JSON.
            String _jsonString = new String(Files.readAllBytes(new File(panel.filePathField.getText()).toPath()));
            _jsonString = AppUtil.decode(_jsonString);
            final JSONObject _json = new JSONObject(_jsonString);
            
            // Files written by a newer app version are refused before any database work is done.
            if (AppUtil.isNewerVersion(_json.getString("appVersion"))) {
                publish(new LabeledValue("\n\nProcess Terminated [Reason: File Version is higher than the App version. Please update your application]", 3));
                return new ImportResult(false, "File Version is higher than the App version. Please update your application");
            }
            
            String _examCode = _json.getString("examCode");

            //Ensure the Exam exists
            _query = new DatabaseQuery("SELECT COUNT(*) AS cnt, id FROM exams WHERE code = ?");
            PreparedStatement _countStmt = _query.getStatement();
            _countStmt.setString(1, _examCode);
            ResultSet _countRS = _countStmt.executeQuery();
            _countRS.next();
            // The aggregate query returns a single row, so the count and the exam id are read from
            // that row. The id is only used once the count is positive.
            int _recordCount = _countRS.getInt("cnt");
            int _examId = _countRS.getInt("id");
            _countRS.close();
            _query.close();
            
            if (_recordCount <= 0) {
                publish(new LabeledValue("\n\nProcess Terminated [Reason: Unable to find exam. Exam does NOT exist on this system]", 3));
                return new ImportResult(false, "Unable to find exam. Exam does NOT exist on this system");
            }
            
            JSONArray _results = _json.getJSONArray("results");
            resultCount = _results.length();
            // Publishing the count switches the bar from indeterminate to a real maximum.
            publish(new LabeledValue(resultCount + "", 1));
            
            List<String> _paperTitles = new ArrayList<>();
            
            examineeLoop:
            for (int _idx = 0; _idx < _results.length(); _idx++) {
                
                // Checked only before each examinee, so the examinee in progress is finished or
                // rolled back first. Breaking out still reaches the success report at the end of
                // this method.
                if (panel.stopRequested) {
                    publish(new LabeledValue("\n\nProcess Terminated by User!", 3));
                    break;
                }
                
                //Reset paper titles (.clear)
                _paperTitles.clear();
                
                JSONObject _result = _results.getJSONObject(_idx);
                
                String _examineeCode = _result.getString("examineeCode");
                
                // The bar is set to the index before the examinee is processed, so it shows how
                // many have already been handled.
                publish(new LabeledValue(_idx + "", 2));
                publish(new LabeledValue("\nAdding result for the Examinee with Examinee ID/Code as \"" + _examineeCode + "\"", 3));
                
                //Ensure the Examinee is mapped to the Exam
                _query = new DatabaseQuery("SELECT COUNT(*) AS cnt, fkexaminee, id FROM exam_examinee_map WHERE fkexam = " + _examId + " AND fkexaminee IN (SELECT id FROM examinees WHERE examinee_code = ?)");
                _countStmt = _query.getStatement();
                _countStmt.setString(1, _examineeCode);
                _countRS = _countStmt.executeQuery();
                _countRS.next();
                _recordCount = _countRS.getInt("cnt");
                Integer _examineeId = _countRS.getInt("fkexaminee");
                // fkexaminee and the mapping id are kept for the paper check and for the report
                // inserts below.
                Integer _examExamineeMapId = _countRS.getInt("id");
                _countRS.close();
                _query.close();
                
                if (_recordCount <= 0) {
                    publish(new LabeledValue(" ---- SKIPPED [Reason: The Examinee with the Code - '" + _examineeCode + "' does NOT exist or has not been mapped to the Exam]", 3));
                    continue;
                }
                
                JSONArray _papers = _result.getJSONArray("papers");
                //Prepare to ensure papers have been mapped
                for (int _p = 0; _p < _papers.length(); _p++) {
                    _paperTitles.add(_papers.getJSONObject(_p).getString("paperTitle"));
                }
                if (_paperTitles.isEmpty()) {
                    //An empty list still needs one item for the IN clause
                    _paperTitles.add("");
                }
                // One placeholder per title, bound in order starting at parameter 1. For example,
                // three papers give "?,?,?".
                StringBuilder _inItems = new StringBuilder();
                for (int _p = 0; _p < _paperTitles.size(); _p++) {
                    _inItems.append(_p == 0 ? "?" : ",?");
                }
                _query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM paper_examinee_map WHERE fkexam_examinee_map = " + _examExamineeMapId + " " +
                        "AND fkpapers IN (SELECT id FROM papers WHERE fkexams = " + _examId + " AND title IN (" + _inItems + "))");
                _countStmt = _query.getStatement();
                for (int _p = 0; _p < _paperTitles.size(); _p++) {
                    _countStmt.setString(_p + 1, _paperTitles.get(_p));
                }
                _countRS = _countStmt.executeQuery();
                _countRS.next();
                _recordCount = _countRS.getInt("cnt");
                _countRS.close();
                _query.close();
                
                // The check passes when at least one of the file's paper titles is mapped to this
                // examinee within the exam.
                if (_recordCount <= 0) {
                    publish(new LabeledValue(" ---- SKIPPED [Reason: One or more papers for this Exam has not been mapped to the Examinee with the Code - '" + _examineeCode + "']", 3));
                    continue;
                }
                
                //Save to DB
                _query = new DatabaseQuery("", false);
                // One connection per examinee, with auto-commit off and an explicit START
                // TRANSACTION, so all of that examinee's paper rows are committed or undone
                // together.
                _query.getConnection().setAutoCommit(false);
                _query.getConnection().createStatement().execute("START TRANSACTION");
                for (int _p = 0; _p < _papers.length(); _p++) {
                    //Traverse the papers and add all the report details
                    PreparedStatement _insertStmt = _query.getConnection().prepareStatement("INSERT INTO reports VALUES " +
                                "(NULL," +
                                " (SELECT id FROM paper_examinee_map WHERE fkexam_examinee_map IN (SELECT id FROM exam_examinee_map WHERE fkexam = " + _examId + " AND fkexaminee = " + _examineeId + ") AND fkpapers IN (SELECT id FROM papers WHERE title = ? AND fkexams = " + _examId + "))," +
                                " ?," +
                                " ?," +
                                " ?," +
                                " ?," +
                                " ?," +
                                " ?," +
                                " ?," +
                                " ?" +
                                ")" +
                                (replaceExisting ? " ON DUPLICATE KEY UPDATE question_count = ?, answered = ?, unanswered = ?, skipped = ?, score = ?, maximum_score = ?, timestamp = ?, question_data = ?" : ""));

                    _insertStmt.setString(1, _papers.getJSONObject(_p).getString("paperTitle"));
                    _insertStmt.setInt(2, _papers.getJSONObject(_p).getInt("reportQuestionCount"));
                    _insertStmt.setInt(3, _papers.getJSONObject(_p).getInt("answered"));
                    _insertStmt.setInt(4, _papers.getJSONObject(_p).getInt("unanswered"));
                    _insertStmt.setInt(5, _papers.getJSONObject(_p).getInt("skipped"));
                    // The value is converted with toString and then Float.parseFloat, so any JSON
                    // value whose text is a number is accepted.
                    _insertStmt.setFloat(6, Float.parseFloat(_papers.getJSONObject(_p).get("score").toString()));
                    _insertStmt.setFloat(7, Float.parseFloat(_papers.getJSONObject(_p).get("maximumScore").toString()));
                    _insertStmt.setLong(8, _papers.getJSONObject(_p).getLong("timestamp"));
                    _insertStmt.setString(9, _papers.getJSONObject(_p).getString("questionData"));
                    if (replaceExisting) {
                        _insertStmt.setInt(10, _papers.getJSONObject(_p).getInt("reportQuestionCount"));
                        _insertStmt.setInt(11, _papers.getJSONObject(_p).getInt("answered"));
                        _insertStmt.setInt(12, _papers.getJSONObject(_p).getInt("unanswered"));
                        _insertStmt.setInt(13, _papers.getJSONObject(_p).getInt("skipped"));
                        _insertStmt.setFloat(14, Float.parseFloat(_papers.getJSONObject(_p).get("score").toString()));
                        _insertStmt.setFloat(15, Float.parseFloat(_papers.getJSONObject(_p).get("maximumScore").toString()));
                        _insertStmt.setLong(16, _papers.getJSONObject(_p).getLong("timestamp"));
                        _insertStmt.setString(17, _papers.getJSONObject(_p).getString("questionData"));
                    }
                    try {
                        _insertStmt.executeUpdate();
                    } catch (SQLException ex) {
                        //Without the update clause a failed insert is a duplicate and is ignored
                        if (replaceExisting) {
                            //Rollback
                            try {
                                // Rolls back through both JDBC and SQL and restores auto-commit
                                // before closing. The labeled continue skips the commit below, so
                                // this examinee is not counted as a success.
                                _query.getConnection().rollback();
                                _query.getConnection().createStatement().execute("ROLLBACK");
                                _query.getConnection().setAutoCommit(true);
                            } catch (SQLException ex1) {
                                _query.getConnection().setAutoCommit(true);
                            }
                            _query.close();
                            ex.printStackTrace();
                            publish(new LabeledValue(" ---- SKIPPED [Reason: An unknown error occured while adding the results for the Examinee with the Code - '" + _examineeCode + "']", 3));
                            continue examineeLoop;
                        }
                    }
                }
                // Commits through both JDBC and SQL, then restores auto-commit before the
                // connection is closed.
                _query.getConnection().commit();
                _query.getConnection().createStatement().execute("COMMIT");
                _query.getConnection().setAutoCommit(true);
                _query.close();
                
                // Counts committed examinees. The finally block refreshes the tables only when at
                // least one was committed.
                ++successCount;
                publish(new LabeledValue(" ++++ Successfully added results for the Examinee with Examinee ID/Code as \"" + _examineeCode + "\"", 3));
            }
            
        } catch (Exception ex) {
            // Any exception here ends the whole import, whether it comes from reading the file,
            // decoding, a missing JSON key or SQL. Examinees committed earlier stay committed.
            ex.printStackTrace();
            // Closing the connection drops an examinee's transaction left open by a bad report entry.
            if (_query != null) _query.close();
            publish(new LabeledValue("\n\nProcess Terminated [Reason: An error was discovered while processing the file]", 3));
            return new ImportResult(false, "An error was discovered while processing the file");
        } finally {
            // Runs on every exit path, including the early failure returns, so the examinee and
            // exam tables refresh whenever at least one examinee was committed.
            if (successCount > 0) {
                //Refresh records
                AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
                AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
            }
        }
        // Also reached when the user stopped the loop. The success result is reported here because
        // done reports only failures.
        reportResult(new ImportResult(true, "Process completed successfully", "Done"));
        return new ImportResult(true, "Process completed successfully");
    }
}
