/*
 * Imports examinee rows from the active sheet of a workbook (XSSF when the name ends in .xlsx,
 * otherwise HSSF) or from a delimited text file, matching each row to an existing examinee and,
 * when enabled, adding that examinee to a group. On the worker thread runImport first counts the
 * rows and then reads them one at a time. For each row it writes the mapped column values into the
 * tags of dialog.settings, then calls validateRow and addExaminee; both read those tags, so they
 * must run after the current row's tags are filled. Progress, status and log lines travel as
 * LabeledValue chunks through publish to process on the Swing event thread, and done reports the
 * final ImportResult. The ImportProcessCard passed in is shared state: its flags steer the import,
 * and its addedCount and aborted fields are written here.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * A SwingWorker that manages Examinee imports from a spreadsheet or a delimited text file
 */
final class ExamineeImportWorker extends SwingWorker {

    /**
     * Shared with the dialog: the worker reads its input file, column settings and flags, writes
     * addedCount and aborted from the background thread, and drives its widgets from process and
     * done.
     */
    private ImportProcessCard dialog;
    /**
     * Row total found by the counting pass of runImport; process shows it beside addedCount, and
     * for workbooks it also bounds the reading loop.
     */
    private int rowCount;

    /**
     * Only stores the card; nothing runs until the worker is executed, at which point
     * doInBackground starts on a background thread.
     */
    ExamineeImportWorker(ImportProcessCard dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * Runs runImport off the event thread; its ImportResult, or any exception it throws, is
     * collected by get() in done.
     */
    @Override
    protected final Object doInBackground() throws Exception {
        return runImport();
    }

    /**
     * Runs on the event thread with the chunks published since the last call, possibly several
     * batched together. Each LabeledValue carries a ProgressEventType as its value and the payload
     * as its label; numeric payloads are parsed back with Integer.parseInt, so the progress events
     * must be published with integer strings.
     */
    @Override
    protected final void process(List l) {
        Iterator iter = l.iterator();
        while (iter.hasNext()) {
            LabeledValue answer = (LabeledValue) iter.next();

            switch ((ProgressEventType) answer.getValue()) {
                case SET_PROGRESS_VALUE:
                    dialog.progressBar.setValue(Integer.parseInt(answer.getLabel()));
                    break;
                case SET_PROGRESS_MAX_VALUE:
                    // A new maximum resets the bar to 0 and leaves indeterminate mode, so the
                    // result of the counting pass restarts the progress display.
                    dialog.progressBar.setMaximum(Integer.parseInt(answer.getLabel()));
                    dialog.progressBar.setValue(0);
                    dialog.progressBar.setIndeterminate(false);
                    break;
                case SET_STATUS:
                    dialog.statusLabel.setText(answer.getLabel());
                    break;
                case SET_LOG:
                    dialog.logArea.append(answer.getLabel() + "\n");
                    break;
            }
        }

        // Refreshed once per batch rather than per chunk, reading addedCount and rowCount as they
        // stand at that moment.
        dialog.recordCountLabel.setText("Added " + dialog.addedCount + " of " + rowCount + " records.");
    }

    @Override
    protected final void done() {
        super.done();

        dialog.copyButton.setEnabled(true);

        dialog.dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        dialog.nextButton.setEnabled(true);
        dialog.previousButton.setEnabled(false);

        // A user stop is checked first, so its status wins over the failure ImportResult that
        // runImport returns for a stop.
        if (dialog.stopRequested) {
            dialog.statusLabel.setText("Process Terminated by User");
        } else {
            // Outside a user stop the bar is shown full, even when the ImportResult below reports
            // a failure.
            SwingUtilities.invokeLater(() -> {
                dialog.progressBar.setValue(dialog.progressBar.getMaximum());
            });

            try {
                // get() rethrows any exception from runImport wrapped, and that is reported to the
                // user here.
                ImportResult results = (ImportResult) get();

                // isSuccess is also false for a user stop, but that case was handled above, so
                // here false means an abort or a read failure.
                if (results.isSuccess()) {
                    dialog.statusLabel.setText("Process completed successfully");
                } else {
                    // aborted is set only by runImport when a row fails validation while
                    // trimValues is on; other failures, such as a file that cannot be read, take
                    // the generic message below.
                    if (dialog.aborted) {
                        dialog.statusLabel.setText("Process terminated due to error discovered.");
                        JOptionPane.showMessageDialog(dialog.dialog, results.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                    } else {
                        dialog.statusLabel.setText("Process could not be completed due to error discovered.");
                        JOptionPane.showMessageDialog(dialog.dialog, "A error was encountered that did not let the process complete:\n" + results.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                dialog.statusLabel.setText("Process could not be completed due to error discovered.");
                JOptionPane.showMessageDialog(dialog.dialog, "A error was encountered that did not let the process complete:\n" + ex.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
            }
        }

        // Views refresh only when at least one row was added and hasHeader is on, the same flag
        // under which addExaminee writes group membership; with it off the import makes no
        // database writes.
        if (dialog.addedCount > 0 && dialog.hasHeader) {
            ExamAndExamineeActions.refreshViews(3);
            AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.GROUP);
            AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
        }
    }

    /**
     * Potentially lengthy operation usually enough to be put in a background task.
     *
     *
     * @return an <code>ImportResult</code> representing the state of the import operation after it finished.
     * @throws Exception if the delimited text file cannot be read while counting its rows.
     */
    private ImportResult runImport() throws Exception {
        // Reads the file twice: a counting pass that sets rowCount and the progress maximum, then
        // a reading pass over the rows. Failures come back as an ImportResult with success false
        // rather than as exceptions, except an I/O error in the text counting pass, which
        // propagates to done through get().
        int rowNum;
        dialog.progressBar.setValue(0);

        rowCount = 0;

        publish(new LabeledValue("Discovering rows...", ProgressEventType.SET_STATUS));
        if (ImportProcessCard.isExcelFile(dialog)) {
            try (FileInputStream inputStream = new FileInputStream(dialog.inputFile);
                    Workbook wb = dialog.inputFile.getName().trim().toLowerCase().endsWith(".xlsx") ? new XSSFWorkbook(inputStream) : new HSSFWorkbook(inputStream)) {

                // Only the sheet the workbook marks as active is read, here and again in the
                // reading pass.
                Sheet sheet = wb.getSheetAt(wb.getActiveSheetIndex());

                // getLastRowNum is zero-based, so a sheet whose last row index is 9 counts as 10
                // rows, including any rows in between that were never created.
                rowCount = sheet.getLastRowNum() + 1;
            } catch (Exception ex) {
                // If the workbook cannot be read here, rowCount stays 0 and the reading loop below
                // processes no rows.
                ex.printStackTrace();
            }
        } else {
            // Count the lines, adding one when the file does not end with a line break
            try (LineNumberReader rdr = new LineNumberReader(new FileReader(dialog.inputFile))) {
                // Skips length minus one characters so the reader's line count covers everything
                // before the final character. For "a\nb" (length 3) it skips "a\n", reads 'b', has
                // line number 1 and adds 1, giving 2; for "a\nb\n" reading the final '\n' makes
                // the line number 2 and nothing is added. An empty file skips nothing, read
                // returns -1 and the length test yields 0.
                rdr.skip(Math.max(0L, dialog.inputFile.length() - 1));
                int lastChar = rdr.read();
                rowCount = rdr.getLineNumber() + (lastChar == '\n' || dialog.inputFile.length() == 0 ? 0 : 1);
            }
        }

        // Sent as text because process parses the label with Integer.parseInt.
        publish(new LabeledValue(rowCount + "", ProgressEventType.SET_PROGRESS_MAX_VALUE));

        // Keys are the mapped column indexes, taken in the map's key-set order; each key's setting
        // carries a field name and receives the row's value as its tag.
        Integer[] sortedKeys = dialog.settings.keySet().toArray(new Integer[0]);

        publish(new LabeledValue("Starting...", ProgressEventType.SET_STATUS));

        if (ImportProcessCard.isExcelFile(dialog)) {
            try (FileInputStream inputStream = new FileInputStream(dialog.inputFile);
                    Workbook wb = dialog.inputFile.getName().trim().toLowerCase().endsWith(".xlsx") ? new XSSFWorkbook(inputStream) : new HSSFWorkbook(inputStream)) {

                Sheet sheet = wb.getSheetAt(wb.getActiveSheetIndex());

                // The loop is bounded by rowCount from the counting pass, not by the iterator,
                // which yields only rows that exist; if it runs out first, the exception from
                // it.next() lands in the row's catch and is logged as a skipped row.
                Iterator<Row> it = sheet.iterator();

                Row row;
                Cell cell;

                rowNum = 0;
                while (rowNum < rowCount) {
                    try {
                        row = it.next();
                        // Progress counts the row being read, so while row index 0 is handled the
                        // bar shows 1.
                        publish(new LabeledValue((rowNum + 1) + "", ProgressEventType.SET_PROGRESS_VALUE));
                        publish(new LabeledValue("Reading data in Row " + (rowNum + 1), ProgressEventType.SET_STATUS));
                        publish(new LabeledValue("\nReading data in Row " + (rowNum + 1) + "...", ProgressEventType.SET_LOG));

                        // With headerRow on, the first row is skipped before the stop check, so a
                        // stop request takes effect from the second row.
                        if (rowNum == 0 && dialog.headerRow) {
                            publish(new LabeledValue(" ---- Skipped Row " + (rowNum + 1) + " [Reason: User Requested to skip first row]", ProgressEventType.SET_LOG));
                        } else {
                            if (dialog.stopRequested) {
                                publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressEventType.SET_LOG));

                                return new ImportResult(false, "Process terminated by user.");
                            }
                            // A missing cell becomes an empty tag, so every mapped setting is
                            // overwritten for each row and no value carries over from the previous
                            // row.
                            for (int s = 0; s < sortedKeys.length; ++s) {
                                String value;
                                if (row.getCell(sortedKeys[s]) == null) {
                                    value = "";
                                } else {
                                    cell = row.getCell(sortedKeys[s]);
                                    // Converting the cell to STRING type lets getStringCellValue
                                    // return its content as text; the result is then trimmed.
                                    cell.setCellType(CellType.STRING);
                                    switch (cell.getCellType()) {
                                        case STRING:
                                            value = String.valueOf(cell.getStringCellValue());
                                            break;
                                        case BOOLEAN:
                                            value = String.valueOf(cell.getBooleanCellValue());
                                            break;
                                        case NUMERIC:
                                            value = String.valueOf(cell.getNumericCellValue());
                                            break;
                                        case BLANK:
                                            value = "";
                                            break;
                                        case FORMULA:
                                            value = String.valueOf(cell.getCellFormula());
                                            break;
                                        case ERROR:
                                            value = String.valueOf(cell.getErrorCellValue());
                                            break;
                                        default:
                                            value = String.valueOf(cell.getStringCellValue());
                                    }

                                    value = value.trim();
                                }

                                dialog.settings.get(sortedKeys[s]).setTag(value);
                            }

                            // Validation reads the tags just set; only a row that passes reaches
                            // addExaminee, and only a successful add increments addedCount.
                            ImportResult ir = validateRow(sortedKeys);

                            if (ir.isSuccess()) {
                                ImportResult irTmp = addExaminee(sortedKeys);
                                if (irTmp.isSuccess()) {
                                    ++dialog.addedCount;
                                    publish(new LabeledValue(" ++++ Succesfully Added the Examinee in Row " + (rowNum + 1) + " to the Group.", ProgressEventType.SET_LOG));
                                } else {
                                    publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + (rowNum + 1) + " [Reason: " + irTmp.getMessage() + "]", ProgressEventType.SET_LOG));
                                }
                            } else {
                                // With trimValues on, the first row that fails validation ends the
                                // whole import and sets aborted so done shows the terminated
                                // message; otherwise the row is logged as skipped and the loop
                                // goes on. Rows that validate but cannot be added never end the
                                // import.
                                if (dialog.trimValues) {
                                    dialog.aborted = true;
                                    publish(new LabeledValue("Process Terminated [Reason: " + ir.getMessage() + "]", ProgressEventType.SET_LOG));
                                    return new ImportResult(false, "Process terminated due to error:\n" + ir.getMessage());
                                } else {
                                    publish(new LabeledValue(" ---- Skipped Row " + (rowNum + 1) + " [Reason: " + ir.getMessage() + "]", ProgressEventType.SET_LOG));
                                }
                            }
                        }
                    } catch (Exception rnfe) {
                        // Any exception from handling one row is logged as a skipped row with an
                        // unknown reason, and rowNum still advances.
                        rnfe.printStackTrace();
                        publish(new LabeledValue(" ---- Skipped Row " + (rowNum + 1) + " [Reason: Unknown Error]", ProgressEventType.SET_LOG));
                    }

                    rowNum++;
                }

            } catch (Exception ex) {
                // Reached when the workbook cannot be opened or parsed in the reading pass.
                ex.printStackTrace();
                return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
            }
        } else {
            // This pass is bounded by the lines the Scanner finds, not by rowCount.
            try (Scanner sc = new Scanner(new FileInputStream(dialog.inputFile))) {
                rowNum = 0;
                String rowAsString;
                String row[];
                rows:
                while (sc.hasNextLine()) {
                    rowAsString = sc.nextLine();
                    // String.split treats subPath as a regular expression (it comes escaped, e.g.
                    // "\\,") and, with -1, keeps trailing empty fields, so only a row that lacks a
                    // mapped column fails the missing-column check below.
                    row = rowAsString.split(dialog.subPath, -1);

                    // rowNum is pre-incremented, so it is 1-based here and the header test below
                    // compares with 1 rather than 0.
                    publish(new LabeledValue((++rowNum) + "", ProgressEventType.SET_PROGRESS_VALUE));
                    publish(new LabeledValue("Reading data in Row " + rowNum, ProgressEventType.SET_STATUS));
                    publish(new LabeledValue("\nReading data in Row " + (rowNum) + "...", ProgressEventType.SET_LOG));
                    if (rowNum == 1 && dialog.headerRow) {
                        publish(new LabeledValue(" ---- Skipped Row " + rowNum + " [Reason: User Requested to skip first row]", ProgressEventType.SET_LOG));
                    } else {
                        if (dialog.stopRequested) {
                            publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressEventType.SET_LOG));
                            return new ImportResult(false, "Process terminated by user.");
                        }

                        for (int s = 0; s < sortedKeys.length; ++s) {
                            // A row short of a mapped column is skipped whole before validation,
                            // so it never triggers the trimValues abort. For example "Jane
                            // Doe,+447012345678" split on commas gives 2 fields, and a mapping on
                            // column 2 fails because 2 <= 2.
                            if (row.length <= sortedKeys[s]) {
                                publish(new LabeledValue(" ---- Skipped Row " + (rowNum) + " [Reason: File is missing Mapped rows on Row " + (rowNum) + "]", ProgressEventType.SET_LOG));
                                continue rows;
                            }

                            String value = row[sortedKeys[s]].trim();
                            dialog.settings.get(sortedKeys[s]).setTag(value);
                        }

                        ImportResult ir = validateRow(sortedKeys);

                        if (ir.isSuccess()) {
                            ImportResult irTmp = addExaminee(sortedKeys);
                            if (irTmp.isSuccess()) {
                                ++dialog.addedCount;
                                publish(new LabeledValue(" ++++ Succesfully Added the Examinee in Row " + rowNum + " to the Group.", ProgressEventType.SET_LOG));
                            } else {
                                publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + rowNum + " [Reason: " + irTmp.getMessage() + "]", ProgressEventType.SET_LOG));
                            }
                        } else {
                            if (dialog.trimValues) {
                                dialog.aborted = true;
                                publish(new LabeledValue("Process Terminated [Reason: " + ir.getMessage() + "]", ProgressEventType.SET_LOG));
                                return new ImportResult(false, "Process terminated due to error:\n" + ir.getMessage());
                            } else {
                                publish(new LabeledValue(" ---- Skipped Row " + rowNum + " [Reason: " + ir.getMessage() + "]", ProgressEventType.SET_LOG));
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Covers failures opening the file and any exception while reading lines; unlike
                // the workbook pass there is no per-row catch, so an exception in any row ends the
                // import here.
                ex.printStackTrace();
                return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
            }
        }

        // Reached after every row was read without a stop or abort, so skipped or unmatched rows
        // still end in success.
        publish(new LabeledValue("\n\n\nProcess Completed Successfully", ProgressEventType.SET_LOG));
        return new ImportResult(true, "Process Completed Succesfully");
    }

    /**
     * Validate a row's data for errors before adding it to the database.
     */
    private ImportResult validateRow(Integer[] sortedKeys) {
        // Checks each mapped field by its setting name against the current tags and returns on the
        // first failure in key order; settings with other names pass unchecked, and a field that
        // is not mapped is not required.
        String key;
        for (int x = 0; x < sortedKeys.length; ++x) {
            switch (dialog.settings.get(sortedKeys[x]).getName()) {
                case "fullname":
                    // Full name is required only when it is mapped.
                    if (dialog.settings.get(sortedKeys[x]).getTag().isEmpty()) {
                        return new ImportResult(false, "Full Name is a required field and cannot be empty");
                    }
                    break;
                case "email":
                    if (!dialog.settings.get(sortedKeys[x]).getTag().isEmpty()
                            && (dialog.settings.get(sortedKeys[x]).getTag().length() <= 7 || dialog.settings.get(sortedKeys[x]).getTag().indexOf(" ") != -1
                            || dialog.settings.get(sortedKeys[x]).getTag().indexOf("@") == -1 || dialog.settings.get(sortedKeys[x]).getTag().indexOf(".") == -1
                            || !AppUtil.isValidEmail(dialog.settings.get(sortedKeys[x]).getTag()))) {
                        return new ImportResult(false, "The Email Address - \"" + dialog.settings.get(sortedKeys[x]).getTag() + "\" is invalid!");
                    }
                    break;
                case "phone":
                    // An empty phone is accepted. Otherwise it must start with '+' and be 13 or 14
                    // characters long: "+447012345678" has 13 and "+2348012345678" has 14.
                    if (!dialog.settings.get(sortedKeys[x]).getTag().isEmpty()
                            && (dialog.settings.get(sortedKeys[x]).getTag().length() < 13
                            || dialog.settings.get(sortedKeys[x]).getTag().length() > 14 || !dialog.settings.get(sortedKeys[x]).getTag().startsWith("+"))) {
                        return new ImportResult(false, "The Phone Number - \"" + dialog.settings.get(sortedKeys[x]).getTag() + "\" must be a single Mobile Phone number in international format like: +447012345678, +2348012345678");
                    }

                    if (!dialog.settings.get(sortedKeys[x]).getTag().isEmpty()) {
                        String currentLetter;
                        // Starts at index 1 so the leading '+' is not tested against
                        // ALLOWED_PHONE_CHARS; each later character is tested on its own.
                        for (int i = 1; i < dialog.settings.get(sortedKeys[x]).getTag().length(); ++i) {
                            currentLetter = dialog.settings.get(sortedKeys[x]).getTag().substring(i, i + 1);
                            if (!AppUtil.containsString(currentLetter, AppUtil.ALLOWED_PHONE_CHARS)) {
                                return new ImportResult(false, "The Phone Number - \"" + dialog.settings.get(sortedKeys[x]).getTag() + "\" is Invalid!");
                            }
                        }
                    }
                    break;
                case "examinee_code":
                    // The code is reduced to uppercase ASCII letters and digits, so "ab-12 3"
                    // becomes "AB123"; addExaminee normalises it the same way before matching.
                    key = dialog.settings.get(sortedKeys[x]).getTag().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
                    // Unlike the other fields, the code is required whenever it is mapped, and a
                    // value made only of other characters counts as empty.
                    if (!dialog.settings.get(sortedKeys[x]).getTag().isEmpty() && !key.trim().isEmpty()) {
                        // The code must already exist on an examinee; a count of 0 fails the row,
                        // as the import only matches existing examinees.
                        DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM examinees WHERE examinee_code = ?");
                        if (query.isConnected()) {
                            try {
                                PreparedStatement pre = query.getStatement();

                                pre.setString(1, key.trim());

                                ResultSet res = pre.executeQuery();

                                res.next();

                                int cnt = res.getInt("cnt");

                                res.close();

                                if (cnt == 0) {
                                    // The query is closed on every exit path, including this early
                                    // return and both failure branches.
                                    query.close();
                                    return new ImportResult(false, "The Specified Examinee Code/ID - \"" + key + "\" has NOT been previously assigned to an Examinee.");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                query.close();
                                return new ImportResult(false, "Could not validate Examinee Code/ID field because the database lookup failed.");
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
            }
        }

        return new ImportResult(true, "Row has no trouble");
    }

    /**
     * Find the examinee matching the row's data and, if enabled, add them to the selected group.
     */
    private ImportResult addExaminee(Integer[] sortedKeys) {
        // Builds one lookup statement from the mapped fields, reads the examinee id from the first
        // column of the first result, and, when hasHeader is on, inserts a group_examinees row for
        // it. lookup ends up holding the tag of whichever standard field comes last in key order,
        // and that value is bound as the statement's parameter.
        String lookup = null;

        String findStmt = "SELECT * FROM examinees ";
        String code = null;
        String name = null;
        String phone = null;
        for (int x = 0; x < sortedKeys.length; ++x) {
            switch (dialog.settings.get(sortedKeys[x]).getName()) {
                case "fullname":
                    name = dialog.settings.get(sortedKeys[x]).getTag().trim();
                    lookup = name;
                    break;
                case "examinee_code":
                    // Normalised exactly as in validateRow, so the code that was checked for
                    // existence is the one searched for.
                    code = dialog.settings.get(sortedKeys[x]).getTag().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
                    lookup = code;
                    break;
                case "phone":
                    phone = dialog.settings.get(sortedKeys[x]).getTag();
                    lookup = phone;
                    break;
                case "email":
                    lookup = dialog.settings.get(sortedKeys[x]).getTag();
                    break;
            }
        }

        // The match column is chosen by fixed priority: name, then phone, then code, then email,
        // whatever order the keys came in.
        if (name != null) {
            // The stored name is rebuilt as first, optional middle and last joined by single
            // spaces: firstname "Jane", middlename "Ann", lastname "Doe" gives "Jane Ann Doe", and
            // an empty or NULL middlename gives "Jane Doe". The trimmed full name must match it
            // exactly.
            findStmt += "GROUP BY examinees.id HAVING CONCAT(firstname, IF(middlename IS NOT NULL AND middlename != '', CONCAT(' ', middlename), ''), ' ', lastname) = ?";
        } else if (phone != null) {
            findStmt += "WHERE phone = ?";
        } else if (code != null) {
            findStmt += "WHERE examinee_code = ?";
        } else if (lookup != null) {
            findStmt += "WHERE email = ?";
        }

        // No standard field was mapped, so match on the first additional field instead
        if (lookup == null) {
            // The column is the name of the first setting in key order whose isEnabled returns
            // false, quoted in backticks; its tag, or "" when the tag is null, becomes the lookup,
            // and fkexaminee is read back as the id.
            findStmt = "SELECT fkexaminee FROM examinee_additional WHERE ";

            for (int x = 0; x < sortedKeys.length; ++x) {
                System.out.println(dialog.settings.get(sortedKeys[x]).getName());
                if (!dialog.settings.get(sortedKeys[x]).isEnabled()) {
                    findStmt += "`" + dialog.settings.get(sortedKeys[x]).getName() + "` = ?";

                    lookup = (dialog.settings.get(sortedKeys[x]).getTag() == null)
                            ? "" : dialog.settings.get(sortedKeys[x]).getTag();

                    break;
                }
            }
        }
        // 0 means no match, both when the query returns no row and when the first column holds 0
        // or NULL, since getLong returns 0 for NULL.
        long examineeId = 0;
        DatabaseQuery findQuery = new DatabaseQuery(findStmt);
        if (findQuery.isConnected()) {
            try {
                PreparedStatement pre = findQuery.getStatement();

                pre.setObject(1, lookup);

                ResultSet res = pre.executeQuery();

                if (res.next()) {
                    examineeId = res.getLong(1);
                }
                res.close();
            } catch (Exception ex) {
                // A failed lookup is reported as no match, so the row is logged as not added and
                // the import continues.
                findQuery.close();
                ex.printStackTrace();
                return new ImportResult(false, "Could not find a matching examinee.");
            }
            findQuery.close();
            if (examineeId == 0) {

                return new ImportResult(false, "Could not find a matching examinee.");
            }
            DatabaseQuery groupQuery;
            // hasHeader gates the group insert; when it is off, a matched examinee is reported as
            // added without any database write.
            if (dialog.hasHeader) {
                // With INSERT IGNORE, MySQL turns errors such as a duplicate key into warnings, so
                // a row it ignores still returns success here and is counted as added.
                if ((groupQuery = new DatabaseQuery("INSERT IGNORE INTO group_examinees VALUES (NULL, ?, ?)")).isConnected()) {
                    try {
                        PreparedStatement pre = groupQuery.getStatement();

                        // recordTotal fills the second column and the examinee id the third; the
                        // first column is given NULL in the statement.
                        pre.setInt(1, dialog.recordTotal);
                        pre.setLong(2, examineeId);

                        pre.executeUpdate();

                    } catch (Exception ex) {
                        groupQuery.close();
                        ex.printStackTrace();
                        // Group insert failures return failure, so the row is not counted as
                        // added.
                        return new ImportResult(false, "An unknown error was encountered while adding the Examinee to the selected Group.");
                    }
                    groupQuery.close();
                } else {

                    groupQuery.close();
                    return new ImportResult(false, "Unable to connect to the database server");
                }
            }
            // This success is what makes runImport increment addedCount for the row.
            return new ImportResult(true, "Added Row successfully");

        } else {
            // A failed connection for the lookup is reported for this row only; runImport logs it
            // and moves on to the next row.
            findQuery.close();
            return new ImportResult(false, "Unable to connect to the database server");
        }
    }
}
