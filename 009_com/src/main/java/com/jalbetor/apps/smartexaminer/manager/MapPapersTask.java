/*
 * Writes the mapping chosen in the dialog to the database on a worker thread. It first inserts one
 * exam_examinee_map row per examinee in a single statement. Then, for each examinee, it looks up
 * that row's id and, only if no paper_examinee_map rows point to it yet, inserts one row per
 * chosen paper. Any failure stops the run with an error shown and leaves the dialog open. On
 * success it hides the progress display and queues CloseDialogTask and then ShowCompletionTask on
 * the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;

import javax.swing.SwingUtilities;

final class MapPapersTask
implements Runnable {
    /**
     * Read for the examinee ids, exam id, chosen papers and time controls; it is package-private
     * so CloseDialogTask can dispose it.
     */
    final PaperMappingDialog dialog;
    /**
     * Null when the time box was not ticked, and only read while assignTimeBox is selected.
     */
    private Calendar examTime;

    MapPapersTask(PaperMappingDialog paperMappingDialog, Calendar calendar) {
        this.dialog = paperMappingDialog;
        this.examTime = calendar;
    }

    @Override
    public final void run() {
        // The separator goes before every tuple but the first. For example, examinees 7 and 9 for
        // exam 3 with no time give (3, 7, 1, 0, 'tz'), (3, 9, 1, 0, 'tz'), where tz is
        // AppUtil.defaultTimezone.
        boolean needsSeparator = false;
        String values = "";
        for (int i = 0; i < this.dialog.examineeIds.length; ++i) {
            if (needsSeparator) {
                values = values + ", ";
            }
            // The start time is stored in whole seconds, so 90,500 ms becomes 90, and the zone is
            // the id held by the selected time zone item. Without a time the row gets 0 and the
            // default zone. The third value, 1, is always written to exam_start_approval.
            values = values + "(" + this.dialog.examId + ", " + this.dialog.examineeIds[i] + ", " + 1 + ", " + (this.dialog.assignTimeBox.isSelected() ? this.examTime.getTimeInMillis() / 1000 : 0) + ", '" + (this.dialog.assignTimeBox.isSelected() ? (String)((LabeledValue)this.dialog.timeZoneCombo.getItemAt(this.dialog.timeZoneCombo.getSelectedIndex())).getValue() : AppUtil.defaultTimezone) + "')";
            needsSeparator = true;
        }
        // The ON DUPLICATE KEY UPDATE id = id clause leaves any row that collides on a unique key
        // unchanged, time included, instead of failing the whole insert.
        DatabaseQuery examineeInsert = new DatabaseQuery("INSERT INTO exam_examinee_map (fkexam, fkexaminee, exam_start_approval, start_time, start_timezone) VALUES " + values + " ON DUPLICATE KEY UPDATE id = id");
        if (examineeInsert.isPrepared()) {
            try {
                examineeInsert.getStatement().executeUpdate();
            }
            catch (Exception e) {
                // On failure the dialog stays open and nothing later is attempted; the message
                // asks the user to try again.
                e.printStackTrace();
                examineeInsert.close();
                ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network connection and try again.", "Database Communication Error");
                return;
            }
            examineeInsert.close();
            // The id is read back per examinee because the row may be new or may have existed
            // before the insert.
            for (int i = 0; i < this.dialog.examineeIds.length; ++i) {
                DatabaseQuery idQuery = new DatabaseQuery("SELECT id FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ?");
                if (idQuery.isPrepared()) {
                    long mapId;
                    try {
                        PreparedStatement preparedStatement = idQuery.getStatement();
                        preparedStatement.setLong(1, this.dialog.examId);
                        preparedStatement.setLong(2, this.dialog.examineeIds[i]);
                        ResultSet resultSet = preparedStatement.executeQuery();
                        resultSet.next();
                        mapId = resultSet.getLong("id");
                        resultSet.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        idQuery.close();
                        ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network connection and try again.", "Database Communication Error");
                        return;
                    }
                    idQuery.close();
                    DatabaseQuery countQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM paper_examinee_map WHERE fkexam_examinee_map = ?");
                    if (countQuery.isPrepared()) {
                        int count;
                        try {
                            PreparedStatement preparedStatement = countQuery.getStatement();
                            preparedStatement.setLong(1, mapId);
                            ResultSet resultSet = preparedStatement.executeQuery();
                            resultSet.next();
                            count = resultSet.getInt("cnt");
                            resultSet.close();
                            // examinee already has papers mapped for this exam
                            if (count > 0) {
                                countQuery.close();
                                // The examinee is skipped, so papers already mapped are never
                                // added to or replaced from here.
                                continue;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            countQuery.close();
                            ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network connection and try again.", "Database Communication Error");
                            return;
                        }
                        countQuery.close();
                        String paperValues = "";
                        boolean needsPaperSeparator = false;
                        for (int k = 0; k < this.dialog.chosenPapers.size(); ++k) {
                            if (needsPaperSeparator) {
                                paperValues = paperValues + ", ";
                            }
                            // No column list is given in the insert, so the tuple order must match
                            // the table's columns. Map id 12 with papers 4 and 5 gives (NULL, 12,
                            // 4), (NULL, 12, 5).
                            paperValues = paperValues + "(NULL, " + mapId + ", " + ((Identifiable)this.dialog.chosenPapers.get(k)).getId() + ")";
                            needsPaperSeparator = true;
                        }
                        DatabaseQuery paperInsert = new DatabaseQuery("INSERT INTO paper_examinee_map VALUES " + paperValues + " ON DUPLICATE KEY UPDATE id = id");
                        if (paperInsert.isPrepared()) {
                            try {
                                paperInsert.getStatement().executeUpdate();
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                paperInsert.close();
                                ExamAndExamineeActions.showProgress("An Error was discovered while processing your request.\nPlease check your network connection and try again.", "Database Communication Error");
                                return;
                            }
                            paperInsert.close();
                            continue;
                        }
                        // Reached when the paper insert could not be prepared: the progress
                        // display is hidden, the query's error is shown and no further examinees
                        // are handled.
                        ExamAndExamineeActions.hideProgress();
                        AppUtil.showError(paperInsert.getError());
                        paperInsert.close();
                        return;
                    }
                    ExamAndExamineeActions.hideProgress();
                    AppUtil.showError(countQuery.getError());
                    countQuery.close();
                    return;
                }
                ExamAndExamineeActions.hideProgress();
                AppUtil.showError(idQuery.getError());
                idQuery.close();
                return;
            }
            ExamAndExamineeActions.hideProgress();
            // Both tasks are queued in this order, so the dialog is disposed before the completion
            // message appears.
            SwingUtilities.invokeLater(new CloseDialogTask(this));
            SwingUtilities.invokeLater(new ShowCompletionTask(this));
            return;
        }
        // Reached when the first insert could not be prepared, so nothing was written.
        ExamAndExamineeActions.hideProgress();
        AppUtil.showError(examineeInsert.getError());
        examineeInsert.close();
    }
}
