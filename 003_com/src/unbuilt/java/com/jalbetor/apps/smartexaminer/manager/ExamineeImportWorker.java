/*
 * Imports examinee records from an Excel workbook or a delimited text file into the database, on a
 * SwingWorker background thread, while an ImportProgressCard shows the progress. doInBackground
 * calls importRows, which makes two passes over the file: one counts the rows for the progress
 * bar, and one reads them. For each row, importRows copies the mapped column values into the
 * owner's field mappings as default values. validateRow then checks those values, insertExaminee
 * writes them to the examinees, examinee_additional and, optionally, group_examinees tables, and
 * buildExamineeName reads them back for the log. Progress goes out through publish as LabeledValue
 * items tagged with a ProgressAction; process applies them to the owner's widgets, and done
 * restores the controls and reports the outcome.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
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
import javax.swing.SwingWorker;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Extends the raw SwingWorker type, so the background result comes back from get as a plain Object
 * and published chunks arrive in process as an untyped List; both are cast back to
 * ValidationResult and LabeledValue.
 */
final class ExamineeImportWorker extends SwingWorker {

    /**
     * Total rows found in the first pass. It sets the progress bar maximum and the "of N records"
     * figure, and for Excel it also bounds the reading loop.
     */
    private int rowCount;
    /**
     * Holds every input (sourceFile, isExcelFile, fieldMappings, the option flags) and every
     * widget this worker touches. The worker writes recordCount back into it, and it reads
     * stopRequested from it.
     */
    private ImportProgressCard owner;

    /**
     * Keeps only a reference to owner. Everything importRows reads from owner must be set before
     * the worker is executed.
     */
    ExamineeImportWorker(ImportProgressCard owner) {
        this.owner = owner;
    }
    
