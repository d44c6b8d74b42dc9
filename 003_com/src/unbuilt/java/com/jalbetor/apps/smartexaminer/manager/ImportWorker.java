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

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import lombok.SneakyThrows;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Worker used to import the rows in a background thread. 
 * 
 */
final class ImportWorker extends SwingWorker {

	/**
	 * The panel being used to monitor
	 * the progress of the import operation
	 */
	private ImportProgressPanel panel;

	/**
	 * Creates new ImportWorker for using on the specified panel
	 * @param panel The panel that shows the import progress
	 */
	ImportWorker(ImportProgressPanel panel) {
		this.panel = panel;
	}

	/**
	 * Total number of rows that are present
	 * in the specified file.
	 */
	private int rowCount;

	/**
	 * Imports the Rows from the specified "panel"
	 * in a separate thread to not lock up the UI.
	 * @return A ImportResult that explains if the 
	 * operation was a success and any errors (If any)
	 */
	@SneakyThrows
	private ImportResult importRows()  {
		// The try/finally makes the manager refresh run on every exit, including the early returns
		// for a user stop or a row error, whenever at least one row was added.
		try {
			// Both counters are reset so a second import with the same panel starts from zero.
			// done() and the refresh both test addedCount.
			this.panel.addedCount = 0;
			this.rowCount = 0;

			// Find the number of rows in the file
			publish(new LabeledValue("Discovering rows...", ProgressUpdateType.SET_STATUS));
			if (panel.isExcelFile()) {
				try {
					// Vairbales used to load the row count
					// using the Apache POI library
					final FileInputStream fis;
					Workbook workbook;
					Sheet sheet;

					// Load the file and calculate the row count
					fis = new FileInputStream(panel.sourceFile);
					try {
						// Only a .xlsx name selects XSSF. Every other name is opened as the older
						// binary format with HSSF.
						if (panel.sourceFile.getName().trim().toLowerCase().endsWith(".xlsx")) {
							workbook = new XSSFWorkbook(fis);
						} else {
							workbook = new HSSFWorkbook(fis);
						}

						// Both passes read the sheet that was active when the file was saved, so
						// the count and the rows come from the same sheet.
						sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
						// getLastRowNum is the zero-based index of the last row, so a last index
						// of 9 gives 10 rows.
						rowCount = sheet.getLastRowNum() + 1;
					} finally {
						fis.close();
					}
				} catch (final Exception e) {
					// If counting fails, rowCount stays 0, so the Excel read loop below processes
					// no rows.
					e.printStackTrace();
				}
			} else {
				final LineNumberReader lreader;

				// Count the number of lines in the file
				// using the LineNumberReader class
				lreader = new LineNumberReader(new FileReader(panel.sourceFile));
				try {
					// Skipping to the last character lets the reader count every terminator before it.
					// The final character shows whether the file ends with a newline.
					lreader.skip(Math.max(0L, panel.sourceFile.length() - 1L));
					final boolean isEnterLast = lreader.read() == '\n';

					// getLineNumber counts the line terminators consumed by the skip. A last line
					// without a trailing newline adds one. For example, "a\nb\nc" gives 2 + 1 = 3 and
					// "a\nb\n" gives 2 + 0 = 2.
					rowCount = lreader.getLineNumber() + (isEnterLast ? 0 : 1);
				} finally {
					lreader.close();
				}
			}

			// Update the rowCount for the progress bar
			publish(new LabeledValue(String.valueOf(rowCount), ProgressUpdateType.SET_PROGRESS_MAX_VALUE));

			// Load all the field codes from the mappings
			final Integer[] codes = panel.fieldMap
					.keySet()
					.toArray(new Integer[0]);

			// Show the progress process is about to start
			publish(new LabeledValue("Starting...", ProgressUpdateType.SET_STATUS));

			if (panel.isExcelFile()) {
				try {
					// Variables used to load the file
					// using Apache POI
					final FileInputStream fis;
					Workbook workbook;
					Sheet sheet;
					Iterator<?> iterator;

					// Load the file
					fis = new FileInputStream(panel.sourceFile);
					try {
						if (panel.sourceFile.getName().trim().toLowerCase().endsWith(".xlsx")) {
							workbook = new XSSFWorkbook(fis);
						} else {
							workbook = new HSSFWorkbook(fis);
						}

						sheet = workbook.getSheetAt(workbook.getActiveSheetIndex());
						iterator = sheet.iterator();

						// Read from the row
						for (int row = 0; row < rowCount; row++) {
							Row rowData;

							try {	
								rowData = sheet.getRow(row);

								// Show the row that is being read
								publish(new LabeledValue(
										String.valueOf(row + 1), 
										ProgressUpdateType.SET_PROGRESS_VALUE
								));

								publish(new LabeledValue(
										"Reading data in Row "
												+ (row + 1),
												ProgressUpdateType.SET_STATUS
								));

								publish(new LabeledValue(
										"\nReading data in Row "
												+ (row + 1)
												+ "...",
												ProgressUpdateType.SET_LOG
								));

								// Skip the first row if the 
								// user wants to do so
								if (row == 0 && panel.skipFirstLine) {
									publish(new LabeledValue(
											" ---- Skipped Row "
													+ (row + 1)
													+ " [Reason: User Requested to skip first row]",
													ProgressUpdateType.SET_LOG
									));
									continue;
								}

								// Check if the user had requested
								// termination of the operation
								if (panel.stopRequested) {
									publish(new LabeledValue(
											"\n\n\nProcess stopped [Reason: Terminated by user]",
											ProgressUpdateType.SET_LOG
									));

									return new ImportResult(
											false,
											"Process terminated by user."
									);
								}

								// codes are zero-based column indices. getCell here and the split
								// array in the text branch are both indexed by them.
								for (int code = 0; code < codes.length; code++) {
									final String columnData;

									// Check if the cell is null
									// If so, then avoid calling methods on it
									// Because it will produce a null pointer exception
									if (rowData != null && rowData.getCell(codes[code]) != null) {
										Cell cell;

										// Set the cell type to string
										// The cell would've been an integer value
										// that the program needs to be a string data
										rowData.getCell(codes[code])
										.setCellType(CellType.STRING);

										cell = rowData.getCell(codes[code]);
										switch (cell.getCellType()) {
										case NUMERIC: // CELL_TYPE_NUMERIC
											columnData = String.valueOf(cell.getNumericCellValue());
											break;
										case STRING: // CELL_TYPE_STRING
											columnData = String.valueOf(cell.getStringCellValue());
											break;
										case FORMULA: // CELL_TYPE_FORMULA
											columnData = String.valueOf(cell.getCellFormula());
											break;
										case BLANK: // CELL_TYPE_BLANK
											columnData = "";
											break;
										case BOOLEAN: // CELL_TYPE_BOOLEAN
											columnData = String.valueOf(cell.getBooleanCellValue());
											break;
										case ERROR: // CELL_TYPE_ERROR
											columnData = String.valueOf(cell.getErrorCellValue());
											break;
										default: // default 
											columnData = String.valueOf(cell.getStringCellValue());
										}
									} else {
										// If the cell is empty, then 
										// use a empty string for the column
										// data.
										columnData = "";
									}

									// Update the field mapping for the data
									panel.fieldMap
									.get(codes[code])
									.setSourceColumn(columnData.trim());
								}

								// Validation that checks if the data is
								// correct and acceptable. 
								final ImportResult validation = validateRow(codes);

								// Check if the validation result was
								// not a success
								if (!validation.isSuccess()) {
									// finished is set only on this path. done() uses it to tell a
									// row-error termination apart from other failures.
									if (panel.terminateOnError) {
										// If the panel had been set to terminate
										// when a error is discovered, then terminate
										// and return a Validation Result object that
										// explains the process was terminated

										panel.finished = true;
										publish(new LabeledValue(
												"Process Terminated [Reason: " 
														+ validation.getMessage()
														+ "]",
														ProgressUpdateType.SET_LOG
												));
										return new ImportResult(
												false, 
												"Process terminated due to error:\n" +
														validation.getMessage()
												);
									}

									// Otherwise, skip the row
									publish(new LabeledValue(
											" ---- Skipped Row "
													+ (row + 1)
													+ " [Reason: "
													+ validation.getMessage()
													+ "]",
													ProgressUpdateType.SET_LOG
									));
									continue;
								}

								// Create a new result for the row
								final ImportResult insert = insertRow(codes);
								if (insert.isSuccess()) {
									// Operation was a success
									panel.addedCount++;
									publish(new LabeledValue(
											" ++++ Succesfully Added the Examinee Result in Row "
													+ (row + 1),
													ProgressUpdateType.SET_LOG
									));
								} else {
									// Operation failed
									publish(new LabeledValue(
											" XXXX Unable to add the Examinee Result in Row "
													+ (row + 1)
													+ " [Reason: "
													+ insert.getMessage()
													+ "]",
													ProgressUpdateType.SET_LOG
									));
								}
							} catch (Exception e) {
								e.printStackTrace();
								publish(new LabeledValue(" ---- Skipped Row " + (row + 1) + " [Reason: Unknown Error]", ProgressUpdateType.SET_LOG));
							}
						}
					} finally {
						fis.close();
					}
				} catch (final Exception e) {
					e.printStackTrace();
					return new ImportResult(
							false,
							"An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later."
					);
				}
			} else {
				// Start the file reader
				final Scanner scanner;
				int row = 0;

				// Part that reads the file using just
				// normal file reading methods
				try {
					scanner = new Scanner(new FileInputStream(panel.sourceFile));
					try {
						rows:
						while (scanner.hasNextLine()) {
							final String line = scanner.nextLine();
							// The delimiter comes escaped ("\\|"), so it is matched literally.
							// The limit of -1 keeps trailing empty fields: "a,b,," gives four
							// elements. Only a row that lacks mapped columns is caught by the
							// length check below.
							final String[] rowData = line.split(panel.delimiter, -1);

							// Text rows are counted from 1 here, whereas the Excel loop index
							// starts at 0. That is why the first-row test uses 1.
							row++;

							// Show the row that is being read
							publish(new LabeledValue(
									String.valueOf(row), 
									ProgressUpdateType.SET_PROGRESS_VALUE
							));

							publish(new LabeledValue(
									"Reading data in Row "
											+ row,
											ProgressUpdateType.SET_STATUS
							));

							publish(new LabeledValue(
									"\nReading data in Row "
											+ row
											+ "...",
											ProgressUpdateType.SET_LOG
							));

							// Skip the first row if the 
							// user wants to do so
							if (row == 1 && panel.skipFirstLine) {
								publish(new LabeledValue(
										" ---- Skipped Row "
												+ row
												+ " [Reason: User Requested to skip first row]",
												ProgressUpdateType.SET_LOG
								));
								continue;
							}

							// Check if the user had requested
							// termination of the operation
							if (panel.stopRequested) {

								// Notify that the operation was stopped
								publish(new LabeledValue(
										"\n\n\nProcess stopped [Reason: Terminated by user]",
										ProgressUpdateType.SET_LOG
								));

								// Provide the user an
								// explaination
								return new ImportResult(
										false,
										"Process terminated by user."
								);
							}

							for (int i = 0; i < codes.length; i++) {
								// A row shorter than the highest mapped index cannot fill every
								// field, so the whole row is skipped.
								if (rowData.length <= codes[i]) {
									// The row lacks a mapped column, so skip the whole row
									publish(new LabeledValue(
											" ---- Skipped Row "
													+ row
													+ " [Reason: File is missing Mapped rows on Row "
													+ row
													+ "]",
													ProgressUpdateType.SET_LOG
									));
									// The labelled continue leaves both the column loop and the
									// row's validation. Columns already stored are overwritten by
									// the next row.
									continue rows;
								}

								final String s = rowData[codes[i]].trim();
								panel.fieldMap.get(codes[i]).setSourceColumn(s);
							}

							// Validate the data in the row
							final ImportResult validation = validateRow(codes);
							if (!validation.isSuccess()) {
								// Check if the user had
								// requested to terminate on error
								if (panel.terminateOnError) {

									// Return a response that is not a success state
									panel.finished = true;
									publish(new LabeledValue(
											"Process Terminated [Reason: "
													+ validation.getMessage()
													+ "]",
													ProgressUpdateType.SET_LOG
											));
									return new ImportResult(
											false,
											"Process terminated due to error:\n" +
													validation.getMessage()
											);
								}

								// Show that the current row was skipped
								publish(new LabeledValue(
										" ---- Skipped Row "
												+ row
												+ " [Reason: "
												+ validation.getMessage()
												+ "]",
												ProgressUpdateType.SET_LOG
								));
								continue;
							}

							// Try to insert the row to the database
							final ImportResult insert = insertRow(codes);
							if (insert.isSuccess()) {
								// Operation was a success
								panel.addedCount++;
								publish(new LabeledValue(
										" ++++ Succesfully Added the Examinee Result in Row "
												+ row,
												ProgressUpdateType.SET_LOG
								));
							} else {
								// Operation failed
								publish(new LabeledValue(
										" XXXX Unable to add the Examinee Result in Row "
												+ row
												+ " [Reason: "
												+ insert.getMessage()
												+ "]",
												ProgressUpdateType.SET_LOG
								));
							}
						}
					} finally {
						// Close the file scanner
						scanner.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return new ImportResult(
							false,
							"An unlikely error was discovered while reading file.\nMake sure the file is not being used by another application then try again later."
					);
				}
			}

			// Update the progress bar to show that the operation has completed
			publish(new LabeledValue(String.valueOf(rowCount), ProgressUpdateType.SET_PROGRESS_VALUE));
			publish(new LabeledValue("\n\n\nProcess Completed Successfully", ProgressUpdateType.SET_LOG));

			// Return the response that the operation was a success
			return new ImportResult(true, "Process Completed Succesfully");
		} finally {
			// Check if we had added rows
			// to the database 
			if (panel.addedCount > 0) {

				// Refresh the data
				// of the manager.
				SwingUtilities.invokeLater(new DataRefreshTask(this));
			}
		}
	}

	/**
	 * Method used to insert a row to the database
	 * @param codes A array of all the field codes that are mapped
	 * @return A ImportResult that explains if the operations was a
	 * success and any errors (If any) 
	 */
	private ImportResult insertRow(Integer[] codes) {
		/*
		 * Create variables to temporaryily 
		 * store the data for the query
		 */
		String code = null; // Examinee ID/Code
		// Fields that are not mapped are inserted with these defaults.
		long paperId = 0L; // Paper ID
		int totalQuestions = 0; // Total number of questions
		int answered = 0; // Number of questions answered
		int unanswered = 0; // Number of unanswered questions
		int skipped = 0; // Number of skipped questions
		float score = 0; // Score
		float maxScore = 0; // Maximum Score
		String data = ""; // Decoded question data

		// Load the data for the creating 
		// the report (Add the report to database)
		for (int i = 0; i < codes.length; i++) {
			switch (panel.fieldMap.get(codes[i]).getFieldName()) {
			case "examinee_code":
				// The code is uppercased here as in validateRow, so the subquery looks up the same
				// value that was validated.
				code = panel.fieldMap.get(codes[i]).getSourceColumn()
				.trim().toUpperCase();
				break;
			case "fkpapers":
				paperId = Long.parseLong(
						panel.fieldMap.get(codes[i]).getSourceColumn().trim()
						);
				break;
			case "question_count":
				totalQuestions = Integer.parseInt(
						panel.fieldMap.get(codes[i]).getSourceColumn().trim()
						);
				break;
			case "answered":
				answered = Integer.parseInt(
						panel.fieldMap.get(codes[i]).getSourceColumn().trim()
						);
				break;
			case "unanswered":
				unanswered = Integer.parseInt(
						panel.fieldMap.get(codes[i]).getSourceColumn().trim()
						);
				break;
			case "skipped":
				skipped = Integer.parseInt(
						panel.fieldMap.get(codes[i]).getSourceColumn().trim()
						);
				break;
			case "score":
				score = Float.parseFloat(
						panel.fieldMap.get(codes[i]).getSourceColumn().trim()
						);
				break;
			case "maximum_score":
				maxScore = Float.parseFloat(
						panel.fieldMap.get(codes[i]).getSourceColumn().trim()
						);
				break;
			case "question_data":
				// Empty question data is stored as an empty string, and anything else is stored
				// decoded.
				data = panel.fieldMap.get(codes[i]).getSourceColumn()
				.trim().isEmpty() ? "" : AppUtil.decode(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
				break;
			}
		}

		// Create the query for creating the report
		final DatabaseQuery query = new DatabaseQuery(
				"INSERT INTO reports VALUES "
						+ "(NULL, "
						+ "(SELECT id FROM paper_examinee_map WHERE fkpapers = ? AND fkexam_examinee_map = (SELECT id FROM exam_examinee_map WHERE fkexam = "
						+ panel.exam.getId()
						+ " AND fkexaminee = (SELECT id FROM examinees WHERE examinee_code = ?))), "
						+ "?, "
						+ "?, "
						+ "?, "
						+ "?, "
						+ "?, "
						+ "?, "
						+ "?, "
						+ "?)"
		);
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone)); // The date and time that the report was added

		if (query.isConnected()) {
			try {
				// Prepare the statement for the Query
				final PreparedStatement statement = query.getStatement();

				statement.setLong(1, paperId);
				statement.setString(2, code);
				statement.setInt(3, totalQuestions);
				statement.setInt(4, answered);
				statement.setInt(5, unanswered);
				statement.setInt(6, skipped);
				statement.setFloat(7, score);
				statement.setFloat(8, maxScore);
				// The timestamp is stored in Unix seconds. The calendar's time zone does not
				// change getTimeInMillis.
				statement.setLong(9, calendar.getTimeInMillis() / 1000L);
				statement.setString(10, data);

				// Execute the query
				statement.executeUpdate();
			} catch (final Exception e) {
				query.close();
				e.printStackTrace();
				// Return a response that a unknown
				// error was encountered
				return new ImportResult(
						false,
						"An unknown error was encountered while adding the report for the Examinee with code - \""
								+ code
								+ ". Please try again later."
				);
			}

			// Return a response that the operation
			// was a success
			query.close();
			return new ImportResult(true, "Added Row successfully");
		} else {
			// Return a response that the database could not be connected to
			query.close();
			return new ImportResult(false, "Unable to connect to the database server");
		}
	}

