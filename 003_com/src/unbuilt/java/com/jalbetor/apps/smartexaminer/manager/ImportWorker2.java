/*
 * Imports examinees into a group from the spreadsheet or delimited text file chosen on a
 * ProcessLogPage, off the Swing event thread. doInBackground runs importRows, which first counts
 * rows to size the progress bar and then reads each row. For each row it copies the mapped columns
 * into the tags of dialog.mappings, checks them with validateRow and, if they pass, looks the
 * examinee up and links it through addExaminee. Progress, status and log text travel as
 * LabeledValue messages from publish to process, which updates the dialog's widgets on the event
 * thread. done re-enables navigation, reports the ImportResult and refreshes the group and
 * examinee views when rows were added. The dialog is shared state: it supplies the file, mappings
 * and options and receives processedCount and the terminated flag.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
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

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Raw SwingWorker: doInBackground returns an ImportResult and publish carries LabeledValue
 * objects, so get and process cast their values back.
 */
final class ImportWorker2 extends SwingWorker {
	/**
	 * Read on the worker thread by importRows and on the event thread by process and done.
	 */
	private ProcessLogPage dialog;
	/**
	 * Row total from the counting pass; it bounds the spreadsheet loop, sets the progress maximum
	 * and appears in the records label.
	 */
	private int rowCount;

	private ImportWorker2(ProcessLogPage dialog) {
		this.dialog = dialog;
	}

	ImportWorker2(ProcessLogPage dialog, byte marker) {
		this(dialog);
	}