    /**
     * Runs on the background thread and returns the overall outcome. Per-row failures are logged
     * and skipped. Only a stop request, a validation failure while owner.autoGeneratePasscodes is
     * set, or an error while opening or reading the file ends the import early with an invalid
     * result.
     */
    private ValidationResult importRows() throws IOException {
        // Resets both counters, because process and done read owner.recordCount and rowCount to
        // build the "Added X of Y records" text.
        owner.recordCount = 0;
        rowCount = 0;
        this.publish(new LabeledValue("Discovering rows...", ProgressAction.SET_STATUS));
        if (owner.isExcelFile) {
            try {
                try (FileInputStream fileInputStream = new FileInputStream(owner.sourceFile)) {
                    // Chooses the workbook format from the trimmed, lower-cased file name:
                    // "Data.XLSX" is opened as XSSF, and any other name, including ".xls", goes to
                    // HSSF.
                    if (owner.sourceFile.getName().trim().toLowerCase().endsWith(".xlsx")) {
                        XSSFWorkbook wb = new XSSFWorkbook(fileInputStream);
                        XSSFSheet sh = wb.getSheetAt(wb.getActiveSheetIndex());
                        // getLastRowNum is a zero-based index, so a sheet whose last row has index
                        // 9 gives a rowCount of 10.
                        rowCount = sh.getLastRowNum() + 1;
                    } else {
                        HSSFWorkbook wb = new HSSFWorkbook(fileInputStream);
                        HSSFSheet sh = wb.getSheetAt(wb.getActiveSheetIndex());
                        rowCount = (sh.getLastRowNum() + 1);
                    }
                }
            } catch (Exception ex) {
                // If the workbook cannot be opened here, the error is only printed and rowCount
                // stays 0, so the Excel reading loop below runs no iterations.
                ex.printStackTrace();
            }
        } else {
            LineNumberReader lineNumberReader;
            // Count the lines in the file
            lineNumberReader = new LineNumberReader(new FileReader(owner.sourceFile));
            try {
                // Skips to the last character and reads it, so the reader's line number counts
                // every line terminator in the file. For "a\nb" the line number is 1 and the last
                // character is 'b', which gives 2 rows. For "a\nb\n" reading the final '\n' raises
                // the line number to 2, and no extra line is added. An empty file reads -1 and
                // gives 0.
                lineNumberReader.skip(Math.max(0, owner.sourceFile.length() - 1));
                int lastChar = lineNumberReader.read();
                boolean endsWithNewLine = (lastChar == '\n');
                rowCount = (lineNumberReader.getLineNumber() + (endsWithNewLine || lastChar == -1 ? 0 : 1));
            } finally {
                // Closed in a finally block, so the file handle is released even if skip or read
                // throws.
                lineNumberReader.close();
            }
        }
        // Row counts travel as strings inside LabeledValue; process parses them back with
        // Integer.parseInt.
        this.publish(new LabeledValue(rowCount + "", ProgressAction.SET_PROGRESS_MAX_VALUE));
        // Column indices of the mapped fields, taken once in one fixed order. validateRow,
        // insertExaminee and buildExamineeName all walk this same array, so their column lists and
        // parameter positions match.
        Integer[] keySet = owner.fieldMappings.keySet().toArray(new Integer[0]);
        this.publish(new LabeledValue("Starting...", ProgressAction.SET_STATUS));
        if (owner.isExcelFile) {
            try {
                try (FileInputStream fileInputStream = new FileInputStream(owner.sourceFile)) {
                    // The file is opened and parsed again here rather than reusing the workbook
                    // from the counting pass.
                    Iterator<Row> rowIterator = null;
                    if (owner.sourceFile.getName().trim().toLowerCase().endsWith(".xlsx")) {
                        XSSFWorkbook wb = new XSSFWorkbook(fileInputStream);
                        XSSFSheet sh = wb.getSheetAt(wb.getActiveSheetIndex());
                        rowIterator = sh.iterator();
                    } else {
                        HSSFWorkbook wb = new HSSFWorkbook(fileInputStream);
                        HSSFSheet sh = wb.getSheetAt(wb.getActiveSheetIndex());
                        rowIterator = sh.iterator();
                    }
                    Row row;
                    // The loop runs rowCount times instead of asking rowIterator.hasNext. The
                    // sheet iterator returns only rows that exist, so when some rows are absent,
                    // next throws near the end and the catch below logs those indices as skipped.
                    for (int i = 0; i < rowCount; i++) {
                        try {
                            row = rowIterator.next();
                            // The progress value is the 1-based row number, so the first row moves
                            // the bar to 1 of rowCount.
                            this.publish(new LabeledValue("" + (i + 1), ProgressAction.SET_PROGRESS_VALUE));
                            this.publish(new LabeledValue("Reading data in Row " + (i + 1), ProgressAction.SET_STATUS));
                            this.publish(new LabeledValue("\nReading data in Row " + (i + 1) + "...", ProgressAction.SET_LOG));
                            // If it is the first line and the user chose to skip first line
                            if (i == 0 && owner.autoGenerateCodes) {
                                this.publish(new LabeledValue(" ---- Skipped Row " + (i + 1) + " [Reason: User Requested to skip first row]", ProgressAction.SET_LOG));
                                continue;
                            }
                            // Check for stop request
                            if (owner.stopRequested) {
                                this.publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressAction.SET_LOG));
                                return new ValidationResult(false, "Process terminated by user.");
                            }
                            // Assign current values to fieldMappings' default values
                            for (int jj = 0; jj < keySet.length; jj++) {
                                String theValue = "";
                                // A cell that does not exist (null) is treated like a blank cell
                                // and yields an empty string.
                                if (row.getCell(keySet[jj]) == null) {
                                    theValue = "";
                                } else {
                                    Cell cell = row.getCell(keySet[jj]);
                                    // Forces the cell to string type before the switch, so numeric
                                    // and other cells are read as text.
                                    cell.setCellType(Cell.CELL_TYPE_STRING);
                                    switch (cell.getCellType()) {
                                        case Cell.CELL_TYPE_BLANK:
                                            theValue = "";
                                            break;
                                        case Cell.CELL_TYPE_BOOLEAN:
                                            theValue = cell.getBooleanCellValue() + "";
                                            break;
                                        case Cell.CELL_TYPE_ERROR:
                                            theValue = cell.getErrorCellValue() + "";
                                            break;
                                        case Cell.CELL_TYPE_FORMULA:
                                            theValue = cell.getCellFormula() + "";
                                            break;
                                        case Cell.CELL_TYPE_NUMERIC:
                                            theValue = cell.getNumericCellValue() + "";
                                            break;
                                        default:
                                            theValue = cell.getStringCellValue() + "";
                                            break;
                                    }
                                }
                                // Trimmed values are stored as the mapping's default value. These
                                // defaults are the shared per-row state that validateRow and
                                // insertExaminee read, so every mapped column must be assigned
                                // before those calls.
                                theValue = theValue.trim();
                                owner.fieldMappings.get(keySet[jj]).setDefaultValue(theValue);
                            }
                            // Validate default values
                            ValidationResult validateOutput = validateRow(keySet);
                            if (!validateOutput.isValid()) {
                                // With owner.autoGeneratePasscodes set, the first invalid row ends
                                // the whole import and marks the owner as terminated by error.
                                // Otherwise the row is only logged as skipped.
                                if (owner.autoGeneratePasscodes) {
                                    owner.setTerminatedByError(true);
                                    this.publish(new LabeledValue("Process Terminated [Reason: " + validateOutput.getMessage() + "]", ProgressAction.SET_LOG));
                                    return new ValidationResult(false, "Process terminated due to error:\n" + validateOutput.getMessage());
                                }
                                this.publish(new LabeledValue(" ---- Skipped Row " + (i + 1) + " [Reason: " + validateOutput.getMessage() + "]", ProgressAction.SET_LOG));
                                continue;
                            }
                            // Push to database
                            ValidationResult insertResult = insertExaminee(keySet);
                            // owner.recordCount is raised only on a valid insert result. Some
                            // later failures inside insertExaminee still return valid, so those
                            // rows also count as added.
                            if (insertResult.isValid()) {
                                owner.recordCount++;
                                this.publish(new LabeledValue(" ++++ Succesfully Added the Examinee - \"" + buildExamineeName(keySet) + "\" in Row " + (i + 1), ProgressAction.SET_LOG));
                            } else {
                                this.publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + (i + 1) + " [Reason: " + insertResult.getMessage() + "]", ProgressAction.SET_LOG));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            this.publish(new LabeledValue(" ---- Skipped Row " + (i + 1) + " [Reason: Unknown Error]", ProgressAction.SET_LOG));
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return new ValidationResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
            }
        } else {
            // 1-based count of lines read so far. It drives the progress value and the row numbers
            // in the log.
            int lines = 0;
            String[] tmp;
            try {
                // Scanner and the earlier FileReader both use the platform default charset, so the
                // two passes decode the file the same way.
                try (Scanner lineNumberScanner = new Scanner(new FileInputStream(owner.sourceFile))) {
                    while (lineNumberScanner.hasNextLine()) {
                        // owner.pathPrefix is used as a regular expression for String.split.
                        // Trailing empty fields are dropped, so with a "," pattern the line "a,b,"
                        // yields only two fields, and a mapping to column 2 is treated as missing.
                        tmp = lineNumberScanner.nextLine().split(owner.pathPrefix);
                        // The progress value is raised before the skip and stop checks, so skipped
                        // rows still advance the bar.
                        this.publish(new LabeledValue((++lines) + "", ProgressAction.SET_PROGRESS_VALUE));
                        this.publish(new LabeledValue("Reading data in Row " + lines, ProgressAction.SET_STATUS));
                        this.publish(new LabeledValue("\nReading data in Row " + lines + "...", ProgressAction.SET_LOG));
                        // If it is the first line and the user chose to skip first line
                        if (lines == 1 && owner.autoGenerateCodes) {
                            this.publish(new LabeledValue(" ---- Skipped Row " + lines + " [Reason: User Requested to skip first row]", ProgressAction.SET_LOG));
                            continue;
                        }
                        // Check for stop request
                        if (owner.stopRequested) {
                            this.publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", ProgressAction.SET_LOG));
                            return new ValidationResult(false, "Process terminated by user.");
                        }
                        // Assign current values to fieldMappings' default values
                        int jj;
                        for (jj = 0; jj < keySet.length; jj++) {
                            // A mapped column index past the end of the split fields means the
                            // line lacks that column. Fields assigned earlier in this row stay
                            // set, but they are overwritten on the next row.
                            if (tmp.length > keySet[jj]) {
                                String theValue = tmp[keySet[jj]].trim();
                                owner.fieldMappings.get(keySet[jj]).setDefaultValue(theValue);
                            } else {
                                this.publish(new LabeledValue(" ---- Skipped Row " + lines + " [Reason: File is missing Mapped rows on Row " + lines + "]", ProgressAction.SET_LOG));
                                // Sets a sentinel above keySet.length to end the loop. A normal
                                // finish leaves jj equal to keySet.length, so the check below
                                // tells the two cases apart.
                                jj = keySet.length + 5;
                            }
                        }
                        // A mapped column was missing in this row
                        if (jj > keySet.length) {
                            continue;
                        }
                        // Validate default values
                        ValidationResult validateOutput = validateRow(keySet);
                        if (!validateOutput.isValid()) {
                            // Same policy as the Excel branch: with owner.autoGeneratePasscodes
                            // set, one invalid line ends the import; otherwise the line is
                            // skipped.
                            if (owner.autoGeneratePasscodes) {
                                owner.setTerminatedByError(true);
                                this.publish(new LabeledValue("Process Terminated [Reason: " + validateOutput.getMessage() + "]", ProgressAction.SET_LOG));
                                return new ValidationResult(false, "Process terminated due to error:\n" + validateOutput.getMessage());
                            }
                            this.publish(new LabeledValue(" ---- Skipped Row " + lines + " [Reason: " + validateOutput.getMessage() + "]", ProgressAction.SET_LOG));
                            continue;
                        }
                        // Push to database
                        ValidationResult insertResult = insertExaminee(keySet);
                        if (insertResult.isValid()) {
                            owner.recordCount++;
                            this.publish(new LabeledValue(" ++++ Succesfully Added the Examinee - \"" + buildExamineeName(keySet) + "\" in Row " + lines, ProgressAction.SET_LOG));
                        } else {
                            this.publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + lines + " [Reason: " + insertResult.getMessage() + "]", ProgressAction.SET_LOG));
                            continue;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new ValidationResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
            }
        }
        // Reached when every row has been handled. Rows that were skipped or failed to insert
        // still end in an overall valid result.
        this.publish(new LabeledValue("\n\n\nProcess Completed Successfully", ProgressAction.SET_LOG));
        return new ValidationResult(true, "Process Completed Succesfully");
    }

    /**
     * Reads the current row's values from the field mappings by column name and inserts the
     * examinee. It then looks up the new id, inserts the non-required mapped fields into
     * examinee_additional, and, if owner.skipIncomplete is set, links the id into group_examinees.
     * The first failing step returns early.
     */
    private ValidationResult insertExaminee(Integer[] keySet) {
        // Columns that are not mapped stay null here and are replaced with defaults or generated
        // values further down.
        String examinee_code = null, examinee_passcode = null, firstname = null, lastname = null, middlename = null, dob = null, gender = null, phone = null, email = null;
        for (int i = 0; i < keySet.length; i++) {
            switch (owner.fieldMappings.get(keySet[i]).getColumnName()) {
                case "examinee_code":
                    // Uses the same normalization as validateRow, so the code inserted is the one
                    // checked for duplicates: " ab-12 " becomes "AB12".
                    examinee_code = owner.fieldMappings.get(keySet[i]).getDefaultValue().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
                    break;
                case "examinee_passcode":
                    examinee_passcode = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
                case "firstname":
                    firstname = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
                case "lastname":
                    lastname = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
                case "middlename":
                    middlename = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
                case "dob":
                    dob = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
                case "gender":
                    gender = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
                case "phone":
                    phone = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
                case "email":
                    email = owner.fieldMappings.get(keySet[i]).getDefaultValue();
                    break;
            }
        }
        // With no examinee_code mapping, a code is built from AppContext.codePrefix plus a random
        // 7-character string and regenerated until ManagerDialogs.examineeCodeExists reports it
        // unused.
        if (examinee_code == null) {
            examinee_code = AppContext.codePrefix + AppContext.randomString(7);
            while (ManagerDialogs.examineeCodeExists(examinee_code.toUpperCase())) {
                examinee_code = AppContext.codePrefix + (AppContext.randomString(7));
            }
        }
        // A missing or blank passcode is replaced by a random 8-character lower-case string.
        if (examinee_passcode == null || examinee_passcode.trim().isEmpty()) {
            examinee_passcode = AppContext.randomString(8).toLowerCase();
        }
        // Insert Basic/Main information
        DatabaseQuery theQuery = new DatabaseQuery("INSERT INTO examinees (examinee_code, examinee_passcode, firstname, middlename, lastname, dob, gender, time_added, is_active, image, phone, email) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 1, ?, ?, ?)");
        if (theQuery.isConnected()) {
            try {
                PreparedStatement statement = theQuery.getStatement();
                statement.setString(1, examinee_code.toUpperCase());
                statement.setString(2, examinee_passcode);
                // Commas are removed from the names, so "Smith, Jr" is stored as "Smith Jr". A
                // middle name that is not mapped is stored as an empty string.
                statement.setString(3, firstname.replaceAll("\\,", ""));
                statement.setString(4, middlename == null ? "" : middlename.replaceAll("\\,", ""));
                statement.setString(5, lastname.replaceAll("\\,", ""));
                statement.setString(6, dob == null ? "" : dob);
                // Any value starting with "m" after trimming and lower-casing stores 1, and
                // anything else stores 0. validateRow has already limited mapped values to ones
                // starting with "m" or "f".
                statement.setInt(7, (gender.toLowerCase().trim().startsWith("m") ? 1 : 0));
                // Stores epoch seconds. getTimeInMillis does not depend on the Calendar's time
                // zone, so AppContext.timeZoneId does not change the value.
                statement.setLong(8, Calendar.getInstance(TimeZone.getTimeZone(AppContext.timeZoneId)).getTimeInMillis() / 1000);
                statement.setInt(9, 0);
                statement.setString(10, phone == null ? "" : phone);
                statement.setString(11, email == null ? "" : email.toLowerCase());
                statement.executeUpdate();
            } catch (Exception ex) {
                // Each exit path closes the DatabaseQuery it opened before returning.
                theQuery.close();
                ex.printStackTrace();
                return new ValidationResult(false, "An unknown error was encountered while adding the Examinee - \"" + firstname + " " + lastname + ". Please try again later.");
            }
            theQuery.close();
            // Fetch the ID for inserted row so as to insert additional information
            DatabaseQuery selectQuery = new DatabaseQuery("SELECT id FROM examinees WHERE examinee_code = ?");
            long insertedRecordId;
            if (selectQuery.isConnected()) {
                try {
                    PreparedStatement statement = selectQuery.getStatement();
                    statement.setString(1, examinee_code);
                    ResultSet result = statement.executeQuery();
                    // If no row matches, getLong throws, and the catch returns with the id left
                    // unset.
                    result.next();
                    insertedRecordId = result.getLong("id");
                    result.close();
                } catch (Exception ex) {
                    selectQuery.close();
                    ex.printStackTrace();
                    // The examinee row already exists at this point, and the result returned is
                    // valid, so importRows counts the row as added and logs it as a success.
                    return new ValidationResult(true, "An unknown error was encountered while fetching information for the Examinee - \"" + firstname + " " + lastname + ". Please try again later.");
                }
                selectQuery.close();
                // Insert the additional details
                String sql = "INSERT INTO examinee_additional (fkexaminee";
                for (int i = 0; i < keySet.length; i++) {
                    if (owner.fieldMappings.get(keySet[i]).isRequired()) {
                        continue;
                    }
                    sql += ", " + owner.fieldMappings.get(keySet[i]).getColumnName();
                }
                sql += ") VALUES (?";
                // Adds one placeholder per non-required mapping, using the same keySet order and
                // filter as the column loop, so the counts line up.
                for (int i = 0; i < keySet.length; i++) {
                    if (owner.fieldMappings.get(keySet[i]).isRequired()) {
                        continue;
                    }
                    sql += ", ?";
                }
                sql += ")";
                DatabaseQuery inserQuery = new DatabaseQuery(sql);
                if (inserQuery.isConnected()) {
                    try {
                        // Parameter 1 is the foreign key. The counter then advances once per
                        // non-required mapping, in the same order the columns were appended.
                        int counter = 1;
                        PreparedStatement statement = inserQuery.getStatement();
                        statement.setLong(counter++, insertedRecordId);
                        for (int i = 0; i < keySet.length; i++) {
                            if (owner.fieldMappings.get(keySet[i]).isRequired()) {
                                continue;
                            }
                            // A null default value is stored as an empty string.
                            statement.setString(counter++, owner.fieldMappings.get(keySet[i]).getDefaultValue() == null ? "" : owner.fieldMappings.get(keySet[i]).getDefaultValue());
                        }
                        statement.executeUpdate();
                    } catch (Exception ex) {
                        inserQuery.close();
                        ex.printStackTrace();
                        return new ValidationResult(true, "An unknown error was encountered while adding additional information for the Examinee - \"" + firstname + " " + lastname + ". Please try again later.");
                    }
                    inserQuery.close();
                    // Add the ID to the specified group if the user specified
                    if (owner.skipIncomplete) {
                        DatabaseQuery groupInserter = new DatabaseQuery("INSERT INTO group_examinees VALUES (NULL, ?, ?)");
                        if (groupInserter.isConnected()) {
                            try {
                                PreparedStatement statement = groupInserter.getStatement();
                                statement.setInt(1, owner.limit);
                                statement.setLong(2, insertedRecordId);
                                statement.executeUpdate();
                            } catch (Exception ex) {
                                groupInserter.close();
                                ex.printStackTrace();
                                return new ValidationResult(true, "An unknown error was encountered while adding the Examinee - \"" + firstname + " " + lastname + " to the selected Group.");
                            }
                            groupInserter.close();
                        } else {
                            groupInserter.close();
                            return new ValidationResult(true, "Unable to connect to the database server");
                        }
                    }
                    // Reached after the main, additional and optional group inserts all succeed.
                    return new ValidationResult(true, "Added Row successfully");
                } else {
                    inserQuery.close();
                    return new ValidationResult(true, "Unable to connect to the database server");
                }
            } else {
                selectQuery.close();
                return new ValidationResult(true, "Unable to connect to the database server");
            }
        } else {
            theQuery.close();
            // Unlike the later connection failures, this one returns an invalid result, because
            // nothing has been inserted yet, so importRows logs the row as not added.
            return new ValidationResult(false, "Unable to connect to the database server");
        }
    }

    /**
     * Checks the current default value of each mapped column by its column name and returns the
     * first failure found. Only mapped columns are checked, so a required column that is not
     * mapped at all never fails here. The examinee_code check also queries the database for
     * duplicates.
     */
    private ValidationResult validateRow(Integer[] keySet) {
        // Validate each value
        for (int i = 0; i < keySet.length; i++) {
            switch (owner.fieldMappings.get(keySet[i]).getColumnName()) {
                case "examinee_code":
                    // Strips every character that is not a letter or digit and upper-cases the
                    // rest, the same way insertExaminee does before inserting.
                    String theString = owner.fieldMappings.get(keySet[i]).getDefaultValue().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
                    // Both the raw value and the normalized code must be non-empty: "--"
                    // normalizes to "", so it is reported as an empty required field.
                    if (!owner.fieldMappings.get(keySet[i]).getDefaultValue().isEmpty() && !theString.trim().isEmpty()) {
                        DatabaseQuery examineeCodeQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt, firstname, lastname FROM examinees WHERE examinee_code = ?");
                        if (examineeCodeQuery.isConnected()) {
                            try {
                                PreparedStatement statement = examineeCodeQuery.getStatement();
                                statement.setString(1, theString.trim());
                                ResultSet result = statement.executeQuery();
                                result.next();
                                int counter = result.getInt("cnt");
                                String firstname = result.getString("firstname");
                                String lastname = result.getString("lastname");
                                result.close();
                                // A count above zero means the normalized code is already in
                                // examinees, and the row is rejected, naming the name returned
                                // with it.
                                if (counter > 0) {
                                    examineeCodeQuery.close();
                                    return new ValidationResult(false, "The Specified Examinee Code/ID - \"" + theString + "\" has been previously assigned to another Examinee by name - \"" + firstname + " " + lastname + "\".");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            examineeCodeQuery.close();
                            break;
                        } else {
                            examineeCodeQuery.close();
                            return new ValidationResult(false, "Could not validate Examinee Code/ID field because connection to the database server failed.");
                        }
                    } else {
                        return new ValidationResult(false, "The Specified Examinee Code/ID MUST NOT be empty because it is a required field.");
                    }
                case "gender":
                    // An empty value is rejected; otherwise only values starting with "m" or "f",
                    // in any case, pass. "Female" and "M" are accepted, "x" is not.
                    if (owner.fieldMappings.get(keySet[i]).getDefaultValue().isEmpty()) {
                        return new ValidationResult(false, "Gender is a required field and cannot be empty");
                    } else if (!owner.fieldMappings.get(keySet[i]).getDefaultValue().toLowerCase().startsWith("m") && !owner.fieldMappings.get(keySet[i]).getDefaultValue().toLowerCase().startsWith("f")) {
                        return new ValidationResult(false, "The Gender value - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is not understood.");
                    }
                    break;
                case "phone":
                    if (!owner.fieldMappings.get(keySet[i]).getDefaultValue().isEmpty()) {
                        // A non-empty phone must start with "+" and be 13 or 14 characters long in
                        // total: "+447012345678" has 13 and "+2348012345678" has 14.
                        if (owner.fieldMappings.get(keySet[i]).getDefaultValue().length() < 13 || owner.fieldMappings.get(keySet[i]).getDefaultValue().length() > 14 || !owner.fieldMappings.get(keySet[i]).getDefaultValue().startsWith("+")) {
                            return new ValidationResult(false, "The Phone Number - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" must be a single Mobile Phone number in international format like: +447012345678, +2348012345678");
                        }
                    }
                    if (!owner.fieldMappings.get(keySet[i]).getDefaultValue().isEmpty()) {
                        // Starts at index 1 to skip the leading "+"; every remaining character
                        // must be in AppContext.digits.
                        for (int j = 1; j < owner.fieldMappings.get(keySet[i]).getDefaultValue().length(); j++) {
                            if (!AppContext.isInSet(owner.fieldMappings.get(keySet[i]).getDefaultValue().substring(j, j + 1), AppContext.digits)) {
                                return new ValidationResult(false, "The Phone Number - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is Invalid!");
                            }
                        }
                    }
                    break;
                case "dob":
                    // An empty date of birth is allowed; continue moves straight on to the next
                    // mapped column.
                    if (owner.fieldMappings.get(keySet[i]).getDefaultValue().isEmpty()) {
                        continue;
                    }
                    String[] dateParts = owner.fieldMappings.get(keySet[i]).getDefaultValue().split("\\-");
                    // Expects three dash-separated parts: a day of one or two characters, a month
                    // of at most three characters, and a four-character year that does not start
                    // with "0".
                    if (dateParts.length != 3 || dateParts[0].trim().isEmpty() || dateParts[0].trim().length() > 2 || dateParts[1].trim().isEmpty() || dateParts[1].trim().length() > 3 || dateParts[2].trim().isEmpty() || dateParts[2].trim().length() != 4 || dateParts[2].trim().startsWith("0")) {
                        return new ValidationResult(false, "The Date of Birth - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is Invalid. Date of Birth MUST be in the format - '25-Apr-1995'");
                    }
                    // Check day
                    for (int j = 0; j < dateParts[0].trim().length(); j++) {
                        if (!AppContext.isInSet(dateParts[0].trim().substring(j, j + 1), AppContext.digits)) {
                            return new ValidationResult(false, "The Date of Birth - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is Invalid. Date of Birth MUST be in the format - '25-Apr-1995'");
                        }
                    }
                    // Check year digits
                    for (int j = 0; j < dateParts[2].trim().length(); j++) {
                        if (!AppContext.isInSet(dateParts[2].trim().substring(j, j + 1), AppContext.digits)) {
                            return new ValidationResult(false, "The Date of Birth - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is Invalid. Date of Birth MUST be in the format - '25-Apr-1995'");
                        }
                    }
                    int day = 0;
                    // Drops one leading zero before parsing, so "05" becomes 5, while "00" becomes
                    // 0 and fails the range check below.
                    if (dateParts[0].trim().startsWith("0")) {
                        day = Integer.parseInt(dateParts[0].trim().substring(1));
                    } else {
                        day = Integer.parseInt(dateParts[0].trim());
                    }
                    // The day is limited to 1 through 31; the code does not check it against the
                    // month.
                    if (day <= 0 || day > 31) {
                        return new ValidationResult(false, "The Day specified in the Date of Birth - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is Invalid.");
                    }
                    // Check month
                    if (!AppContext.isInSet(dateParts[1].trim().toLowerCase(), AppContext.monthNames)) {
                        return new ValidationResult(false, "The Month specified in the Date of Birth - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is Invalid. Month MUST be in the format - Jan, Feb, Jun, Aug, Oct");
                    }
                    Calendar theCalendar = Calendar.getInstance(TimeZone.getTimeZone(AppContext.timeZoneId));
                    int year = theCalendar.get(Calendar.YEAR);
                    // Check year
                    if ((year - Integer.parseInt(dateParts[2].trim()) < 6)) {
                        return new ValidationResult(false, "The Date of Birth - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is not accepted.");
                    }
                    break;
                case "email":
                    // An empty email is allowed and skips to the next mapped column.
                    if (owner.fieldMappings.get(keySet[i]).getDefaultValue().isEmpty()) {
                        continue;
                    }
                    // A non-empty email must be longer than 7 characters, contain no spaces,
                    // contain both "@" and ".", and also pass AppContext.isValidEmail.
                    if (owner.fieldMappings.get(keySet[i]).getDefaultValue().length() <= 7 || owner.fieldMappings.get(keySet[i]).getDefaultValue().indexOf(" ") != -1 || owner.fieldMappings.get(keySet[i]).getDefaultValue().indexOf("@") == -1 || owner.fieldMappings.get(keySet[i]).getDefaultValue().indexOf(".") == -1 || !AppContext.isValidEmail(owner.fieldMappings.get(keySet[i]).getDefaultValue())) {
                        return new ValidationResult(false, "The Email Address - \"" + owner.fieldMappings.get(keySet[i]).getDefaultValue() + "\" is invalid!");
                    }
                    break;
                case "lastname":
                case "firstname":
                    // Both name columns share this check, and the column name decides which label
                    // goes into the message.
                    if (owner.fieldMappings.get(keySet[i]).getDefaultValue().isEmpty()) {
                        return new ValidationResult(false, (owner.fieldMappings.get(keySet[i]).getColumnName().equals("firstname") ? "Firstname" : "Lastname") + " is a required field and cannot be empty");
                    }
                    break;
            }
        }
        // Reached when no mapped column failed its check; columns with other names are not checked
        // at all.
        return new ValidationResult(true, "Row has no trouble");
    }
    
    /**
     * Returns the current row's first and last names joined by a space. A name column that is not
     * mapped contributes an empty string.
     */
    private String buildExamineeName(Integer[] keySet){
        String firstname="", lastname="";
        for (int i = 0; i < keySet.length; i++) {
            if (owner.fieldMappings.get(keySet[i]).getColumnName().equals("firstname")) {
                firstname = owner.fieldMappings.get(keySet[i]).getDefaultValue();
            } else if (owner.fieldMappings.get(keySet[i]).getColumnName().equals("lastname")) {
                lastname = owner.fieldMappings.get(keySet[i]).getDefaultValue();
            }
        }
        return firstname + " " + lastname;
    }

    @Override
    protected final void process(List lv) {
        Iterator<LabeledValue> iterator = lv.iterator();
        LabeledValue labeledValue;
        ProgressAction theAction;
        while (iterator.hasNext()) {
            labeledValue = iterator.next();
            theAction = ((ProgressAction) labeledValue.getValue());
            switch (theAction) {
                case SET_STATUS:
                    owner.statusLabel.setText(labeledValue.getName());
                    break;
                case SET_LOG:
                    owner.logArea.append(labeledValue.getName() + "\n");
                    break;
                case SET_PROGRESS_MAX_VALUE:
                    // Setting a maximum also resets the bar to 0 and turns off indeterminate mode,
                    // so the bar starts from empty once the row count is known.
                    owner.progressBar.setMaximum(Integer.parseInt(labeledValue.getName()));
                    owner.progressBar.setValue(0);
                    owner.progressBar.setIndeterminate(false);
                    break;
                case SET_PROGRESS_VALUE:
                    owner.progressBar.setValue(Integer.parseInt(labeledValue.getName()));
                    break;
            }
        }
        // Refreshed after every batch, so the added count in the text follows owner.recordCount as
        // rows are inserted.
        owner.countLabel.setText("Added " + owner.recordCount + " of " + rowCount + " records.");
    }

    @Override
    protected final void done() {
        super.done();
        owner.copyButton.setEnabled(true);
        // Lets the dialog be closed by its window control once the import is no longer running.
        owner.dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        owner.cancelButton.setEnabled(true);
        owner.stopButton.setEnabled(false);
        // A user stop is reported from the flag, without reading the result.
        if (owner.stopRequested) {
            owner.statusLabel.setText("Process Terminated by User");
        } else {
            try {
                // get returns the ValidationResult from importRows. If importRows threw, get
                // throws, and the catch below only prints the error, leaving the status label
                // unchanged.
                ValidationResult output = (ValidationResult) this.get();
                if (output.isValid()) {
                    owner.statusLabel.setText("Process completed successfully");
                } else {
                    // The owner.aborted flag chooses between the "terminated" message and the
                    // generic "could not be completed" message for an invalid result.
                    if (owner.aborted) {
                        owner.statusLabel.setText("Process terminated due to error discovered.");
                        JOptionPane.showMessageDialog(owner.dialog, output.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                    } else {
                        owner.statusLabel.setText("Process could not be completed due to error discovered.");
                        JOptionPane.showMessageDialog(owner.dialog, "A error was encountered that did not let the process complete:\n" + output.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Refresh data everywhere else
        if (owner.recordCount > 0) {
            ManagerDialogs.showStep(2);
            if (owner.skipIncomplete) {
                ManagerDialogs.showStep(3);
                AppContext.dataRefresher.refresh(RefreshKind.TABLE, DataKind.GROUP);
                AppContext.dataRefresher.refresh(RefreshKind.TABLE, DataKind.EXAMINEE);
            }
        }
    }

    @Override
    protected final Object doInBackground() throws Exception {
        return importRows();
    }

}
