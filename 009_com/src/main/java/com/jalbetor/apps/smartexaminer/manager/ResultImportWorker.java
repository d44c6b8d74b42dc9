/*
 * Imports exam results from a spreadsheet or delimited text file on a background thread, storing
 * each accepted row as a reports record for the exam held by the progress panel. runImport first
 * counts the rows to size the progress bar. It then reads each row, copies the mapped cells into
 * the panel's valueMap entries, and sends the row through validateRow and, only if that succeeds,
 * through insertReport. Both of those methods read the same valueMap entries, so they must run
 * after the row has been copied in. Status, progress and log lines are published from the worker
 * thread and applied in process on the event dispatch thread. done re-enables the panel's buttons
 * and reports the final ImportResult, using the panel flags finished and addedCount that the loop
 * writes back.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import lombok.SneakyThrows;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Background import of exam results from the source file in importDialog. Each row is read into
 * valueMap, checked by validateRow and, if it passes, written by insertReport. Progress goes out
 * as LabeledValue items whose value is a ProgressEventType, and process() applies them on the event
 * dispatch thread.
 */
final class ResultImportWorker extends SwingWorker {

    /**
     * Number of rows found in the counting pass of runImport. It sets the progress maximum and the
     * final progress value, and process shows it as the "of N records" total.
     */
    private int rowCount;
    /**
     * The panel holds all shared state: the source file, the column-to-field map (valueMap), the
     * user's options and flags, and the widgets that process and done update.
     */
    private ImportProgressPanel importDialog;

    /**
     * Only stores the panel; nothing is read until execute runs doInBackground.
     */
    ResultImportWorker(ImportProgressPanel dialog) {
        super();
        this.importDialog = dialog;
    }