	/**
	 * Returns a failed ImportResult on a stop, on an invalid row when ignoreEmpty is set, or on a
	 * read error, and a successful one otherwise. An IOException from the text line count
	 * propagates to doInBackground.
	 */
	private ImportResult importRows() throws IOException {
		dialog.processedCount = 0;
		rowCount = 0;
		publish(new LabeledValue("Discovering rows...", UpdateType.SET_STATUS));
		if(dialog.isExcelFile()) {
			// Counting pass: the workbook is opened only to read the last row index of its active
			// sheet, with .xlsx going to XSSF and anything else to HSSF. If opening fails, the
			// exception is printed and rowCount stays 0.
			try (FileInputStream excelFile = new FileInputStream(dialog.file)) {
				if(dialog.file.getName().trim().toLowerCase().endsWith(".xlsx")) {
					XSSFWorkbook workbook = new XSSFWorkbook(excelFile);
					XSSFSheet sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
					rowCount = sheet.getLastRowNum() + 1;
					workbook.close();
				} else {
					HSSFWorkbook workbook = new HSSFWorkbook(excelFile);
					HSSFSheet sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
					rowCount = sheet.getLastRowNum() + 1;
					workbook.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Skip to the last character so the reader counts the lines; a trailing newline does not start another row
			boolean endsWithNewLine;
			try (LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(dialog.file))) {
				lineNumberReader.skip(Math.max(dialog.file.length() - 1, 0));
				endsWithNewLine = (lineNumberReader.read() == '\n' || dialog.file.length() == 0);
				// Example: a\nb\n (4 chars) skips 3 chars, passing one newline, then reads '\n',
				// giving line number 2 and rowCount 2; a\nb skips 2, reads 'b' and gives 1 + 1 =
				// 2; an empty file gives 0.
				rowCount = (lineNumberReader.getLineNumber() + (endsWithNewLine?0:1));
			}
		}
		publish(new LabeledValue(String.valueOf(rowCount), UpdateType.SET_PROGRESS_MAX_VALUE));
		// Snapshot of the mapped column indexes; validateRow and addExaminee later read the tags
		// in this same order.
		Integer[] keys = dialog.mappings.keySet().toArray(new Integer[]{});
		Iterator<Row> iterator;
		publish(new LabeledValue("Starting...", UpdateType.SET_STATUS));
		if(dialog.isExcelFile()) {
			String excelValue;
			Workbook openWorkbook = null;
			// The file is opened again for reading; openWorkbook holds whichever workbook was
			// built so the finally block closes it even if reading throws.
			try (FileInputStream excelFile = new FileInputStream(dialog.file)) {
				if(dialog.file.getName().trim().toLowerCase().endsWith(".xlsx")) {
					XSSFWorkbook workbook = new XSSFWorkbook(excelFile);
					openWorkbook = workbook;
					XSSFSheet sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
					iterator = sheet.iterator();
				} else {
					HSSFWorkbook workbook = new HSSFWorkbook(excelFile);
					openWorkbook = workbook;
					HSSFSheet sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
					iterator = sheet.iterator();
				}
				// The loop runs rowCount times, taking one row from the sheet iterator each time;
				// y is zero-based, so messages show y + 1.
				for(int y = 0; y < rowCount; y++) {
					// Per-row guard: an exception is printed, the row is logged as skipped and the
					// loop goes on to the next row.
					try {
						Row currentRow = iterator.next();
						publish(new LabeledValue(String.valueOf(y + 1), UpdateType.SET_PROGRESS_VALUE));
						publish(new LabeledValue("Reading data in Row " + (y + 1), UpdateType.SET_STATUS));
						publish(new LabeledValue("\nReading data in Row " + (y + 1) + "...", UpdateType.SET_LOG));
						// With useFirstRow set, the first row is skipped before the stop check.
						if(y == 0 && dialog.useFirstRow) {
							publish(new LabeledValue(" ---- Skipped Row " + (y + 1) + " [Reason: User Requested to skip first row]", UpdateType.SET_LOG));
							continue;
						}
						// stopRequested is polled at each row after its progress messages, so a
						// stop takes effect at the next row read.
						if(dialog.stopRequested) {
							publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", UpdateType.SET_LOG));
							return new ImportResult(false, "Process terminated by user.");
						}
						for(int x = 0; x < keys.length; x++) {
							// An absent cell becomes an empty tag; present cells are trimmed.
							if(currentRow.getCell(keys[x]) == null) {
								excelValue = "";
							} else {
								Cell cell = currentRow.getCell(keys[x]);
								cell.setCellType(CellType.STRING);
								switch (cell.getCellType()) {
									case FORMULA:
										excelValue = String.valueOf(cell.getCellFormula());
										break;
									case NUMERIC:
										excelValue	= String.valueOf(cell.getNumericCellValue());
										break;
									case BOOLEAN:
										excelValue = String.valueOf(cell.getBooleanCellValue());
										break;
									case ERROR:
										excelValue = String.valueOf(cell.getErrorCellValue());
										break;
									case BLANK:
										excelValue = "";
										break;
									default:
										excelValue = String.valueOf(cell.getStringCellValue());
								}
								excelValue = excelValue.trim();
							}
							dialog.mappings.get(keys[x]).setTag(excelValue);
						}
						// The tags must be filled before this call, since validateRow and
						// addExaminee both read them from the shared mappings.
						ImportResult validationResult = validateRow(keys);
						if(!validationResult.isSuccess()) {
							// With ignoreEmpty set, the first invalid row ends the whole import
							// and marks the dialog terminated; otherwise the row is only logged
							// and skipped.
							if (dialog.ignoreEmpty) {
								dialog.setTerminated(true);
								publish(new LabeledValue("Process Terminated [Reason: " + validationResult.getMessage() + "]", UpdateType.SET_LOG));
								return new ImportResult(false, "Process terminated due to error:\n" + validationResult.getMessage());
							}
							publish(new LabeledValue(" ---- Skipped Row " + (y + 1) + " [Reason: " + validationResult.getMessage() + "]", UpdateType.SET_LOG));
						} else {
							// Only a successful add increments processedCount, which process shows
							// and done checks before refreshing views.
							ImportResult addResult = addExaminee(keys);
							if(addResult.isSuccess()) {
								dialog.processedCount++;
								publish(new LabeledValue(" ++++ Succesfully Added the Examinee in Row " + (y + 1) + " to the Group.", UpdateType.SET_LOG));
							} else {
								publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + (y + 1) + " [Reason: " + addResult.getMessage() + "]", UpdateType.SET_LOG));
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
						publish(new LabeledValue(" ---- Skipped Row " + (y + 1) + " [Reason: Unknown Error]", UpdateType.SET_LOG));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
			} finally {
				if(openWorkbook != null)
					openWorkbook.close();
			}
		} else {
			// Text branch: y counts the lines read, so it is one-based when published, and reading
			// stops when the scanner runs out rather than at rowCount.
			int y = 0;
			String[] excelValues;
			try (Scanner fileReader = new Scanner(new FileInputStream(dialog.file))) {
				rows:
				while (fileReader.hasNextLine()) {
					// folderSuffix comes escaped ("\\,"), so it is matched literally, and trailing
					// empty fields are kept: "a,b," gives three values, the last one empty.
					excelValues = fileReader.nextLine().split(dialog.folderSuffix, -1);
					y++;
					publish(new LabeledValue(String.valueOf(y), UpdateType.SET_PROGRESS_VALUE));
					publish(new LabeledValue("Reading data in Row " + y, UpdateType.SET_STATUS));
					publish(new LabeledValue("\nReading data in Row " + y + "...", UpdateType.SET_LOG));
					if(y == 1 && dialog.useFirstRow) {
						publish(new LabeledValue(" ---- Skipped Row " + y + " [Reason: User Requested to skip first row]", UpdateType.SET_LOG));
						continue;
					}
					if(dialog.stopRequested) {
						publish(new LabeledValue("\n\n\nProcess stopped [Reason: Terminated by user]", UpdateType.SET_LOG));
						return new ImportResult(false, "Process terminated by user.");
					}
					for (int x = 0; x < keys.length; x++) {
						// If any mapped index is at or beyond the field count, the whole row is
						// skipped; for example, key 3 with fields a,b,c (length 3) jumps to the
						// next line via continue rows.
						if(excelValues.length <= keys[x]) {
							publish(new LabeledValue(" ---- Skipped Row " + y + " [Reason: File is missing Mapped rows on Row " + y + "]", UpdateType.SET_LOG));
							continue rows;
						}
						String excelValue = excelValues[keys[x]].trim();
						dialog.mappings.get(keys[x]).setTag(excelValue);
					}
					ImportResult validationResult = validateRow(keys);
					if(!validationResult.isSuccess()) {
						if (dialog.ignoreEmpty) {
							dialog.setTerminated(true);
							publish(new LabeledValue("Process Terminated [Reason: " + validationResult.getMessage() + "]", UpdateType.SET_LOG));
							return new ImportResult(false, "Process terminated due to error:\n" + validationResult.getMessage());
						}
						publish(new LabeledValue(" ---- Skipped Row " + y + " [Reason: " + validationResult.getMessage() + "]", UpdateType.SET_LOG));
					} else {
						ImportResult addResult = addExaminee(keys);
						if(addResult.isSuccess()) {
							dialog.processedCount++;
							publish(new LabeledValue(" ++++ Succesfully Added the Examinee in Row " + y + " to the Group.", UpdateType.SET_LOG));
						} else {
							publish(new LabeledValue(" XXXX Unable to add the Examinee in Row " + y + " [Reason: " + addResult.getMessage() + "]", UpdateType.SET_LOG));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new ImportResult(false, "An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later.");
			}
		}
		publish(new LabeledValue("\n\n\nProcess Completed Successfully", UpdateType.SET_LOG));
		return new ImportResult(true, "Process Completed Succesfully");
	}

	/**
	 * Looks up an existing examinee from the row's tags and, when updateExisting is set, links it
	 * to the group; no examinee is created here. Fails when no match is found or the database is
	 * unreachable.
	 */
	private ImportResult addExaminee(Integer[] keys) {
		long examineeId;
		String fullname = null, email = null, phone = null, examineeCode = null;
		// The last mapped standard field provides the value that is looked up
		String value = null;
		for(int x = 0; x < keys.length; x++) {
			// Only these four names are recognised; any other mapping value falls through the
			// switch.
			switch(dialog.mappings.get(keys[x]).getValue()) {
				case "fullname":
					value = fullname = dialog.mappings.get(keys[x]).getTag().trim();
					break;
				case "email":
					value = email = dialog.mappings.get(keys[x]).getTag();
					break;
				case "phone":
					value = phone = dialog.mappings.get(keys[x]).getTag();
					break;
				case "examinee_code":
					// Example: a tag of " ab-12 " becomes AB12, the same normalisation validateRow
					// uses for its existence check.
					value = examineeCode = dialog.mappings.get(keys[x]).getTag().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
					break;
			}
		}
		examineeId = 0L;
		String sql = "SELECT * FROM examinees ";
		// The lookup column is chosen by priority: full name, then phone, then examinee code, then
		// email. The full-name form joins first name, an optional middle name and last name with
		// single spaces, so Ada, King, Lovelace gives Ada King Lovelace and Ada, '', Lovelace
		// gives Ada Lovelace.
		if(fullname != null)
			sql += "GROUP BY examinees.id HAVING CONCAT(firstname, IF(middlename IS NOT NULL AND middlename != '', CONCAT(' ', middlename), ''), ' ', lastname) = ?";
		else if(phone != null)
			sql += "WHERE phone = ?";
		else if(examineeCode != null)
			sql += "WHERE examinee_code = ?";
		else if(email != null)
			sql += "WHERE email = ?";
		// When no standard field is mapped, the first non-selectable mapping is used instead: its
		// value names an examinee_additional column, quoted in backticks, and its tag, or an empty
		// string for null, is the value looked up.
		if(value == null) {
			sql = "SELECT fkexaminee FROM examinee_additional WHERE ";
			for(int x = 0; x < keys.length; x++) {
				System.out.println(dialog.mappings.get(keys[x]).getValue());
				if(!dialog.mappings.get(keys[x]).isSelectable()) {
					sql += "`"+dialog.mappings.get(keys[x]).getValue()+"` = ?";
					value = (dialog.mappings.get(keys[x]).getTag() == null?"":dialog.mappings.get(keys[x]).getTag());
					break;
				}
			}
		}
		DatabaseQuery databaseQuery = new DatabaseQuery(sql);
		if(databaseQuery.isConnected()) {
			try {
				PreparedStatement statement = databaseQuery.getStatement();
				statement.setObject(1, value);
				ResultSet resultSet = statement.executeQuery();
				// The first column of the first matching row is taken as the id; with no row it
				// stays 0, which is reported as no match.
				if(resultSet.next())
					examineeId = resultSet.getLong(1);
				resultSet.close();
			} catch (Exception e) {
				databaseQuery.close();
				e.printStackTrace();
				return new ImportResult(false, "Could not find a matching examinee.");
			}
			databaseQuery.close();
			if(examineeId == 0L)
				return new ImportResult(false, "Could not find a matching examinee.");
			// Without updateExisting the row is only looked up and still counts as added. With it,
			// a group_examinees row is inserted with dialog.rowLimit bound first; INSERT IGNORE
			// turns errors such as a duplicate key into warnings, so those do not throw.
			if(dialog.updateExisting) {
				databaseQuery = new DatabaseQuery("INSERT IGNORE INTO group_examinees VALUES (NULL, ?, ?)");
				if(databaseQuery.isConnected()) {
					try {
						PreparedStatement statement = databaseQuery.getStatement();
						statement.setInt(1, dialog.rowLimit);
						statement.setLong(2, examineeId);
						statement.executeUpdate();
					} catch (Exception e) {
						databaseQuery.close();
						e.printStackTrace();
						return new ImportResult(false, "An unknown error was encountered while adding the Examinee to the selected Group.");
					}
					databaseQuery.close();
				} else {
					databaseQuery.close();
					return new ImportResult(false, "Unable to connect to the database server");
				}
			}
		} else {
			databaseQuery.close();
			return new ImportResult(false, "Unable to connect to the database server");
		}
		return new ImportResult(true, "Added Row successfully");
	}

	/**
	 * Returns the first failure among the mapped standard fields; other names always pass. The
	 * tags were already trimmed by importRows.
	 */
	private ImportResult validateRow(Integer[] keys) {
		for(int x = 0; x < keys.length; x++) {
			switch(dialog.mappings.get(keys[x]).getValue()) {
				case "fullname":
					if(dialog.mappings.get(keys[x]).getTag().isEmpty())
						return new ImportResult(false, "Full Name is a required field and cannot be empty");
					break;
				case "email":
					// A non-empty email needs more than 7 characters, no space, an '@' and a '.',
					// and must also pass AppUtil.isValidEmail.
					if(!dialog.mappings.get(keys[x]).getTag().isEmpty() && (dialog.mappings.get(keys[x]).getTag().length() <= 7 || dialog.mappings.get(keys[x]).getTag().indexOf(" ") != -1 || dialog.mappings.get(keys[x]).getTag().indexOf("@") == -1 || dialog.mappings.get(keys[x]).getTag().indexOf(".") == -1 || !AppUtil.isValidEmail(dialog.mappings.get(keys[x]).getTag())))
						return new ImportResult(false, "The Email Address - \"" + dialog.mappings.get(keys[x]).getTag() + "\" is invalid!");
					break;
				case "phone":
					// A non-empty phone must be 13 or 14 characters long and start with '+';
					// +447012345678 has 13 and +2348012345678 has 14. An empty phone passes.
					if (!dialog.mappings.get(keys[x]).getTag().isEmpty() &&
											(dialog.mappings.get(keys[x]).getTag().length() < 13 ||
															dialog.mappings.get(keys[x]).getTag().length() > 14 ||
															!dialog.mappings.get(keys[x]).getTag().startsWith("+")))
						return new ImportResult(false, "The Phone Number - \"" + dialog.mappings.get(keys[x]).getTag() + "\" must be a single Mobile Phone number in international format like: +447012345678, +2348012345678");
					if(!dialog.mappings.get(keys[x]).getTag().isEmpty()) {
						// Starts at index 1 so the leading '+' is not checked against
						// ALLOWED_PHONE_CHARS.
						for(int y = 1; y < dialog.mappings.get(keys[x]).getTag().length(); y++) {
							if(!AppUtil.isValidCharacter(dialog.mappings.get(keys[x]).getTag().substring(y, y + 1), AppUtil.ALLOWED_PHONE_CHARS))
								return new ImportResult(false, "The Phone Number - \"" + dialog.mappings.get(keys[x]).getTag() + "\" is Invalid!");
						}
					}
					break;
				case "examinee_code":
					String examineeCode = dialog.mappings.get(keys[x]).getTag().replaceAll("[^a-zA-Z0-9]", "").trim().toUpperCase();
					// The raw tag and its alphanumeric-only form must both be non-empty, so a tag
					// made only of dashes fails.
					if(dialog.mappings.get(keys[x]).getTag().isEmpty() || examineeCode.trim().isEmpty())
						return new ImportResult(false, "The Specified Examinee Code/ID MUST NOT be empty because it is a required field.");
					DatabaseQuery databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt, firstname, lastname FROM examinees WHERE examinee_code = ?");
					if(databaseQuery.isConnected()) {
						try {
							PreparedStatement statement = databaseQuery.getStatement();
							statement.setString(1, examineeCode.trim());
							ResultSet myCount = statement.executeQuery();
							// COUNT(*) always yields one row, so next() needs no check; a query
							// exception is only printed, and the row then passes this check.
							myCount.next();
							int cnt = myCount.getInt("cnt");
							myCount.close();
							if (cnt == 0) {
								databaseQuery.close();
								return new ImportResult(false, "The Specified Examinee Code/ID - \"" + examineeCode + "\" has NOT been previously assigned to an Examinee.");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						databaseQuery.close();
					} else {
						databaseQuery.close();
						return new ImportResult(false, "Could not validate Examinee Code/ID field because connection to the database server failed.");
					}
					break;
			}
		}
		return new ImportResult(true, "Row has no trouble");
	}

	/**
	 * Runs on the event thread with batches of published LabeledValue objects; the label is the
	 * text and the value is the UpdateType that picks the widget.
	 */
	@Override
	protected final void process(List list) {
		Iterator processIterator = list.iterator();
		while(processIterator.hasNext()) {
			LabeledValue value = (LabeledValue)processIterator.next();
			switch((UpdateType) value.getValue()) {
				case SET_LOG:
					dialog.logArea.append(value.getLabel() + "\n");
					break;
				case SET_PROGRESS_MAX_VALUE:
					// The maximum message also resets the bar to 0 and leaves indeterminate mode,
					// so it has to arrive before any progress value.
					dialog.progressBar.setMaximum(Integer.parseInt(value.getLabel()));
					dialog.progressBar.setValue(0);
					dialog.progressBar.setIndeterminate(false);
					break;
				case SET_PROGRESS_VALUE:
					dialog.progressBar.setValue(Integer.parseInt(value.getLabel()));
					break;
				case SET_STATUS:
					dialog.statusLabel.setText(value.getLabel());
					break;
			}
		}
		// Refreshed after every batch; rowCount still includes a skipped first row.
		dialog.recordsLabel.setText("Added " + dialog.processedCount + " of " + rowCount + " records.");
	}

	@Override
	protected final void done() {
		super.done();
		dialog.copyButton.setEnabled(true);
		dialog.manager.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.nextButton.setEnabled(true);
		dialog.previousButton.setEnabled(false);
		if(dialog.stopRequested) {
			dialog.statusLabel.setText("Process Terminated by User");
		} else {
			// On a normal finish the bar is filled even if rows were skipped; get returns the
			// result of importRows, and an exception thrown there comes out of get and is only
			// printed.
			SwingUtilities.invokeLater(() -> dialog.progressBar.setValue(dialog.progressBar.getMaximum()));
			try {
				ImportResult validationResult = (ImportResult) get();
				if (validationResult.isSuccess()) {
					dialog.statusLabel.setText("Process completed successfully");
				} else {
					// The status wording depends on dialog.done; both paths show the result
					// message in an error dialog.
					if (dialog.done) {
						dialog.statusLabel.setText("Process terminated due to error discovered.");
						JOptionPane.showMessageDialog(dialog.manager, validationResult.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
					} else {
						dialog.statusLabel.setText("Process could not be completed due to error discovered.");
						JOptionPane.showMessageDialog(dialog.manager, "A error was encountered that did not let the process complete:\n" + validationResult.getMessage(), "Process Terminated", JOptionPane.ERROR_MESSAGE);
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// Views are refreshed only when something was added and updateExisting is set, since only
		// then were group links inserted.
		if(dialog.processedCount > 0 && dialog.updateExisting) {
			ExamAndExamineeActions.refreshViews(3);
			AppUtil.refreshListener.refresh(TableEvent.TABLE, TableType.GROUP);
			AppUtil.refreshListener.refresh(TableEvent.TABLE, TableType.EXAMINEE);
		}
	}

	@Override
	protected final Object doInBackground() throws IOException {
		return importRows();
	}
}
