/*
 * Exports every stored result for one exam to a .smexres file that ImportResultsWorker can read
 * back. The constructor, on the calling thread, shows a save dialog, adds the extension if needed,
 * confirms any overwrite, then shows a progress dialog and queues run on AppUtil.executor. run
 * queries every report row for the exam through the mapping tables and groups the rows by examinee
 * into JSON. It then encodes and writes the file, hides the progress dialog and queues
 * ExportSuccessNotifier.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Runs the export off the UI thread. The constructor asks for the target file on the calling
 * thread, and queues this exporter on AppUtil.executor only when a file is chosen and accepted.
 */
public final class ResultExporter implements Runnable {

    /**
     * Set just before the exporter is queued. Both fields are package-private so
     * ExportSuccessNotifier can read them.
     */
    File exportFile;
    ExamRecord exam;

    public ResultExporter(ExamRecord exam) {
        this.exam = exam;
        ExamAndExamineeActions.ensureFileChooser();
        ExamAndExamineeActions.setImageFileFilter();
        ExamAndExamineeActions.fileChooser.setDialogTitle("Export Result for " + exam.getTitle());
        // Nothing is queued when the user cancels or the chooser returns no file.
        if (ExamAndExamineeActions.fileChooser.showSaveDialog(AppUtil.mainFrame) == JFileChooser.APPROVE_OPTION && ExamAndExamineeActions.fileChooser.getSelectedFile() != null) {
            File _theFile = ExamAndExamineeActions.fileChooser.getSelectedFile();
            // Case-insensitive check. For example, "math" becomes "math.smexres", while
            // "Math.SMEXRES" is kept as it is.
            if (!_theFile.getName().toLowerCase().endsWith(".smexres")) {
                _theFile = new File(_theFile.getAbsolutePath() + ".smexres");
            }
            
            if (_theFile.exists()) {
                // Any answer other than Yes, including Cancel or closing the prompt, abandons the
                // export without queuing it. On Yes the existing file is deleted before the export
                // runs.
                if(JOptionPane.showConfirmDialog(AppUtil.mainFrame, 
                       "Another file exists in the chosen directory with same name.\n\nWould you like to overwrite the file?", 
                       "Overwrite File?", 
                       JOptionPane.YES_NO_CANCEL_OPTION) == JOptionPane.YES_OPTION) {
                    _theFile.delete();
                } else {
                    return;
                }
            }
            
            exportFile = _theFile;
            
            // Shown before queuing. Each path through run hides it again.
            ExamAndExamineeActions.showProgressDialog("Exporting Results", "Exporting all results for " + exam.getTitle() + "...Please wait...", AppUtil.mainFrame);
            AppUtil.executor.execute(this);
        }
    }

    @Override
    public void run() {
        
        JSONObject _json = new JSONObject();
        DatabaseQuery _query = null;
        
        try {
            // This version string is what the importer passes to AppUtil.isNewerVersion to accept
            // or reject the file.
            _json.put("appVersion", "4.0.0");
            _json.put("examCode", exam.getCode());
            
            JSONArray _results = new JSONArray();
            // The inner joins include only examinees that have report rows for papers mapped to
            // this exam. The ORDER BY on examinee_code is what the grouping below relies on.
            final String _sql = "SELECT " +
                    "examinees.examinee_code, " +
                    "exams.code, " +
                    "papers.title, " +
                    "papers.question_count AS paper_question_count, " +
                    "reports.question_count AS report_question_count, " +
                    "answered, " +
                    "unanswered, " +
                    "skipped, " +
                    "score, " +
                    "maximum_score, " +
                    "timestamp, " +
                    "question_data " +
                    "FROM exams " +
                    "INNER JOIN exam_examinee_map ON exams.id = exam_examinee_map.fkexam " +
                    "INNER JOIN examinees ON examinees.id = exam_examinee_map.fkexaminee " +
                    "INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map " +
                    "INNER JOIN papers ON papers.id = paper_examinee_map.fkpapers " +
                    "INNER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id " +
                    "WHERE exams.id = " + exam.getExamId() + " ORDER BY examinees.examinee_code";
            if ((_query = new DatabaseQuery(_sql)).isConnected()) {
                ResultSet _recordSet = _query.getStatement().executeQuery();
                // Starts empty so the first row does not flush an empty group. The rows come
                // ordered by examinee_code, so each examinee gets one object.
                String oldCode = "";
                JSONArray _papers = new JSONArray();
                while (_recordSet.next()) {
                    
                    // A new examinee code flushes the papers collected so far. For example, rows
                    // A, A, B store A with two papers when B arrives, and B is stored after the
                    // loop.
                    if (!_recordSet.getString("examinee_code").equals(oldCode) && !oldCode.isEmpty()) {
                        //Examinee Changed add new object to _results
                        JSONObject _newObj = new JSONObject();
                        _newObj.put("examineeCode", oldCode);
                        _newObj.put("papers", _papers);
                        _results.put(_newObj);
                        _papers = new JSONArray();
                    }
                    oldCode = _recordSet.getString("examinee_code");
                    JSONObject _paper = new JSONObject();
                    _paper.put("paperTitle", _recordSet.getString("title"));
                    _paper.put("paperQuestionCount", _recordSet.getInt("paper_question_count"));
                    _paper.put("reportQuestionCount", _recordSet.getInt("report_question_count"));
                    _paper.put("answered", _recordSet.getInt("answered"));
                    _paper.put("unanswered", _recordSet.getInt("unanswered"));
                    _paper.put("skipped", _recordSet.getInt("skipped"));
                    // Stored as a Float. The importer reads it back through toString and
                    // parseFloat.
                    _paper.put("score", Float.valueOf(_recordSet.getFloat("score")));
                    _paper.put("maximumScore", Float.valueOf(_recordSet.getFloat("maximum_score")));
                    _paper.put("timestamp", _recordSet.getLong("timestamp"));
                    _paper.put("questionData", _recordSet.getString("question_data"));
                    _papers.put(_paper);
                }
                _recordSet.close();
                if (!oldCode.isEmpty()) {
                    //Add the last examinee to _results
                    JSONObject _newObj = new JSONObject();
                    _newObj.put("examineeCode", oldCode);
                    _newObj.put("papers", _papers);
                    _results.put(_newObj);
                }
                // With no rows, "results" is an empty array, and the importer then commits
                // nothing.
                _json.put("results", _results);

                // ImportResultsWorker reverses this with AppUtil.decode before parsing. Both sides
                // use the platform default charset for bytes.
                String _jsonString = AppUtil.encode(_json.toString());
                // CREATE with TRUNCATE_EXISTING writes the file from scratch even if one
                // reappeared after the overwrite prompt.
                Files.write(exportFile.toPath(), _jsonString.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                
                //Finish
                ExamAndExamineeActions.hideProgress();
                // Queued so the success dialog is shown on the event thread, after the progress
                // dialog has been hidden.
                SwingUtilities.invokeLater(new ExportSuccessNotifier(this));
                _query.close();
            } else {
                // When the connection fails, the query's error is shown instead and no file is
                // written.
                ExamAndExamineeActions.hideProgress();
                AppUtil.showError(_query.getError());
                _query.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (_query != null) {
                _query.close();
            }
            AppUtil.showError(ex);
            ExamAndExamineeActions.hideProgress();
            // Reuses the progress dialog to show the failure message under the title "Error".
            ExamAndExamineeActions.showProgress("An Unknown error was encountered. Process was terminated", "Error");
        }
    }
}