    /**
     * Writes one report row from the values currently in valueMap. It returns success or a message
     * and never throws for database errors. Its parse calls sit outside any try, so it must only
     * run after validateRow has accepted the same row; that check guarantees the numeric fields
     * parse.
     */
    private ImportResult insertReport(Integer[] selectionOrder) {
        String examinee_code = null;
        long paper_id = 0;
        int question_count = 0;
        int answered = 0;
        int unanswered = 0;
        int skipped = 0;
        float score = 0;
        float maximum_score = 0;
        String question_data = "";

        // Each mapped column is matched to its field by key. A field with no mapped column keeps
        // the default set above, for example 0 for skipped or "" for question_data.
        for (int j = 0; j < selectionOrder.length; j++) {
            switch (this.importDialog.valueMap.get(selectionOrder[j]).getKey()) {
                case "examinee_code":
                    // Upper-cased exactly as in validateRow, so the examinees lookup in the INSERT
                    // matches the code that was checked there.
                    examinee_code = this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim().toUpperCase();
                    break;
                case "fkpapers":
                    paper_id = Long.parseLong(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;
                case "question_count":
                    question_count = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;
                case "answered":
                    answered = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;
                case "unanswered":
                    unanswered = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;
                case "skipped":
                    skipped = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;
                case "score":
                    score = Float.parseFloat(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;
                case "maximum_score":
                    maximum_score = Float.parseFloat(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;
                case "question_data":
                    // Blank question data is stored as an empty string. Otherwise the decoded text
                    // is stored, and validateRow has already proved that decoding succeeds.
                    question_data = this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim().isEmpty() ? "" : AppUtil.decode(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                    break;

            }
        }

        // getTimeInMillis gives the same instant whatever zone the Calendar uses, so the value
        // stored below is Unix seconds, e.g. 1700000000123 ms becomes 1700000000.
        Calendar DATE_NOW = Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone));
        // The second column is resolved inside the INSERT by walking examinee code to examinee id,
        // then to the exam-examinee mapping for this exam, then to the paper-examinee mapping for
        // the given paper. validateRow's steps 1 and 2 have already confirmed that this chain
        // exists.
        DatabaseQuery query = new DatabaseQuery("INSERT INTO reports VALUES (NULL, (SELECT id FROM paper_examinee_map WHERE fkpapers = ? AND fkexam_examinee_map = (SELECT id FROM exam_examinee_map WHERE fkexam = " + this.importDialog.exam.getExamId() + " AND fkexaminee = (SELECT id FROM examinees WHERE examinee_code = ?))), ?, ?, ?, ?, ?, ?, ?, ?)");

        if (query.isConnected()) {
            try {
                PreparedStatement pstmt = query.getStatement();

                // The setter order must follow the placeholders: paper id and examinee code for
                // the subquery first, then the eight report columns in table order. Moving one
                // line shifts every later value into the wrong column.
                int counter = 1;
                pstmt.setLong(counter++, paper_id);
                pstmt.setString(counter++, examinee_code);
                pstmt.setInt(counter++, question_count);
                pstmt.setInt(counter++, answered);
                pstmt.setInt(counter++, unanswered);
                pstmt.setInt(counter++, skipped);
                pstmt.setFloat(counter++, score);
                pstmt.setFloat(counter++, maximum_score);
                pstmt.setLong(counter++, DATE_NOW.getTimeInMillis() / 1000);
                pstmt.setString(counter++, question_data);

                pstmt.executeUpdate();

            } catch (Exception e) {
                query.close();

                e.printStackTrace();
                return new ImportResult(false, "An unknown error was encountered while adding the report for the Examinee with code - \"" + examinee_code + ". Please try again later.");
            }

            query.close();
            return new ImportResult(true, "Added Row successfully");
        } else {
            query.close();
            return new ImportResult(false, "Unable to connect to the database server");
        }

    }

    /**
     * Checks the row in valueMap and returns the first problem found as a failed ImportResult, or
     * success. Per-column checks run in the order of selectionOrder. After the loop come the
     * integrity comparison and three database steps: the examinee is mapped to the exam, the
     * examinee is mapped to the paper, and no report exists yet for that pairing.
     */
    private ImportResult validateRow(Integer[] selectionOrder) {
        // Kept as nulls until parsed, so the score versus maximum comparison only runs once both
        // columns have been seen, whichever comes first.
        Double score = null;
        Double maximum_score = null;
        long paper_id = 0;
        String examinee_code = "";
        int question_count = 0;
        int answered = 0;
        int unanswered = 0;
        int skipped = 0;
        float score_f = 0;
        float maximum_score_f = 0;
        String integrity_data = "";

        for (int j = 0; j < selectionOrder.length; j++) {

            String columnValue = "";
            switch (this.importDialog.valueMap.get(selectionOrder[j]).getKey()) {
                case "fkpapers":
                case "question_count":
                case "answered":
                case "unanswered":
                case "skipped":
                    // Any parse failure among these five integer fields lands in the catch and
                    // rejects the row, naming the column by its label.
                    try {
                        if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals("fkpapers")) {// converts to long
                            paper_id = Long.parseLong(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                        } else {
                            this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn();
                        }

                        if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals("question_count")) {
                            question_count = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                        } else if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals("answered")) {
                            answered = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                        } else if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals("unanswered")) {
                            unanswered = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                        } else if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals("skipped")) {
                            skipped = Integer.parseInt(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                        }
                    } catch (Exception e) {
                        return new ImportResult(false, "The value for '" + this.importDialog.valueMap.get(selectionOrder[j]).getLabel() + "' MUST be an Integer.");
                    }

                    // Reached only after the paper id parsed as a long, so the concatenated text
                    // is a valid number. A count of zero means the paper is not part of the
                    // selected exam.
                    if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals("fkpapers")) {// Check that the paper belongs to the exam
                        DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM papers WHERE id = " + this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim() + " AND fkexams = " + this.importDialog.exam.getExamId());

                        try {
                            PreparedStatement pstmt = query.getStatement();
                            ResultSet resultSet = pstmt.executeQuery();
                            // A COUNT(*) query without grouping always yields exactly one row, so
                            // next() is not checked here or in the later steps.
                            resultSet.next();
                            int cnt = resultSet.getInt("cnt");
                            resultSet.close();
                            if (cnt <= 0) {
                                query.close();
                                return new ImportResult(false, "The Paper ID - '" + this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim() + "' does not have a mapping with the Exam - \"" + this.importDialog.exam + "\"");
                            }
                        } catch (Exception e) {
                            query.close();
                            e.printStackTrace();
                            return new ImportResult(false, "Could not validate the Paper ID against the Exam because connection to the database server failed.");
                        }

                        query.close();
                    }

                    break;
                case "score":
                case "maximum_score":
                    try {
                        double tmp_d = Double.parseDouble(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim()); // converts to Double

                        if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals("score")) {
                            score = tmp_d;
                        } else {
                            maximum_score = tmp_d;
                        }

                        // Example: score 12 and maximum 10 rejects the row as soon as the second
                        // of the two columns is parsed; equal values pass.
                        if (score != null && maximum_score != null) {
                            if (score > maximum_score) {
                                return new ImportResult(false, "The value for the 'Maximum Score' cannot be less than the value for 'Score'");
                            }
                        }
                        // The float forms are kept apart from the doubles because the integrity
                        // string below is built from float text.
                        if (this.importDialog.valueMap.get(selectionOrder[j]).getKey().equals(("score"))) {
                            score_f = Float.parseFloat(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                        } else {
                            maximum_score_f = Float.parseFloat(this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim());
                        }

                    } catch (Exception e) {
                        return new ImportResult(false, "The value for '" + this.importDialog.valueMap.get(selectionOrder[j]).getLabel() + "' MUST be Numeric.");
                    }
                    break;
                case "examinee_code":
                    // The code is trimmed and upper-cased before the lookup. An empty value fails
                    // at once, and a code not found in examinees rejects the row.
                    if (!(examinee_code = this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim().toUpperCase()).trim().isEmpty()) {
                        DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM examinees WHERE examinee_code = ?");

                        if (query.isConnected()) {
                            try {
                                PreparedStatement preparedStatement = query.getStatement();
                                preparedStatement.setString(1, examinee_code.trim());
                                ResultSet resultSet = preparedStatement.executeQuery();

                                resultSet.next();
                                int cnt = resultSet.getInt("cnt");
                                resultSet.close();
                                if (cnt <= 0) {
                                    query.close();
                                    return new ImportResult(false, "The Specified Examinee Code/ID - \"" + examinee_code + "\" does NOT exist in the system.");
                                }
                            } catch (Exception e) {
                                query.close();
                                e.printStackTrace();
                                return new ImportResult(false, "Could not validate Examinee Code/ID field because connection to the database server failed.");
                            }
                            query.close();
                        } else {
                            query.close();
                            return new ImportResult(false, "Could not validate Examinee Code/ID field because connection to the database server failed.");
                        }
                    } else {
                        return new ImportResult(false, "The Specified Examinee Code/ID MUST NOT be empty because it is a required field.");
                    }
                    break;
                case "question_data":
                    // Only checks that non-blank question data decodes; the decoded text is not
                    // kept here, since insertReport decodes it again. Blank data is accepted.
                    if (!(columnValue = this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim()).trim().isEmpty()) {
                        try {
                            AppUtil.decode(columnValue);
                        } catch (Exception e) {
                            return new ImportResult(false, "Question Data has been tampered with. Integrity compromised.");
                        }
                    }
                    break;
                case "integrity":
                    // The decoded value becomes integrity_data for the comparison after the loop.
                    // If no column is mapped to "integrity", it stays "" and that comparison
                    // cannot pass, because the built string always contains digits.
                    columnValue = this.importDialog.valueMap.get(selectionOrder[j]).getMappedColumn().trim();
                    try {
                        integrity_data = AppUtil.decode(columnValue);
                    } catch (Exception e) {
                        return new ImportResult(false, "Integrity Check Data has been tampered with. Integrity compromised.");
                    }
                    break;
            }
        }

        // Built by plain concatenation in a fixed field order. Example: code "AB1", paper 5, 10
        // questions, 8 answered, 1 unanswered, 1 skipped, score 7.5 and maximum 10 give
        // "AB15108117.510.0", which must equal the decoded integrity text apart from letter case.
        String integrity = examinee_code + paper_id + question_count + answered + unanswered + skipped + score_f + maximum_score_f;
        if (!integrity.equalsIgnoreCase(integrity_data)) {
            return new ImportResult(false, "Integrity data does not match. Integrity compromised.");
        }

        // The id returned here feeds the step 2 query, so step 1 must run first.
        Long exam_examinee_map_index = null;// STEP 1
        DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt, id FROM exam_examinee_map WHERE fkexam = " + this.importDialog.exam.getExamId() + " AND fkexaminee = (SELECT id FROM examinees WHERE examinee_code = ?)");

        if (query.isConnected()) {
            try {
                PreparedStatement pstmt = query.getStatement();
                pstmt.setString(1, examinee_code);
                ResultSet resultSet = pstmt.executeQuery();
                resultSet.next();
                int cnt = resultSet.getInt("cnt");
                // The id is read alongside the count; when the count is 0 the method returns just
                // below, so the id is only used when a mapping exists.
                exam_examinee_map_index = resultSet.getLong("id");
                resultSet.close();
                if (cnt <= 0) {
                    query.close();
                    return new ImportResult(false, "The Examinee with the code - '" + examinee_code + "' has not been mapped to the Exam - \"" + this.importDialog.exam + "\"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            query.close();
        } else {
            query.getError().printStackTrace();
            query.close();
            return new ImportResult(false, "Could not validate Examinee-Exam mapping because connection to the database server failed.");
        }

        Long paper_examinee_map_index = null;// STEP 2
        // Confirms that the examinee's exam mapping is linked to this paper. Its id is the key the
        // step 3 duplicate check looks up in reports.
        query = new DatabaseQuery("SELECT COUNT(*) AS cnt, id FROM paper_examinee_map WHERE fkexam_examinee_map = " + exam_examinee_map_index + " AND fkpapers = " + paper_id);

        if (query.isConnected()) {
            try {
                PreparedStatement pstmt = query.getStatement();
                ResultSet resultSet = pstmt.executeQuery();
                resultSet.next();
                int cnt = resultSet.getInt("cnt");
                paper_examinee_map_index = resultSet.getLong("id");
                resultSet.close();
                if (cnt <= 0) {
                    query.close();
                    return new ImportResult(false, "The Examinee with the code - '" + examinee_code + "' has not been mapped to the Paper with ID as - '" + paper_id + "' or the Paper is not part of the Exam - \"" + this.importDialog.exam + "\"");
                }
            } catch (Exception e) {
                e.printStackTrace();
                query.close();
                return new ImportResult(false, "Could not validate Examinee-Paper mapping because connection to the database server failed.");
            }

            query.close();
        } else {
            query.getError().printStackTrace();
            query.close();
            return new ImportResult(false, "Could not validate Examinee-Paper mapping because connection to the database server failed.");
        }

        // A row is rejected if any report already points at this paper-examinee mapping, so each
        // mapping gets at most one imported report.
        query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM reports WHERE fkpaper_examinee_map = " + paper_examinee_map_index);

        // STEP 3
        if (query.isConnected()) {
            try {
                PreparedStatement pstmt = query.getStatement();
                ResultSet resultSet = pstmt.executeQuery();
                resultSet.next();
                int cnt = resultSet.getInt("cnt");
                resultSet.close();
                if (cnt > 0) {
                    query.close();
                    return new ImportResult(false, "A result already exists for the Examinee with the code - '" + examinee_code + "' for the Paper with ID as - '" + paper_id + "'");
                }
            } catch (Exception e) {
                query.close();
                e.printStackTrace();
                return new ImportResult(false, "Could not validate Examinee-Paper results because connection to the database server failed.");
            }

            query.close();
        } else {
            query.getError().printStackTrace();
            query.close();
            return new ImportResult(false, "Could not validate Examinee-Paper results because connection to the database server failed.");
        }

        // Success means every column check, the integrity match and all three database steps
        // passed, and the caller may now call insertReport.
        return new ImportResult(true, "Row has no trouble");
    }

    /**
     * Lombok's SneakyThrows lets checked throwables leave without a throws clause, such as the one
     * rethrown in the counting pass. Anything that escapes reaches done through get().
     */
    @SneakyThrows
    private ImportResult runImport() {

        // Both counters are reset at the start so a rerun of the panel does not carry over totals.
        this.importDialog.addedCount = 0;

        this.rowCount = 0;
        publish(new LabeledValue("Discovering rows...", ProgressEventType.SET_STATUS));

        try {

            // First pass: only counts rows so the progress bar gets a maximum before any row is
            // read. The file is opened again for the import pass below.
            if (this.importDialog.isExcelFile()) {

                FileInputStream inputStream;
                try {

                    inputStream = new FileInputStream(this.importDialog.dataFile);

                    try {
                        Workbook workbook = null;

                        // The extension picks the workbook type: ".xlsx" uses XSSF, and any other
                        // extension handled here uses the older HSSF format.
                        if (this.importDialog.dataFile.getName().trim().toLowerCase().endsWith(".xlsx")) {
                            workbook = new XSSFWorkbook(inputStream);
                        } else {
                            workbook = new HSSFWorkbook(inputStream);
                        }

                        Sheet sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
                        // getLastRowNum is the zero-based index of the last row, so a sheet whose
                        // last row index is 9 counts as 10 rows.
                        this.rowCount = sheet.getLastRowNum() + 1;

                    } catch (Throwable throwable) {
                        try {
                            inputStream.close();
                        } catch (Throwable throwable1) {
                            throwable.addSuppressed(throwable1);
                        }
                        throw throwable;
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try (LineNumberReader r = new LineNumberReader(new FileReader(this.importDialog.dataFile))) {
                    r.skip(Math.max(0L, this.importDialog.dataFile.length() - 1));
                    boolean endLine = r.read() == 10;

                    this.rowCount = r.getLineNumber() + (endLine ? 0 : 1);
                }
            }

            publish(new LabeledValue("" + this.rowCount, ProgressEventType.SET_PROGRESS_MAX_VALUE));
            // The map keys are zero-based column indexes in the source. They pick the cell by
            // row.getCell in spreadsheets and the field in the split text line, and their order is
            // the order in which validateRow checks the columns.
            Integer[] selectionOrder = this.importDialog.valueMap.keySet().toArray(new Integer[0]);
            publish(new LabeledValue("Starting...", ProgressEventType.SET_STATUS));

            if (this.importDialog.isExcelFile()) {
                XSSFSheet xssfSheet = null;
                HSSFSheet hssfSheet = null;
                // Second pass over the spreadsheet: the file is reopened, and the stream is closed
                // by try-with-resources even on early returns.
                try (FileInputStream inputStream = new FileInputStream(this.importDialog.dataFile)) {
                    Workbook workbook = null;
                    Iterator iterator = null;

                    if (this.importDialog.dataFile.getName().trim().toLowerCase().endsWith(".xlsx")) {
                        workbook = new XSSFWorkbook(inputStream);
                        xssfSheet = (XSSFSheet)workbook.getSheetAt(workbook.getActiveSheetIndex());
                        iterator = xssfSheet.iterator();
                    } else {
                        workbook = new HSSFWorkbook(inputStream);
                        hssfSheet = (HSSFSheet)workbook.getSheetAt(workbook.getActiveSheetIndex());
                        iterator = hssfSheet.iterator();
                    }

                    // i is the sheet row number; a row never written comes back null and reads as
                    // empty cells. An exception inside one row is logged as an unknown error, and
                    // the loop moves to the next row.
                    for (int i = 0; i < this.rowCount; ++i) {
                        try {
                            // Rows are fetched by index up to rowCount rather than by iterating,
                            // so missing rows still advance the progress count.
                            Row row = workbook.getSheetAt(workbook.getActiveSheetIndex()).getRow(i);
                            publish(new LabeledValue((i + 1) + "", ProgressEventType.SET_PROGRESS_VALUE));
                            publish(new LabeledValue("Reading data in Row " + (i + 1), ProgressEventType.SET_STATUS));
                            publish(new LabeledValue("\nReading data in Row " + (i + 1) + "...", ProgressEventType.SET_LOG));

                            // The first-row skip is tested before the stop request, so a stop is
                            // only noticed on a row that would be processed.
                            if (!(i == 0 && this.importDialog.skipFirstLine)) {
                                // stopRequested is set on the panel from outside this worker and
                                // is polled once per row. Returning here leaves the rows already
                                // inserted in place.
                                if (this.importDialog.stopRequested) {
                                    publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressEventType.SET_LOG));
                                    return new ImportResult(false, "Process terminated by user.");
                                }

                                for (int j = 0; j < selectionOrder.length; ++j) {
                                    // A missing row or cell becomes an empty string, which
                                    // validateRow then treats like a blank value in the file.
                                    Cell columnValue = row == null ? null : row.getCell(selectionOrder[j]);
                                    String columnData;

                                    if (columnValue == null) {
                                        columnData = "";
                                    } else {
                                        // The cell is forced to the string type so whole numbers
                                        // arrive as text that parseInt accepts. After this call
                                        // the switch normally takes the default branch. The other
                                        // cases are the POI cell types (numeric, formula, blank,
                                        // boolean, error).
                                        columnValue.setCellType(CellType.STRING);
                                        String value = "";

                                        switch (columnValue.getCellType()) {
                                            case NUMERIC:
                                                value = String.valueOf(columnValue.getNumericCellValue());
                                                break;
                                            case BOOLEAN:
                                                value = String.valueOf(columnValue.getBooleanCellValue());
                                                break;
                                            case FORMULA:
                                                value = String.valueOf(columnValue.getCellFormula());
                                                break;
                                            case BLANK:
                                                value = "";
                                                break;
                                            case ERROR:
                                                value = String.valueOf(columnValue.getErrorCellValue());
                                                break;
                                            default:
                                                value = String.valueOf(columnValue.getStringCellValue());
                                                break;
                                        }

                                        columnData = value.trim();
                                    }

                                    // Every mapped entry is overwritten for each row, so no value
                                    // can leak from the previous row into validation.
                                    this.importDialog.valueMap.get(selectionOrder[j]).setMappedColumn(columnData);
                                }

                                // Validation must finish before insertReport runs, because
                                // insertReport parses without its own error handling.
                                ImportResult importResult = this.validateRow(selectionOrder);

                                if (!importResult.isSuccess()) {
                                    if (this.importDialog.terminateOnError) {
                                        // finished tells done that the run was stopped by a
                                        // rejected row, so it shows "terminated due to error"
                                        // rather than a general failure.
                                        this.importDialog.finished = true;

                                        publish(new LabeledValue("Process Terminated [Reason: " + importResult.getMessage() + "]", ProgressEventType.SET_LOG));
                                        return new ImportResult(false, "Process terminated due to error:\n" + importResult.getMessage());
                                    } else {
                                        publish(new LabeledValue(" ---- Skipped Row " + (i + 1) + " [Reason: " + importResult.getMessage() + "]", ProgressEventType.SET_LOG));
                                    }
                                } else {

                                    // An insert failure is only logged; the import goes on with
                                    // the next row even when terminateOnError is set.
                                    importResult = this.insertReport(selectionOrder);

                                    if (importResult.isSuccess()) {
                                        this.importDialog.addedCount++;
                                        publish(new LabeledValue(" ++++ Succesfully Added the Examinee Result in Row " + (i + 1), ProgressEventType.SET_LOG));
                                    } else {
                                        publish(new LabeledValue(" XXXX Unable to add the Examinee Result in Row " + (i + 1) + " [Reason: " + importResult.getMessage() + "]", ProgressEventType.SET_LOG));
                                    }
                                }

                            } else {
                                publish(new LabeledValue(" ---- Skipped Row " + (i + 1) + " [Reason: User Requested to skip first row]", ProgressEventType.SET_LOG));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            publish(new LabeledValue(" ---- Skipped Row " + (i + 1) + " [Reason: Unknown Error]", ProgressEventType.SET_LOG));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
                }

            } else {
                // Counts lines from 1 as they are read. It drives progress and the first-line skip
                // in place of the sheet index used above.
                int rowCounter = 0;

                try (Scanner scanner = new Scanner(new FileInputStream(this.importDialog.dataFile))) {
                    rowLoop:
                    while (scanner.hasNextLine()) {
                        String line = scanner.nextLine();
                        // fileName is used as the regular expression for String.split (it comes
                        // escaped, e.g. "\\,"). Trailing empty fields are kept, so only a line
                        // that lacks a mapped column is skipped at the length check below.
                        String[] filesMapped = line.split(this.importDialog.fileName, -1);
                        // The progress value is published before the skip and stop checks, so
                        // skipped lines still move the bar.
                        publish(new LabeledValue(++rowCounter + "", ProgressEventType.SET_PROGRESS_VALUE));
                        publish(new LabeledValue("Reading data in Row " + rowCounter, ProgressEventType.SET_STATUS));
                        publish(new LabeledValue("\nReading data in Row " + rowCounter + "...", ProgressEventType.SET_LOG));
                        // Only the very first physical line is skipped, and only when the user
                        // asked for it.
                        if (rowCounter == 1 && this.importDialog.skipFirstLine) {
                            publish(new LabeledValue(" ---- Skipped Row " + rowCounter + " [Reason: User Requested to skip first row]", ProgressEventType.SET_LOG));
                            continue;
                        }
                        if (this.importDialog.stopRequested) {
                            publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressEventType.SET_LOG));
                            return new ImportResult(false, "Process terminated by user.");
                        }

                        for (int j = 0; j < selectionOrder.length; ++j) {
                            // A line with fewer fields than the highest mapped column index is
                            // logged and skipped, and validation does not run. Example: mapping
                            // column 4 needs at least 5 fields, so "a,b,c" is skipped.
                            if (filesMapped.length <= selectionOrder[j]) {
                                publish(new LabeledValue(" ---- Skipped Row " + rowCounter + " [Reason: File is missing Mapped rows on Row " + rowCounter + "]", ProgressEventType.SET_LOG));
                                continue rowLoop;

                            }

                            String columnData = filesMapped[selectionOrder[j]].trim();
                            this.importDialog.valueMap.get(selectionOrder[j]).setMappedColumn(columnData);
                        }

                        // As in the spreadsheet branch, a rejected row either ends the run when
                        // terminateOnError is set or is logged and skipped.
                        ImportResult importResult = this.validateRow(selectionOrder);

                        if (!importResult.isSuccess()) {
                            if (this.importDialog.terminateOnError) {
                                this.importDialog.finished = true;
                                publish(new LabeledValue("Process Terminated [Reason: " + importResult.getMessage() + "]", ProgressEventType.SET_LOG));
                                return new ImportResult(false, "Process terminated due to error:\n" + importResult.getMessage());
                            }

                            publish(new LabeledValue(" ---- Skipped Row " + rowCounter + " [Reason: " + importResult.getMessage() + "]", ProgressEventType.SET_LOG));
                            continue;

                        }

                        // Reached only for rows that passed validation; failure here is logged and
                        // the loop continues.
                        importResult = this.insertReport(selectionOrder);

                        if (importResult.isSuccess()) {
                            this.importDialog.addedCount++;
                            publish(new LabeledValue(" ++++ Succesfully Added the Examinee Result in Row " + rowCounter, ProgressEventType.SET_LOG));
                            continue;
                        }

                        publish(new LabeledValue(" XXXX Unable to add the Examinee Result in Row " + rowCounter + " [Reason: " + importResult.getMessage() + "]", ProgressEventType.SET_LOG));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
                }

            }

            // Fills the bar to its maximum even when rows were skipped, e.g. a header line or a
            // short text line.
            publish(new LabeledValue(this.rowCount + "", ProgressEventType.SET_PROGRESS_VALUE));

            publish(new LabeledValue("\n\n\nProcess Completed Successfully", ProgressEventType.SET_LOG));
            return new ImportResult(true, "Process Completed Succesfully");

        } finally {
            // Runs on every return, including stop and terminate paths. When at least one report
            // was added, the tables are refreshed on the event dispatch thread.
            if (this.importDialog.addedCount > 0) {
                SwingUtilities.invokeLater(new RefreshTablesTask(this));
            }

        }
    }

    /**
     * Runs on the event dispatch thread with batches of published LabeledValue items, in publish
     * order. Each item's label carries text or a number as a string, and its value says which
     * widget it targets.
     */
    @Override
    protected final void process(List param) {
        Iterator iterator = param.iterator();

        while (iterator.hasNext()) {
            LabeledValue paper = (LabeledValue) iterator.next();
            // Progress labels were built from ints in runImport, so parsing them back cannot fail
            // for values published there.
            switch ((ProgressEventType) paper.getValue()) {
                case SET_LOG:
                    this.importDialog.logArea.append(paper.getLabel() + "\n");
                    break;
                case SET_PROGRESS_MAX_VALUE:
                    // Setting the maximum also resets the bar to 0 and leaves indeterminate mode,
                    // so the bar shows real progress from the first row.
                    this.importDialog.progressBar.setMaximum(Integer.parseInt(paper.getLabel()));
                    this.importDialog.progressBar.setValue(0);
                    this.importDialog.progressBar.setIndeterminate(false);
                    break;
                case SET_PROGRESS_VALUE:
                    this.importDialog.progressBar.setValue(Integer.parseInt(paper.getLabel()));
                    break;
                case SET_STATUS:
                    this.importDialog.statusLabel.setText(paper.getLabel());
                    break;
            }
        }

        // Refreshed once per batch from addedCount and rowCount, which the worker thread keeps
        // changing; the label shows the latest values seen.
        this.importDialog.addedCountLabel.setText("Added " + this.importDialog.addedCount + " of " + this.rowCount + " records.");
    }

    /**
     * Runs on the event dispatch thread after runImport returns or throws. It unlocks the panel
     * (copy log and next enabled, previous disabled, dialog closable) before reporting the
     * outcome.
     */
    @Override
    protected final void done() {
        super.done();

        this.importDialog.copyLogButton.setEnabled(true);

        // The dialog can be closed by the window button only from here on, after the import has
        // ended.
        this.importDialog.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        this.importDialog.nextButton.setEnabled(true);

        this.importDialog.previousButton.setEnabled(false);
        // When the user stopped the run, the result is not read and only the status text is set.
        if (this.importDialog.stopRequested) {
            this.importDialog.statusLabel.setText("Process Terminated by User");
        } else {
            try {
                // get() returns the ImportResult from runImport. An exception escaping runImport
                // arrives here and is printed and shown to the user.
                ImportResult importResult = (ImportResult) this.get();
                if (importResult.isSuccess()) {
                    this.importDialog.statusLabel.setText("Process completed successfully");
                } else if (this.importDialog.finished) {
                    this.importDialog.statusLabel.setText("Process terminated due to error discovered.");
                    JOptionPane.showMessageDialog(this.importDialog.dialog, importResult.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                } else {
                    this.importDialog.statusLabel.setText("Process could not be completed due to error discovered.");
                    JOptionPane.showMessageDialog(this.importDialog.dialog, "A error was encountered that did not let the process complete:\n" + importResult.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.importDialog.statusLabel.setText("Process could not be completed due to error discovered.");
                JOptionPane.showMessageDialog(this.importDialog.dialog, "A error was encountered that did not let the process complete:\n" + e.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
            }
        }

        // Refreshes both views after any successful insert, in addition to the RefreshTablesTask
        // queued in runImport's finally block.
        if (this.importDialog.addedCount > 0) {
            ExamAndExamineeActions.refreshViews(2);
            ExamAndExamineeActions.refreshViews(1);
        }

    }

    /**
     * Runs on the worker thread; the returned ImportResult is what done obtains through get().
     */
    @Override
    protected final Object doInBackground() {
        return this.runImport();
    }

}
