/*
 * Imports examinee records from a spreadsheet or a delimited text file into the database on a
 * SwingWorker thread and reports progress to an ImportProgressCard. doInBackground runs
 * importRows, which counts the rows and then, for each row, writes every mapped cell into
 * dialog.mappings with setFormat, checks the row with validateRow and stores it with addExaminee.
 * Those two methods and examineeName read the row back through getFormat on the same mappings.
 * Progress travels as LabeledValue messages through publish to process on the event thread, and
 * done restores the dialog's controls and reports the ImportResult. The dialog is shared state: it
 * supplies the file, mappings and flags, and receives recordIndex, finished and the UI updates.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import lombok.SneakyThrows;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The raw SwingWorker type leaves the chunk and result types as Object. As a result, process casts
 * each chunk to LabeledValue and done casts the value of get() to ImportResult. Like any
 * SwingWorker, an instance is meant to be executed once.
 */
final class ExamineeImporter extends SwingWorker {

    /**
     * Holds the file, the column mappings and the option flags read during the import. It is also
     * written to: recordIndex counts stored rows, finished marks a terminating error, and its
     * labels, log area and progress bar are updated in process and done.
     */
    private ImportProgressCard dialog;
    /**
     * Set by importRows before any row is read and shown as the total in process, so a header row,
     * when present, is part of that total.
     */
    private int rowCount; // number of rows to process.

    ExamineeImporter(ImportProgressCard dialog) {
        super();
        this.dialog = dialog;
    }