	/**
	 * Method used to validate the data in the current row
	 * @param codes A list of all the field codes in the mappings
	 * @return A ImportResult that explains if the data in the 
	 * row is valid or not
	 */
	private ImportResult validateRow(Integer[] codes) {
		// Create variables used to store the maximum and total score
		// used for checking if the maxmimum score was less than the score
		Double score = null;
		Double maxScore = null;

		long paperId = 0L; // Paper Id
		String examineeCode = ""; // Examinee Id or Code
		int questions = 0; // Total number of questions
		int answered = 0; // Total number of questions answered
		int unanswered = 0; // Total number of questions unanswered
		int skipped = 0; // Total number of questions skipped
		float scoreFl = 0; // Score
		float maxScoreFl = 0; // Maxmimum Score
		String integrity = ""; 

		for (int i = 0; i < codes.length; i++) {
			switch (panel.fieldMap.get(codes[i]).getFieldName()) {
			case "score":
			case "maximum_score":
				try {
					// Try to parse the value as a double to check that it is numeric
					double val = Double.parseDouble(panel.fieldMap.get(codes[i]).getSourceColumn().trim());

					if (panel.fieldMap.get(codes[i]).getFieldName().equals("score")) {
						score = val;
					} else {
						maxScore = val;
					}

					// Check if both the maxmimum score 
					// and score were available and see if
					// maxmimum score was less than the total score
					if (score != null && maxScore != null) {
						// This comparison runs once both values have been seen, whichever column
						// comes first in the mapping.
						if (score > maxScore) {
							// Notify the user that the maximum score is less than the score
							return new ImportResult(false, "The value for the 'Maximum Score' cannot be less than the value for 'Score'");
						}
					}

					// Load the data for the variables
					if (panel.fieldMap.get(codes[i]).getFieldName().equals("score")) {
						scoreFl = Float.parseFloat(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
					} else {
						maxScoreFl = Float.parseFloat(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
					}
				} catch (final Exception e) {
					// Return a response that the value is not numeric but should be
					return new ImportResult(false, "The value for '" + panel.fieldMap.get(codes[i]).getLabel() + "' MUST be Numeric.");
				}
				break;
			case "fkpapers":
			case "question_count":
			case "answered":
			case "unanswered":
			case "skipped":
				try {
					// Parse the value to an integer to check
					// that it is a whole number
					if (panel.fieldMap.get(codes[i]).getFieldName().equals("fkpapers")) {
						paperId = Long.parseLong(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
					} else {
						panel.fieldMap.get(codes[i]);
					}

					if (panel.fieldMap.get(codes[i]).getFieldName().equals("question_count")) {
						questions = Integer.parseInt(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
					} else if (panel.fieldMap.get(codes[i]).getFieldName().equals("answered")) {
						answered = Integer.parseInt(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
					} else if (panel.fieldMap.get(codes[i]).getFieldName().equals("unanswered")) {
						unanswered = Integer.parseInt(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
					} else if (panel.fieldMap.get(codes[i]).getFieldName().equals("skipped")) {
						skipped = Integer.parseInt(panel.fieldMap.get(codes[i]).getSourceColumn().trim());
					}
				} catch (final Exception e) {
					// Return a response that the value 
					// is not a Integer but it should be one
					return new ImportResult(false, "The value for '" + panel.fieldMap.get(codes[i]).getLabel() + "' MUST be an Integer.");
				}

				// The paper must exist and belong to the exam being imported into.
				if (panel.fieldMap.get(codes[i]).getFieldName().equals("fkpapers")) {
					/*
					 * Check if that exists and if it is present in the
					 * exam that is selected 
					 */
					final DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM papers WHERE id = "
							+ panel.fieldMap.get(codes[i])
							.getSourceColumn()
							.trim()
							+ " AND fkexams = "
							+ panel.exam.getId());
					try {
						ResultSet result = query.getStatement().executeQuery();
						// COUNT(*) always yields exactly one row, so next() needs no check.
						result.next();

						int cnt = result.getInt("cnt");
						result.close();

						if (cnt <= 0) {
							query.close();
							// Return a response that the
							// paper id does not have a mapping
							// to the exam. 
							return new ImportResult(
									false, 
									"The Paper ID - \'" 
											+ panel.fieldMap.get(codes[i]).getSourceColumn().trim()
											+ "\' does not have a mapping with the Exam - \""
											+ panel.exam 
											+ "\""
							);
						}
					} catch (final Exception e) {
						query.close();
						e.printStackTrace();
						return new ImportResult(false, "Could not validate the Paper ID against the Exam because connection to the database server failed.");
					}

					query.close();
				}
				break;
			case "integrity":
				// Decode the data of the Integrity Column
				integrity = panel.fieldMap.get(codes[i]).getSourceColumn().trim();
				try {
					integrity = AppUtil.decode(integrity);
				} catch (final Exception e) {
					// A value that fails to decode is treated as altered data and rejects the row.
					return new ImportResult(false, "Integrity Check Data has been tampered with. Integrity compromised.");
				}
				break;
			case "question_data":
				String data = panel.fieldMap.get(codes[i]).getSourceColumn().trim();

				if (data.trim().isEmpty()) {
					// If the data was empty,
					// then it was fine
					break;
				}

				try {
					// Try to decode the data to see
					// if it is correct
					AppUtil.decode(data);
				} catch (final Exception e) {
					return new ImportResult(false, "Question Data has been tampered with. Integrity compromised.");
				}
				break;
			case "examinee_code":
				// Get the examinee code for the integrity of the data

				examineeCode = panel.fieldMap.get(codes[i]).getSourceColumn().trim().toUpperCase();
				if (examineeCode.trim().isEmpty()) {
					return new ImportResult(false, "The Specified Examinee Code/ID MUST NOT be empty because it is a required field.");
				}

				// Check if the Examinee exists 
				DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM examinees WHERE examinee_code = ?");
				if (query.isConnected()) {
					try {
						final PreparedStatement statement = query.getStatement();
						statement.setString(1, examineeCode.trim());
						final ResultSet result = statement.executeQuery();

						// Read the result
						result.next();
						final int cnt = result.getInt("cnt");
						result.close();

						if (cnt <= 0) {
							// The examinee does not exist in the system
							query.close();
							return new ImportResult(false, "The Specified Examinee Code/ID - \"" + examineeCode + "\" does NOT exist in the system.");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					query.close();
				} else {
					query.close();
					return new ImportResult(false, "Could not validate Examinee Code/ID field because connection to the database server failed.");
				}
				break;
			}
		}

		// The check string concatenates the parsed values with no separator, and floats print in
		// Java form, so 10 becomes "10.0". For example, code AB1, paper 3, 10 questions, 8
		// answered, 1 unanswered, 1 skipped, score 7.5 and maximum 10 give "AB13108117.510.0". The
		// decoded integrity value must equal this, ignoring case. Unmapped fields add their
		// defaults ("0" or "0.0"), so the check is never empty. A row therefore passes only when
		// an integrity column is mapped.
		String check = examineeCode + paperId + questions + answered + unanswered + skipped + scoreFl + maxScoreFl;
		if (!check.equalsIgnoreCase(integrity)) {
			// Return a response that it has been tampered with
			return new ImportResult(false, "Integrity data does not match. Integrity compromised.");
		}

		Long mapId = null; // Examinee Exam Map Id

		// Check the mapping between the exam
		// examinee mapping to the current exam
		DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt, id FROM exam_examinee_map WHERE fkexam = "
				+ panel.exam.getId()
				+ " AND fkexaminee = (SELECT id FROM examinees WHERE examinee_code = ?)"
		);

		if (query.isConnected()) {
			try {
				final PreparedStatement statement = query.getStatement();
				statement.setString(1, examineeCode);
				ResultSet result = statement.executeQuery();

				// Read the result
				result.next();
				final int cnt = result.getInt("cnt");
				// When no mapping exists, id is SQL NULL and getLong returns 0. The count test
				// below rejects the row before that id is used.
				mapId = result.getLong("id");
				result.close();

				if (cnt <= 0) {
					// Return a response that the examinee
					// has not been mapped to the selected exam
					// or it does not exist
					query.close();
					return new ImportResult(false, "The Examinee with the code - '" + examineeCode + "' has not been mapped to the Exam - \"" + panel.exam + "\"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			query.close();

			Long paperMapId = null; // Paper Examinee Map Id

			// Validate the mapping between the current
			// Examinee-Exam map id and the Paper id
			query = new DatabaseQuery(
					"SELECT COUNT(*) AS cnt, id FROM paper_examinee_map WHERE fkexam_examinee_map = "
							+ mapId
							+ " AND fkpapers = "
							+ paperId
			);

			if (query.isConnected()) {
				try {
					ResultSet resultSet = query.getStatement().executeQuery();

					// Read the result
					resultSet.next();

					int cnt = resultSet.getInt("cnt");
					paperMapId = resultSet.getLong("id");
					resultSet.close();

					if (cnt <= 0) {

						// Return a response that the examinee-exam map is
						// either not valid or the current paper id is
						// not selected for the current exam
						query.close();
						return new ImportResult(false, "The Examinee with the code - '" 
								+ examineeCode 
								+ "' has not been mapped to the Paper with ID as - '" 
								+ paperId 
								+ "' or the Paper is not part of the Exam - \"" 
								+ panel.exam 
								+ "\""
						);
					}
				} catch (final Exception e) {
					query.close();
					e.printStackTrace();
					return new ImportResult(false, "Could not validate Examinee-Paper mapping because connection to the database server failed.");
				}

				query.close();

				// Validate to see that a report
				// had NOT already been submitted
				query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM reports WHERE fkpaper_examinee_map = " + paperMapId);
				if (query.isConnected()) {
					try {
						ResultSet resultSet = query.getStatement().executeQuery();

						// Read the result
						resultSet.next();
						final int cnt = resultSet.getInt("cnt");
						resultSet.close();

						if (cnt > 0) {
							// Return a response that the person had already
							// submitted the report for the selected paper
							query.close();
							return new ImportResult(false, "A result already exists for the Examinee with the code - '" 
									+ examineeCode
									+ "' for the Paper with ID as - '" 
									+ paperId 
									+ "'"
							);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}

					query.close();

					// Return a response saying 
					// that all is good
					return new ImportResult(true, "Row has no trouble");
				} else {
					query.getError().printStackTrace();
					query.close();

					// Return a response saying that the data could not be verified
					return new ImportResult(
							false,
							"Could not validate Examinee-Paper results because connection to the database server failed."
					);
				}
			} else {
				query.getError().printStackTrace();
				query.close();

				// Return a response saying that the data could not be verified
				return new ImportResult(
						false,
						"Could not validate Examinee-Paper mapping because connection to the database server failed."
				);
			}
		} else {
			query.getError().printStackTrace();
			query.close();

			// Return a response saying that the data could not be verified
			return new ImportResult(
					false,
					"Could not validate Examinee-Exam mapping because connection to the database server failed."
			);
		}
	}

	/**
	 * Method that is responsible for 
	 * processing the data that came from
	 * the doInBackground() method of the SwingWorker instance
	 */
	@Override
	protected final void process(List list) {
		// Loop through all items in the list
		for (final Object obj : list) {
			// This runs on the event dispatch thread. Every published item is a LabeledValue whose
			// value is a ProgressUpdateType and whose name holds the text, or a number in string
			// form.
			final LabeledValue value = (LabeledValue) obj;

			// Perform a operation depending on the type of the
			// value that the LabeledValue object gave
			switch ((ProgressUpdateType) value.getValue()) {
			case SET_LOG:
				panel.logArea.append(value.getLabel() + "\n");
				break;
			case SET_STATUS:
				panel.statusLabel.setText(value.getLabel());
				break;
			case SET_PROGRESS_MAX_VALUE:
				// Setting the maximum also resets the value and leaves indeterminate mode, so the
				// bar starts counting from zero.
				panel.progressBar.setMaximum(Integer.parseInt(value.getLabel()));
				panel.progressBar.setValue(0);
				panel.progressBar.setIndeterminate(false);
				break;
			case SET_PROGRESS_VALUE:
				panel.progressBar.setValue(Integer.parseInt(value.getLabel()));
				break;
			}
		}

		// Update the text of the labels that
		// show the status of the current import
		// progress process operation
		panel.addedCountLabel.setText("Added "
				+ this.panel.addedCount 
				+ " of "
				+ this.rowCount 
				+ " records.");
	}

	/**
	 * Method that is run after processing has
	 * been sucesfully completed
	 */
	@Override
	protected final void done() {
		super.done();

		// Allow the user to copy the log
		panel.copyLogButton.setEnabled(true);

		// The panel has stopped updating the result
		// because it is completed, so allow the user 
		// to close it since it has no task to perform
		panel.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		// Update the state of the buttons to enable the user
		// to start a new process instance for importing another file
		panel.startButton.setEnabled(true);
		panel.stopButton.setEnabled(false);

		// A user stop is checked before get(), so it shows its own status and no dialog.
		if (panel.stopRequested) {
			panel.statusLabel.setText("Process Terminated by User");
		} else {
			try {
				// Get the result of the doInBackground method
				// as a ImportResult instance
				ImportResult result = (ImportResult) this.get();

				if (result.isSuccess()) {
					// Operation was sucesfully performed
					panel.statusLabel.setText("Process completed successfully");
				} else {
					if (panel.finished) {
						// The process was terminated because
						// of an error in a row
						panel.statusLabel.setText("Process terminated due to error discovered.");
						JOptionPane.showMessageDialog(
								panel.frame, 
								result.getMessage(),
								"Process Terminated", 
								JOptionPane.ERROR_MESSAGE);
					} else {
						// The process could not be completed, but the program
						// did NOT notify the user why so tell them that it failed
						// and did not complete
						panel.statusLabel.setText("Process could not be completed due to error discovered.");
						JOptionPane.showMessageDialog(
								panel.frame, 
								"A error was encountered that did not let the process complete:\n"
										+ result.getMessage(),
										"Process Terminated",
										JOptionPane.ERROR_MESSAGE
						);
					}
				}
			} catch (Exception e) {
				// get() wraps an exception thrown by importRows in an ExecutionException, which is
				// printed and shown to the user here.
				e.printStackTrace();
				panel.statusLabel.setText("Process could not be completed due to error discovered.");
				JOptionPane.showMessageDialog(
						panel.frame,
						"A error was encountered that did not let the process complete:\n"
								+ e.getMessage(),
								"Process Terminated",
								JOptionPane.ERROR_MESSAGE
				);
			}
		}

		if (panel.addedCount > 0) {
			// Refresh the UI so that the user can see the
			// new values they added

			ExamAndExamineeActions.refreshViews(2);
			ExamAndExamineeActions.refreshViews(1);
		}
	}

	@Override
	protected final Object doInBackground() {
		// Call the importRows method
		// so that the file can be 
		// imported in the background
		return this.importRows();
	}
}