    @SneakyThrows
    private ImportResult importRows() {
        // Both counters start at zero so process shows a fresh count; recordIndex grows only when
        // addExaminee reports success.
        dialog.recordIndex = 0;
        rowCount = 0;
        
        this.publish(new LabeledValue("Discovering rows...", ProgressEvent.SET_STATUS));
        if (dialog.isExcelFile()) {
            try (FileInputStream fis = new FileInputStream(dialog.file)) {
                // The file name alone chooses the reader. A name ending in .xlsx, ignoring case
                // and surrounding spaces, opens as XSSF; any other Excel file opens as HSSF.
                if (dialog.file.getName().trim().toLowerCase().endsWith(".xlsx")) {
                    XSSFWorkbook workbook = new XSSFWorkbook(fis);
                    XSSFSheet activeSheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
                    // getLastRowNum is the zero-based index of the last row, so a sheet whose last
                    // row is index 9 gives rowCount 10; rows missing inside that range are still
                    // counted.
                    rowCount = activeSheet.getLastRowNum() + 1;
                } else {
                    HSSFWorkbook workbook = new HSSFWorkbook(fis);
                    HSSFSheet activeSheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
                    rowCount = activeSheet.getLastRowNum() + 1;
                }
            } catch (Exception e) {
                // A failure here is only printed and rowCount stays 0. Unless the second opening
                // below also fails, the reading loop then runs no rows and the import reports
                // success.
                e.printStackTrace();
            }
        } else {
            try (LineNumberReader  lnr = new LineNumberReader(new FileReader(dialog.file))) {
                // getLineNumber counts the line terminators read so far. Skipping to the last
                // character and reading it decides whether the final line has its own terminator.
                // "a\nb" gives 1 + 1 = 2 and "a\nb\n" gives 2 + 0 = 2. An empty file gives 0.
                lnr.skip(Math.max(0L, dialog.file.length() - 1));
                boolean endsWithNewLine = lnr.read() == 10 || dialog.file.length() == 0; //10 is \n
                rowCount = lnr.getLineNumber() + (endsWithNewLine ? 0 : 1);
            }
        }
        
        // The maximum travels as text and is parsed back in process, which also resets the bar to
        // 0 and makes it determinate.
        this.publish(new LabeledValue(String.valueOf(rowCount), ProgressEvent.SET_PROGRESS_MAX_VALUE));

        // Each key is a source column position, either a cell index or a split field index. The
        // array fixes the order in which the mappings are filled, validated and bound for every
        // row.
        Integer[] indices = dialog.mappings.keySet().toArray(new Integer[0]);
                
        this.publish(new LabeledValue("Starting...", ProgressEvent.SET_STATUS));
        if (dialog.isExcelFile()) {
            // The workbook is opened a second time for reading; the first opening served only to
            // count rows.
            try (FileInputStream fis = new FileInputStream(dialog.file)) {
                Sheet sheet;
                if (dialog.file.getName().trim().toLowerCase().endsWith(".xlsx")) {
                    XSSFWorkbook workbook = new XSSFWorkbook(fis);
                    XSSFSheet activeSheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
                    sheet = activeSheet;
                } else {
                    HSSFWorkbook workbook = new HSSFWorkbook(fis);
                    HSSFSheet activeSheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
                    sheet = activeSheet;
                }
                // The loop is bounded by the counted rowCount and r is the sheet's row number. A
                // row never written comes back null and reads as empty cells.
                for (int r = 0; r < rowCount; r++) {
                    // An exception inside one row is caught below, logged as an unknown error and
                    // skipped, so the loop moves on to the next row.
                    try {
                        Row row = sheet.getRow(r);
                        // Progress is published before the header and stop checks, so a skipped or
                        // stopping row still advances the bar.
                        publish(new LabeledValue(String.valueOf(r + 1), ProgressEvent.SET_PROGRESS_VALUE));
                        publish(new LabeledValue("Reading data in Row " + (r + 1), ProgressEvent.SET_STATUS));
                        publish(new LabeledValue("\nReading data in Row " + (r + 1) + "...", ProgressEvent.SET_LOG));
                        // Only sheet row 0 is treated as a header, and it is skipped without
                        // touching the mappings.
                        if (r == 0 && dialog.headerIncluded) {
                            publish(new LabeledValue(" ---- Skipped Row " + (r + 1) + " [Reason: User Requested to skip first row]", ProgressEvent.SET_LOG));
                            continue;
                        }
                        // A stop request takes effect at the start of the next row; examinees
                        // stored for earlier rows stay in the database.
                        if (dialog.stopRequested) {
                            publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressEvent.SET_LOG));
                            return new ImportResult(false, "Process terminated by user.");
                        }
                        // Every mapped column is overwritten for this row, so values never carry
                        // over from the previous row, even when the cell is missing.
                        for (int i = 0; i < indices.length; i++) {
                            String mappingValue;
                            if (row == null || row.getCell(indices[i]) == null) {
                                mappingValue = "";
                            } else {
                                Cell cell = row.getCell(indices[i]);
                                // Cells other than date-formatted numbers are coerced to string
                                // type before reading, and a date reads as "25-Apr-1995". A
                                // missing cell maps to an empty string.
                                if (!(cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell))) {
                                    cell.setCellType(CellType.STRING);
                                }
                                String cellValue;
                                // After the coercion above, only date-formatted cells reach the
                                // NUMERIC branch. Their values come out as day, English month
                                // abbreviation and four-digit year, the form the dob check in
                                // validateRow accepts.
                                switch (cell.getCellType()) {
                                    case NUMERIC:
                                        cellValue = DateUtil.isCellDateFormatted(cell) ? new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(cell.getDateCellValue()) : String.valueOf(cell.getNumericCellValue());
                                        break;
                                    case FORMULA:
                                        cellValue = String.valueOf(cell.getCellFormula());
                                        break;
                                    case BLANK:
                                        cellValue = "";
                                        break;
                                    case BOOLEAN:
                                        cellValue = String.valueOf(cell.getBooleanCellValue());
                                        break;
                                    case ERROR:
                                        cellValue = String.valueOf(cell.getErrorCellValue());
                                        break;
                                    default:
                                        cellValue = String.valueOf(cell.getStringCellValue());
                                        break;
                                }
                                mappingValue = cellValue.trim();
                            }
                            // The trimmed text becomes the mapping's current value, which
                            // validateRow, addExaminee and examineeName read for this row.
                            dialog.mappings.get(indices[i]).setFormat(mappingValue);
                        }
                        ImportResult validationResult;
                        // With dialog.autoGenerateCodes set, the first invalid row ends the whole
                        // import and sets dialog.finished, so done shows the message in an error
                        // dialog. Otherwise the row is only logged as skipped.
                        if (!(validationResult = validateRow(indices)).isSuccess()) {
                            if (dialog.autoGenerateCodes) {
                                dialog.finished = true;
                                publish(new LabeledValue("Process Terminated [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                                return new ImportResult(false, "Process terminated due to error:\n" + validationResult.getMessage());
                            }
                            publish(new LabeledValue(" ---- Skipped Row " + (r + 1) + " [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                            continue;
                        }
                        // addExaminee returns success once the examinees insert has gone through,
                        // even if a later step then fails. recordIndex therefore counts rows whose
                        // examinee record was written, and the later step's message is not logged.
                        if ((validationResult = addExaminee(indices)).isSuccess()) {
                            dialog.recordIndex++;
                            publish(new LabeledValue(" ++++ Succesfully Added the Examinee - \"" + examineeName(indices) + "\" in Row " + (r + 1), ProgressEvent.SET_LOG));
                        } else {
                            publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + (r + 1) + " [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                            // A failed insert ends the import under the same autoGenerateCodes
                            // rule as a failed validation; otherwise only the log line above
                            // records it.
                            if (dialog.autoGenerateCodes) {
                                dialog.finished = true;
                                publish(new LabeledValue("Process Terminated [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                                return new ImportResult(false, "Process terminated due to error:\n" + validationResult.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        publish(new LabeledValue(" ---- Skipped Row " + (r + 1) + " [Reason: Unknown Error]", ProgressEvent.SET_LOG));
                    }
                }
            } catch (Exception ex) {
                // A failure opening or parsing the workbook ends the import with a failed result.
                // dialog.finished stays unset, so done shows the general error preface.
                ex.printStackTrace();
                return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
            }
        } else {
            // row is a 1-based line counter, incremented before use so that it matches the
            // progress value and the row numbers in the log.
            int row = 0;
            try (Scanner scanner = new Scanner(new FileInputStream(dialog.file))) {
                rows:
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    // subPath is used as a regular expression (it comes escaped, e.g. "\\,"). With
                    // -1, String.split keeps trailing empty fields, so only a line that lacks a
                    // mapped column comes out shorter than its highest mapped index.
                    String[] data = line.split(dialog.subPath, -1);
                    publish(new LabeledValue(String.valueOf(++row), ProgressEvent.SET_PROGRESS_VALUE));
                    publish(new LabeledValue("Reading data in Row " + (row), ProgressEvent.SET_STATUS));
                    publish(new LabeledValue("\nReading data in Row " + (row) + "...", ProgressEvent.SET_LOG));
                    // Only the first line is treated as a header when headerIncluded is set.
                    if (row == 1 && dialog.headerIncluded) {
                        publish(new LabeledValue(" ---- Skipped Row " + (row) + " [Reason: User Requested to skip first row]", ProgressEvent.SET_LOG));
                        continue;
                    }
                    if (dialog.stopRequested) {
                        publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressEvent.SET_LOG));
                        return new ImportResult(false, "Process terminated by user.");
                    }
                    for (int i = 0; i < indices.length; i++) {
                        // A line too short for a mapped index is skipped at once, before
                        // validation and regardless of autoGenerateCodes. For example, with
                        // mappings at indices 0 and 4, the line "a,b,c" splits into 3 fields and
                        // is skipped.
                        if (data.length <= indices[i]) {
                            publish(new LabeledValue(" ---- Skipped Row " + (row) + " [Reason: File is missing Mapped rows on Row " + (row) + "]", ProgressEvent.SET_LOG));
                            continue rows;
                        }
                        // Fields are trimmed here just as Excel cells are, so both paths hand
                        // validateRow the same form of value.
                        dialog.mappings.get(indices[i]).setFormat(data[indices[i]].trim());
                    }
                    ImportResult validationResult;
                    // Validation and insertion failures follow the same rules as the Excel path
                    // above.
                    if (!(validationResult = validateRow(indices)).isSuccess()) {
                        if (dialog.autoGenerateCodes) {
                            dialog.finished = true;
                            publish(new LabeledValue("Process Terminated [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                            return new ImportResult(false, "Process terminated due to error:\n" + validationResult.getMessage());
                        }
                        publish(new LabeledValue(" ---- Skipped Row " + (row) + " [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                        continue;
                    }
                    if ((validationResult = addExaminee(indices)).isSuccess()) {
                        dialog.recordIndex++;
                        publish(new LabeledValue(" ++++ Succesfully Added the Examinee - \"" + examineeName(indices) + "\" in Row " + (row), ProgressEvent.SET_LOG));
                    } else {
                        publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + (row) + " [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                        if (dialog.autoGenerateCodes) {
                            dialog.finished = true;
                            publish(new LabeledValue("Process Terminated [Reason: " + validationResult.getMessage() + "]", ProgressEvent.SET_LOG));
                            return new ImportResult(false, "Process terminated due to error:\n" + validationResult.getMessage());
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A file that cannot be opened for scanning ends the import with the general file
                // error.
                return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
            }
        }
        // Reached only after every row was read without a stop or a terminating error; rows
        // skipped along the way still lead here.
        publish(new LabeledValue("\n\n\nProcess Completed Successfully", ProgressEvent.SET_LOG));
        return new ImportResult(true, "Process Completed Succesfully");
    }

    /**
     * Stores the examinee described by the current mapping values. It inserts or updates the
     * examinees row, looks up its id, writes the non-required mapped columns to
     * examinee_additional and, when dialog.skipInvalidRows is set, adds a group_examinees row. It
     * expects validateRow to have passed and relies on firstname, lastname and gender being
     * mapped, since their values are used directly. Only a failure up to and including the
     * examinees insert returns a failed result.
     */
    private ImportResult addExaminee(Integer[] indices) {
        String code = null, passcode = null, firstname = null, lastname = null, middlename = null, dob = null, gender = null, phone = null, email = null;
        //populate examinee details
        for (int i = 0; i < indices.length; i++) {
            // A column that is not mapped leaves its variable null; the bindings below turn the
            // optional ones into empty strings.
            switch (dialog.mappings.get(indices[i]).getColumnName()) {
                case "firstname":
                    firstname = dialog.mappings.get(indices[i]).getFormat();
                    break;
                case "middlename":
                    middlename = dialog.mappings.get(indices[i]).getFormat();
                    break;
                case "lastname":
                    lastname = dialog.mappings.get(indices[i]).getFormat();
                    break;
                case "examinee_code":
                    // The code keeps only ASCII letters and digits and is upper-cased, so "ab-12
                    // c" becomes "AB12C". validateRow checks the code in the same normalised form.
                    code = dialog.mappings.get(indices[i]).getFormat().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
                    break;
                case "examinee_passcode":
                    passcode = dialog.mappings.get(indices[i]).getFormat();
                    break;
                case "dob":
                    dob = dialog.mappings.get(indices[i]).getFormat();
                    break;
                case "gender":
                    gender = dialog.mappings.get(indices[i]).getFormat();
                    break;
                case "phone":
                    phone = dialog.mappings.get(indices[i]).getFormat();
                    break;
                case "email":
                    email = dialog.mappings.get(indices[i]).getFormat();
                    break;
            }
        }
        //Generate a code for the Examinee:
        if(code == null) {
            while (ExamAndExamineeActions.examineeCodeExists((code = AppUtil.examineeCodePrefix + AppUtil.randomString(7)).toUpperCase())) {
            }
        }
        // The flag is true when the row supplies a passcode or mergeScores is off, because &&
        // binds tighter than ||. It is false only for a blank passcode with mergeScores on; a
        // duplicate key then keeps the stored passcode.
        boolean passCodeOverride = passcode != null && !passcode.trim().isEmpty() || !dialog.mergeScores;
        if (passcode == null || passcode.trim().isEmpty()) {
            // A blank passcode is replaced only after the flag is computed. The generated value
            // therefore goes into new rows but does not override an existing passcode when the
            // flag is false.
            passcode = AppUtil.randomString(8).toLowerCase();
        }
        // VALUES has 11 placeholders, with is_active as the literal 1. The update clause has 7 or
        // 8, depending on passCodeOverride. The bindings below therefore total 18 or 19, and their
        // order must follow the column lists exactly.
        DatabaseQuery databaseQuery = new DatabaseQuery("INSERT INTO examinees (examinee_code, examinee_passcode, firstname, middlename, lastname, dob, gender, time_added, is_active, image, phone, email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?) ON DUPLICATE KEY UPDATE examinee_passcode = " + (passCodeOverride ? "?" : "examinee_passcode") + ", firstname = ?, middlename = ?, lastname = ?, dob = ?, gender = ?, phone = ?, email = ?");
        if (databaseQuery.isConnected()) {
            try {
                //insert the Examinee:
                PreparedStatement pst = databaseQuery.getStatement();
                int index = 1;
                // The stored code is upper-cased; a generated code was checked for existence in
                // the same upper-cased form.
                pst.setString(index++, code.toUpperCase());
                pst.setString(index++, passcode);
                // Commas are stripped from the name parts, in both the insert and the update
                // bindings.
                pst.setString(index++, firstname.replaceAll("\\,", ""));
                pst.setString(index++, middlename == null ? "" : middlename.replaceAll("\\,", ""));
                pst.setString(index++, lastname.replaceAll("\\,", ""));
                pst.setString(index++, dob == null ? "" : dob);
                // Gender is stored as 1 for values starting with m (after lower-casing and
                // trimming), 0 for f and -1 for anything else. For example, "Male" gives 1 and "X"
                // gives -1.
                pst.setInt(index++, gender.toLowerCase().trim().startsWith("m") ? 1 : gender.toLowerCase().trim().startsWith("f") ? 0 : -1);
                // getTimeInMillis counts from the epoch whatever the timezone, so this stores the
                // current time in whole seconds.
                pst.setLong(index++, Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone)).getTimeInMillis() / 1000L);
                // Binds the image column to 0 for every imported examinee.
                pst.setInt(index++, 0);
                pst.setString(index++, phone == null ? "" : phone);
                pst.setString(index++, email == null ? "" : email.toLowerCase());
                // This bind happens only when the update clause contains the passcode placeholder,
                // which keeps the later indices aligned.
                if (passCodeOverride) {
                    pst.setString(index++, passcode);
                }
                pst.setString(index++, firstname.replaceAll("\\,", ""));
                pst.setString(index++, middlename == null ? "" : middlename.replaceAll("\\,", ""));
                pst.setString(index++, lastname.replaceAll("\\,", ""));
                pst.setString(index++, dob == null ? "" : dob);
                pst.setInt(index++, gender.toLowerCase().trim().startsWith("m") ? 1 : gender.toLowerCase().trim().startsWith("f") ? 0 : -1);
                pst.setString(index++, phone == null ? "" : phone);
                // The last bind does not increment index, since no placeholder follows.
                pst.setString(index, email == null ? "" : email.toLowerCase());
                pst.executeUpdate();                
            } catch (Exception ex) {
                databaseQuery.close();
                ex.printStackTrace();
                return new ImportResult(false, "An unknown error was encountered while adding the Examinee - \"" + firstname + " " + lastname + ". Please try again later.");
            }            
            databaseQuery.close();
        } else {
            databaseQuery.close();
            return new ImportResult(false, "Unable to connect to the database server");
        }
        //Get the id:
        long id;
        // The id is read back by code because the insert may have updated an existing row instead
        // of creating one. The examinee_additional and group_examinees rows below both need it.
        if ((databaseQuery = new DatabaseQuery("SELECT id FROM examinees WHERE examinee_code = ?")).isConnected()) {
            try {
                PreparedStatement pst;
                ResultSet resultSet;
                (pst = databaseQuery.getStatement()).setString(1, code);
                (resultSet = pst.executeQuery()).next();
                id = resultSet.getLong("id");
                resultSet.close();
            } catch (Exception ex) {
                databaseQuery.close();
                ex.printStackTrace();
                // From here on a failure still returns success, because the examinees row has
                // already been written; the message names what was not stored.
                return new ImportResult(true, "An unknown error was encountered while fetching information for the Examinee - \"" + firstname + " " + lastname + ". Please try again later.");
            }
            databaseQuery.close();
        } else {
            databaseQuery.close();
            return new ImportResult(true, "Unable to connect to the database server");
        }
        //populate additional details
        StringBuilder queryBuilder;
        // The columns are the custom-field mappings (not on the examinees table). The same filter is used by all three
        // builder loops and both binding loops, so names and placeholders line up. With two such
        // columns a and b this gives 5 placeholders: "(fkexaminee, a, b) VALUES (?, ?, ?) ...
        // fkexaminee = fkexaminee, a = ?, b = ?".
        queryBuilder = new StringBuilder("INSERT INTO examinee_additional (fkexaminee");
        for (int i = 0; i < indices.length; i++) {
            if (!dialog.mappings.get(indices[i]).isRequired()) {
                queryBuilder.append(", ").append(dialog.mappings.get(indices[i]).getColumnName());
            }
        }
        queryBuilder.append(") VALUES (?");
        for (int i = 0; i < indices.length; i++) {
            if (!dialog.mappings.get(indices[i]).isRequired()) {
                queryBuilder.append(", ?");
            }
        }
        // The no-op assignment keeps the update clause valid when no custom column is mapped. The
        // statement is then "INSERT INTO examinee_additional (fkexaminee) VALUES (?) ON DUPLICATE
        // KEY UPDATE fkexaminee = fkexaminee".
        queryBuilder.append(") ON DUPLICATE KEY UPDATE fkexaminee = fkexaminee");
        for (int i = 0; i < indices.length; i++) {
            if (!dialog.mappings.get(indices[i]).isRequired()) {
                queryBuilder.append(", ").append(dialog.mappings.get(indices[i]).getColumnName()).append(" = ?");
            }
        }
        if ((databaseQuery = new DatabaseQuery(queryBuilder.toString())).isConnected()) {
            try {
                PreparedStatement pst = databaseQuery.getStatement();
                int index = 1;
                // fkexaminee takes the id first. Each custom value is then bound twice, once for
                // VALUES and once for the update clause, in the same filtered order.
                pst.setLong(index++, id);
                for (int i = 0; i < indices.length; i++) {
                    if (!dialog.mappings.get(indices[i]).isRequired()) {
                        pst.setString(index++, dialog.mappings.get(indices[i]).getFormat() == null ? "" : dialog.mappings.get(indices[i]).getFormat());
                    }
                }
                for (int i = 0; i < indices.length; i++) {
                    if (!dialog.mappings.get(indices[i]).isRequired()) {
                        pst.setString(index++, dialog.mappings.get(indices[i]).getFormat() == null ? "" : dialog.mappings.get(indices[i]).getFormat());
                    }
                }
                pst.executeUpdate();
            } catch (Exception ex) {
                databaseQuery.close();
                ex.printStackTrace();
                return new ImportResult(true, "An unknown error was encountered while adding additional information for the Examinee - \"" + firstname + " " + lastname + ". Please try again later.");
            }
            databaseQuery.close();
        } else {
            databaseQuery.close();
            return new ImportResult(true, "Unable to connect to the database server");
        }
        // When dialog.skipInvalidRows is set, the examinee is also written to group_examinees with
        // dialog.maxRows as the first bound value. done uses the same flag to refresh the group
        // views.
        if (dialog.skipInvalidRows) { //add to group
            // The first column receives NULL, and INSERT IGNORE turns key conflicts into no-ops
            // instead of errors.
            databaseQuery = new DatabaseQuery("INSERT IGNORE INTO group_examinees VALUES (NULL, ?, ?)");
            if (databaseQuery.isConnected()) {
                try {
                    PreparedStatement pst = databaseQuery.getStatement();
                    pst.setInt(1, dialog.maxRows);
                    pst.setLong(2, id);
                    pst.executeUpdate();
                } catch (Exception ex) {
                    databaseQuery.close();
                    ex.printStackTrace();
                    return new ImportResult(true, "An unknown error was encountered while adding the Examinee - \"" + firstname + " " + lastname + " to the selected Group.");
                }
            } else {
                databaseQuery.close();
                return new ImportResult(true, "Unable to connect to the database server");
            }
            databaseQuery.close();
        }
        return new ImportResult(true, "Added Row successfully");
    }

    /**
     * Check that the row of data is valid.
     */
    private ImportResult validateRow(Integer[] indices) {
        // Mappings are checked in the order of indices, and the first failing field decides the
        // message; a field that is not mapped is never checked. Values come from getFormat as
        // trimmed by importRows, so an all-space cell counts as empty.
        for (int i = 0; i < indices.length; i++) {
            switch (dialog.mappings.get(indices[i]).getColumnName()) {
                case "firstname":
                // firstname and lastname share one empty check, and the message picks its label
                // from the column name.
                case "lastname": {
                    if (dialog.mappings.get(indices[i]).getFormat().isEmpty()) {
                        return new ImportResult(false, (dialog.mappings.get(indices[i]).getColumnName().equals("firstname") ? "Firstname" : "Lastname") + " is a required field and cannot be empty");
                    }
                    break;
                }
                case "gender":
                    if (dialog.mappings.get(indices[i]).getFormat().isEmpty()) {
                        return new ImportResult(false, "Gender is a required field and cannot be empty");
                    }
                    break;
                case "examinee_code": {
                    // The code is reduced as in addExaminee, so "--" passes the first emptiness
                    // test but becomes empty and is rejected.
                    String code = dialog.mappings.get(indices[i]).getFormat().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
                    if (dialog.mappings.get(indices[i]).getFormat().isEmpty() || code.trim().isEmpty()) {
                        return new ImportResult(false, "The Specified Examinee Code/ID MUST NOT be empty because it is a required field.");
                    } else if (!dialog.mergeScores) {
                        DatabaseQuery databaseQuery;
                        if ((databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt, firstname, lastname FROM examinees WHERE examinee_code = ?")).isConnected()) {
                            try {
                                PreparedStatement pst;
                                ResultSet resultSet;
                                (pst = databaseQuery.getStatement()).setString(1, code.trim());
                                (resultSet = pst.executeQuery()).next();
                                int count = resultSet.getInt("cnt");
                                String firstname = resultSet.getString("firstname");
                                String lastname = resultSet.getString("lastname");
                                resultSet.close();
                                // COUNT(*) without grouping yields one result row, so next() finds
                                // a row even for an unused code, and count is then 0.
                                if (count > 0) {
                                    databaseQuery.close();
                                    return new ImportResult(false, "The Specified Examinee Code/ID - \"" + code + "\" " + "has been previously assigned to another Examinee by name - \"" + firstname + " " + lastname + "\".");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                databaseQuery.close();
                                return new ImportResult(false, "Could not validate Examinee Code/ID field because the database lookup failed.");
                            }
                        } else {
                            databaseQuery.close();
                            return new ImportResult(false, "Could not validate Examinee Code/ID field because connection to the database server failed.");
                        }
                        databaseQuery.close();
                    }
                    break;
                }
                case "phone": {
                    if (!dialog.mappings.get(indices[i]).getFormat().isEmpty()) {
                        // A non-empty phone must be 13 or 14 characters long and begin with +; for
                        // example, "+447012345678" has 13. An empty phone passes, since this field
                        // may be blank.
                        if (dialog.mappings.get(indices[i]).getFormat().length() < 13 || dialog.mappings.get(indices[i]).getFormat().length() > 14 || !dialog.mappings.get(indices[i]).getFormat().startsWith("+")) {
                            return new ImportResult(false, "The Phone Number - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" must be a single Mobile Phone number in international format like: +447012345678, +2348012345678");
                        }
                    }
                    if (!dialog.mappings.get(indices[i]).getFormat().isEmpty()) {
                        // The loop starts at 1 to skip the leading +. Each remaining character
                        // must be found by AppUtil.containsString in AppUtil.digits.
                        for (int i1 = 1; i1 < dialog.mappings.get(indices[i]).getFormat().length(); i1++) {
                            if (!AppUtil.containsString(dialog.mappings.get(indices[i]).getFormat().substring(i1, i1 + 1), AppUtil.digits)) {
                                return new ImportResult(false, "The Phone Number - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is Invalid!");
                            }
                        }
                    }
                    break;
                }
                case "email":
                    if (!dialog.mappings.get(indices[i]).getFormat().isEmpty()) {
                        // The quick checks run before AppUtil.isValidEmail: more than 7
                        // characters, no space, an @ and a dot. Any one failing rejects the
                        // address, while an empty email is allowed.
                        if (dialog.mappings.get(indices[i]).getFormat().length() <= 7
                                || dialog.mappings.get(indices[i]).getFormat().indexOf(" ") != -1
                                || dialog.mappings.get(indices[i]).getFormat().indexOf("@") == -1
                                || dialog.mappings.get(indices[i]).getFormat().indexOf(".") == -1
                                || !AppUtil.isValidEmail(dialog.mappings.get(indices[i]).getFormat())) {
                            return new ImportResult(false, "The Email Address - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is invalid!");
                        }
                    }
                    break;
                case "dob":
                    if (!dialog.mappings.get(indices[i]).getFormat().isEmpty()) {
                        // The date must split on hyphens into exactly three parts: a day of one or
                        // two characters, a month of one to three, and a four-character year not
                        // starting with 0. For example, "25-Apr-1995" gives 25, Apr and 1995.
                        String[] data = dialog.mappings.get(indices[i]).getFormat().split("\\-");
                        if (data.length != 3) {
                            return new ImportResult(false, "The Date of Birth - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is Invalid. Date of Birth MUST be in the format - '25-Apr-1995'");
                        } else if (data[0].trim().isEmpty() || data[0].trim().length() > 2 || data[1].trim().isEmpty() || data[1].trim().length() > 3 || data[2].trim().isEmpty() || data[2].trim().length() != 4 || data[2].trim().startsWith("0")) {
                            return new ImportResult(false, "The Date of Birth - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is Invalid. Date of Birth MUST be in the format - '25-Apr-1995'");
                        }
                        // The digit loops check every character of the day and of the year, so
                        // a non-digit returns an invalid result before parseInt is reached.
                        for (int i1 = 0; i1 < data[0].trim().length(); i1++) {
                            if (!AppUtil.containsString(data[0].trim().substring(i1, i1 + 1), AppUtil.digits)) {
                                return new ImportResult(false, "The Date of Birth - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is Invalid. Date of Birth MUST be in the format - '25-Apr-1995'");
                            }
                        }
                        for (int i1 = 0; i1 < data[2].trim().length(); i1++) {
                            if (!AppUtil.containsString(data[2].trim().substring(i1, i1 + 1), AppUtil.digits)) {
                                return new ImportResult(false, "The Date of Birth - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is Invalid. Date of Birth MUST be in the format - '25-Apr-1995'");
                            }
                        }
                        // A leading zero is dropped before parsing, so "07" gives 7 and "00" gives
                        // 0, which the range check rejects.
                        int day = data[0].trim().startsWith("0") ? Integer.parseInt(data[0].trim().substring(1)) : Integer.parseInt(data[0].trim());
                        if (day <= 0 || day > 31) {
                            return new ImportResult(false, "The Day specified in the Date of Birth - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is Invalid.");
                        } else if (!AppUtil.containsString(data[1].trim().toLowerCase(), AppUtil.monthNames)) {
                            return new ImportResult(false, "The Month specified in the Date of Birth - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is Invalid. Month MUST be in the format - Jan, Feb, Jun, Aug, Oct");
                        }
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone));
                        // Only the year is compared. A year five below the current one gives 5 and
                        // is rejected, six below gives 6 and passes, and a future year gives a
                        // negative difference and is rejected.
                        if (calendar.get(Calendar.YEAR) - Integer.parseInt(data[2].trim()) < 6) {
                            return new ImportResult(false, "The Date of Birth - \"" + dialog.mappings.get(indices[i]).getFormat() + "\" is not accepted.");
                        }
                    }
                    break;
            }
        }
        return new ImportResult(true, "Row has no trouble");
    }

    /**
     * Builds the display name for the log from the current mapping values. An unmapped part stays
     * empty, so a row with only lastname "X" gives " X".
     */
    private String examineeName(Integer[] indices) {
        String firstname = "", lastname = "";
        for (int i = 0; i < indices.length; i++) {
            if (dialog.mappings.get(indices[i]).getColumnName().equals("firstname")) {
                firstname = dialog.mappings.get(indices[i]).getFormat();
            } else if (dialog.mappings.get(indices[i]).getColumnName().equals("lastname")) {
                lastname = dialog.mappings.get(indices[i]).getFormat();
            }
        }
        return firstname + " " + lastname;
    }

    /**
     * Runs on the event dispatch thread with the chunks published since the last call, which may
     * be several coalesced together, and applies them in order to the dialog's components.
     */
    @Override
    protected final void process(List list) {
        LabeledValue labeledValue;
        for (Object listValue : list) {
            // The ProgressEvent is carried as the LabeledValue's value, and the text or number as
            // its label.
            switch ((ProgressEvent) (labeledValue = (LabeledValue) listValue).getValue()) {
                case SET_LOG:
                    dialog.logArea.append(labeledValue.getLabel() + "\n");
                    break;
                case SET_STATUS:
                    dialog.statusLabel.setText(labeledValue.getLabel());
                    break;
                case SET_PROGRESS_MAX_VALUE:
                    // Setting the maximum also resets the bar and leaves indeterminate mode, so
                    // this message must arrive before any progress values.
                    dialog.progressBar.setMaximum(Integer.parseInt(labeledValue.getLabel()));
                    dialog.progressBar.setValue(0);
                    dialog.progressBar.setIndeterminate(false);
                    break;
                case SET_PROGRESS_VALUE:
                    dialog.progressBar.setValue(Integer.parseInt(labeledValue.getLabel()));
                    break;
            }
        }
        // The count label is refreshed once per batch from recordIndex, which the background
        // thread writes.
        dialog.countLabel.setText("Added " + (dialog.recordIndex) + " of " + rowCount + " records.");
    }

    /**
     * Runs on the event dispatch thread after doInBackground returns or throws. It re-enables the
     * dialog's navigation, reports the outcome and refreshes other views when anything was added.
     */
    @Override
    protected final void done() {
        super.done();
        dialog.copyButton.setEnabled(true);
        // From now on, closing the window disposes it.
        dialog.dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        dialog.nextButton.setEnabled(true);
        dialog.previousButton.setEnabled(false);
        // On a user stop the result is not read; the status text alone reports the stop.
        if (dialog.stopRequested) {
            dialog.statusLabel.setText("Process Terminated by User");
        } else {
            try {
                ImportResult validationResult;
                // get() returns the ImportResult of importRows. If importRows threw, get() throws
                // instead, and the catch below only prints it, leaving the status label as it was.
                if ((validationResult = (ImportResult) get()).isSuccess()) {
                    dialog.statusLabel.setText("Process completed successfully");
                } else if (dialog.finished) {
                    dialog.statusLabel.setText("Process terminated due to error discovered.");
                    JOptionPane.showMessageDialog(dialog.dialog, validationResult.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                } else {
                    dialog.statusLabel.setText("Process could not be completed due to error discovered.");
                    JOptionPane.showMessageDialog(dialog.dialog, "A error was encountered that did not let the process complete:\n" + validationResult.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Views are refreshed only if at least one row was stored. The group and examinee
        // listeners are notified only when skipInvalidRows also sent rows to group_examinees.
        if (dialog.recordIndex > 0) {
            ExamAndExamineeActions.refreshViews(2);
            if (dialog.skipInvalidRows) {
                ExamAndExamineeActions.refreshViews(3);
                AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.GROUP);
                AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
            }
        }
    }

    /**
     * Runs importRows on the worker thread; its ImportResult becomes the value that done reads
     * with get().
     */
    @Override
    protected final Object doInBackground() {
        return importRows();
    }

}
