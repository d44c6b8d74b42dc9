/*
 * Runs a results-file import on a SwingWorker thread and reports back to ImportResultsDialog.
 * doInBackground calls importFile. importFile reads and decodes the chosen file, checks its
 * version and exam code, and then handles each examinee entry: it checks that entry's database
 * mapping and inserts its paper reports inside one transaction. Progress travels through publish
 * as LabeledValue items whose value is a code: 1 sets the progress bar maximum, 2 sets its
 * position and 3 appends a log line. process applies these on the event thread. The dialog's stop
 * flag is polled between examinees, and done shows failures while importFile itself shows success.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * The facility that responsible for importing results of examinees
 */
final class ResultImporter extends SwingWorker
{
	/** Number of examinees in the file */
	private int progress;
	
	/** The parent dialog */
	ImportResultsDialog dialog;
	
	/**
	 * Keeps the dialog so the worker can read its file path, checkbox and stop flag, and drive its
	 * progress bar and log area.
	 */
	ResultImporter(ImportResultsDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * Imports an examinees result file
	 * @return ImportResult[<br>isValid --> corresponds to whether no error was encountered<br>
	 * ResponseMessage --> corresponds to the error message to show if an error was encountered]
	 */
	private ImportResult importFile()
	{
		// Reset the examinee count
		progress = 0;
		
		// Used to hold count
		int updatedRowCount = 0;
		
		// Initialize
		publish(new LabeledValue("Initializing...\n", 3));
		
		// Set update mode
		int updateMode = dialog.newOnlyCheckBox.isSelected() ? 0 : 1;
		
		// Any exception in this block ends the whole import with a failed ImportResult, including
		// one rethrown from a failed examinee transaction. Reports already committed for earlier
		// examinees stay in the database.
		try
		{			
			// The bytes become a String in the platform default charset, and AppUtil.decode then
			// turns that text into the JSON string.
			String inputContent = new String(Files.readAllBytes(new File(dialog.filePathField.getText()).toPath()));
			
			// Content string
			inputContent = AppUtil.decode(inputContent);
			
			// Create JSONObject
			JSONObject root = new JSONObject(inputContent);
			
			// For comparison of versions
			if(AppUtil.isNewerVersion(root.getString("appVersion")))
			{
				// This return comes before anything is written, so updatedRowCount is still 0 and
				// the finally block notifies no listeners.
				publish(new LabeledValue("\n\nProcess Terminated [Reason: File Version is higher than the App version. Please update your application]", 3));
				
				return new ImportResult(false, "File Version is higher than the App version. Please update your application");
			}
			
			// PreparedStatement
			PreparedStatement statement;
			
			// ResultSet
			ResultSet rs;
			
			// DatabaseQuery
			DatabaseQuery dbc;
			
			// JSONObject
			JSONObject obj;
			
			String examCode = root.getString("examCode");
			
			Integer examId = null;
			
			// COUNT(*) always yields one row, so rs.next() succeeds even when no exam matches. The
			// id column is then SQL NULL and getInt gives 0, which is why n is checked before
			// examId is used.
			dbc = new DatabaseQuery("SELECT COUNT(*) AS cnt, id FROM exams WHERE code = ?");
			
			statement = dbc.getStatement();
			
			statement.setString(1, examCode);
			
			rs = statement.executeQuery();
			
			rs.next();
			
			int n = rs.getInt("cnt");
			
			examId = rs.getInt("id");
			
			rs.close();
			
			dbc.close();
			
			if(n <= 0)
			{
				publish(new LabeledValue("\n\nProcess Terminated [Reason: Unable to find an exam. Exam does NOT exist on this system]", 3));
				
				return new ImportResult(false, "Unable to find an exam. Exam does NOT exist on this system");
			}
			
			JSONArray jArray = root.getJSONArray("results");
			
			// progress is both the bar maximum and the final value showResult publishes. During
			// the loop the bar shows the current index, so for 5 entries it goes 0 to 4 and
			// reaches 5 only at the end.
			progress = jArray.length();
			
			publish(new LabeledValue(String.valueOf(progress), 1));
			
			ArrayList<String> paperTitles = new ArrayList<>();
			
			Integer examineeId, examineeMapId;
			
			examineeLoop:
			for(int i = 0; i < jArray.length(); ++i)
			{
				// The flag is checked once per entry, so an examinee already being written
				// finishes first. After the break, the method still reports success through
				// showResult.
				if(dialog.stopRequested)
				{
					publish(new LabeledValue("\n\nProcess Terminated by User!", 3));
					break;
				}
				
				// The list is reused for every examinee, so it must be emptied before the titles
				// of the next entry are collected.
				paperTitles.clear();
				
				obj = jArray.getJSONObject(i);
				
				String examineeCode = obj.getString("examineeCode");
				
				publish(new LabeledValue(String.valueOf(i), 2));
				
				publish(new LabeledValue("\nAdding result for the Examinee with Examinee ID/Code as \"" + examineeCode + "\"", 3));
			
				// As with the exam query, the COUNT row always exists. When the examinee is
				// missing or unmapped, cnt is 0 and both ids read as 0. Only the code from the
				// file is bound as a parameter; examId is joined into the SQL text.
				dbc = new DatabaseQuery("SELECT COUNT(*) AS cnt, fkexaminee, id FROM exam_examinee_map WHERE fkexam = " + examId + " AND fkexaminee IN (SELECT id FROM examinees WHERE examinee_code = ?)");
				
				statement = dbc.getStatement();
				
				statement.setString(1, examineeCode);
				
				rs = statement.executeQuery();
				
				rs.next();
				
				n = rs.getInt("cnt");
				
				examineeId = rs.getInt("fkexaminee");
				
				examineeMapId = rs.getInt("id");
				
				rs.close();
				
				dbc.close();
				
				// If Examinee exists and is mapped to the exam
				if(n > 0)
				{
					// The titles of the entry's papers are gathered so the next query can count
					// how many of them are mapped to this examinee for this exam.
					JSONArray reports = obj.getJSONArray("papers");
					
					for(int j = 0; j < reports.length(); ++j)
					{
						paperTitles.add(reports.getJSONObject(j).getString("paperTitle"));
					}

					// placeholders makes one marker per title, so three titles give "?,?,?".
					dbc = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM paper_examinee_map WHERE fkexam_examinee_map = " + examineeMapId + " AND fkpapers IN (SELECT id FROM papers WHERE fkexams = " + examId + " AND title IN (" + placeholders(paperTitles.size()) + "))");
					
					statement = dbc.getStatement();
					
					// An empty list still yields one marker, which is bound here to an empty
					// string so the statement has every parameter set.
					if(paperTitles.isEmpty())
					{
						statement.setString(1, "");
					}
					else
					{
						for(int k = 0; k < paperTitles.size(); ++k)
						{
							statement.setString(k + 1, paperTitles.get(k));
						}
					}
					
					rs = statement.executeQuery();
					
					rs.next();
					
					n = rs.getInt("cnt");
					
					rs.close();
					
					dbc.close();
					
					// The examinee is written when at least one of the file's paper titles is
					// mapped. A count of 0 skips the entry without touching the database.
					if(n > 0)
					{
						// One connection carries the whole examinee. Auto-commit is turned off and
						// a transaction started, so this examinee's inserts are committed together
						// below.
						dbc = new DatabaseQuery("", false);
						dbc.getConnection().setAutoCommit(false);
						
						dbc.getConnection().createStatement().execute("START TRANSACTION");

						dbc.prepare();

						try
						{
						for(int j = 0; j < reports.length(); ++j)
						{
							// The second column is looked up from the exam, the examinee and the
							// bound paper title, and eight bound values follow. In update mode, ON
							// DUPLICATE KEY UPDATE adds eight more markers, so parameters 10 to 17
							// repeat the values of 2 to 9.
							statement = dbc.getConnection().prepareStatement("INSERT INTO reports VALUES (NULL, (SELECT id FROM paper_examinee_map WHERE fkexam_examinee_map IN (SELECT id FROM exam_examinee_map WHERE fkexam = " + examId + " AND fkexaminee = " + examineeId + ") AND fkpapers IN (SELECT id FROM papers WHERE title = ? AND fkexams = " + examId + ")), ?, ?, ?, ?, ?, ?, ?, ?)" + (updateMode != 0 ? " ON DUPLICATE KEY UPDATE question_count = ?, answered = ?, unanswered = ?, skipped = ?, score = ?, maximum_score = ?, timestamp = ?, question_data = ?" : ""));
							
							statement.setString(1, reports.getJSONObject(j).getString("paperTitle"));
							statement.setInt(2, reports.getJSONObject(j).getInt("reportQuestionCount"));
							statement.setInt(3, reports.getJSONObject(j).getInt("answered"));
							statement.setInt(4, reports.getJSONObject(j).getInt("unanswered"));
							statement.setInt(5, reports.getJSONObject(j).getInt("skipped"));
							// score is read with get and toString before parsing, so either a JSON
							// number or a numeric string is accepted.
							statement.setFloat(6, Float.parseFloat(reports.getJSONObject(j).get("score").toString()));
							statement.setFloat(7, Float.parseFloat(reports.getJSONObject(j).get("maximumScore").toString()));
							statement.setLong(8, reports.getJSONObject(j).getLong("timestamp"));
							statement.setString(9, reports.getJSONObject(j).getString("questionData"));
						
							if(updateMode != 0)
							{
								statement.setInt(10, reports.getJSONObject(j).getInt("reportQuestionCount"));
								statement.setInt(11, reports.getJSONObject(j).getInt("answered"));
								statement.setInt(12, reports.getJSONObject(j).getInt("unanswered"));
								statement.setInt(13, reports.getJSONObject(j).getInt("skipped"));
								statement.setFloat(14, Float.parseFloat(reports.getJSONObject(j).get("score").toString()));
								statement.setFloat(15, Float.parseFloat(reports.getJSONObject(j).get("maximumScore").toString()));
								statement.setLong(16, reports.getJSONObject(j).getLong("timestamp"));
								statement.setString(17, reports.getJSONObject(j).getString("questionData"));
							}

							// In update mode, a failed insert rolls back the examinee and moves on
							// to the next entry. In new-only mode, the exception is dropped, the
							// loop goes on to the next paper, and the examinee's other inserts are
							// still committed.
							try
							{
								statement.executeUpdate();
							}
							catch(SQLException sqlEx)
							{
								// Rollback
								if(updateMode != 0)
								{
									try
									{
										dbc.getConnection().rollback();
										dbc.getConnection().createStatement().execute("ROLLBACK");
										dbc.getConnection().setAutoCommit(true);
									}
									catch(SQLException ss)
									{
										// Restore auto-commit even if the rollback failed
										dbc.getConnection().setAutoCommit(true);
									}

									dbc.close();

									sqlEx.printStackTrace();

									// Leave examinee as not updated
									publish(new LabeledValue(" ---- SKIPPED [Reason: An unknown error occured while adding the results for the Examinee with the Code - '" + examineeCode + "']", 3));

									// The labelled continue skips the commit, the success message
									// and the examinee count.
									continue examineeLoop;
								}
							}
						}
						}
						catch(Exception rex)
						{
							// Any other failure, such as a missing JSON key, rolls back this
							// examinee's inserts. It is then rethrown to the outer catch, which
							// ends the import.
							try
							{
								dbc.getConnection().rollback();
								dbc.getConnection().createStatement().execute("ROLLBACK");
								dbc.getConnection().setAutoCommit(true);
							}
							catch(SQLException ss)
							{
								ss.printStackTrace();
							}

							dbc.close();

							throw rex;
						}

						// This is reached only when the paper loop finished without leaving the
						// examinee. Auto-commit is restored before the connection is closed.
						dbc.getConnection().commit();
						dbc.getConnection().createStatement().execute("COMMIT");
						dbc.getConnection().setAutoCommit(true);

						dbc.close();

						// This counts examinees, not report rows: an examinee with three papers
						// adds 1.
						++updatedRowCount;
						
						publish(new LabeledValue(" ++++ Successfully added results for the Examinee with Examinee ID/Code as \"" + examineeCode + "\"", 3));
					}
					else
					{
						publish(new LabeledValue(" ---- SKIPPED [Reason: One or more papers for this Exam has not been mapped to the Examinee with the Code - '" + examineeCode + "']", 3));
					}
				}
				else
				{
					publish(new LabeledValue(" ---- SKIPPED [Reason: The Examinee with the Code - '" + examineeCode + "' does NOT exist or has not been mapped to the Exam]", 3));
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			publish(new LabeledValue("\n\nProcess Terminated [Reason: An error was discovered while processing the file]", 3));
			
			return new ImportResult(false, "An error was discovered while processing the file");
		}
		finally
		{
			// The finally block runs on every exit, including after an exception, so the tables
			// are refreshed whenever at least one examinee was committed.
			if(updatedRowCount > 0)
			{
				AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAMINEE);
				AppUtil.mainFrame.notifyChangeListeners(TableEvent.TABLE, TableType.EXAM);
			}
		}
		
		// Success is shown here because done shows only failed results.
		showResult(new ImportResult(true, "Process completed successfully", "Done"));
		
		return new ImportResult(true, "Process completed successfully");
	}
	
	/**
	 * Listens to progress changes and updates components
	 * @param list List of progress messages
	 */
	@Override
	protected final void process(List list)
	{
		for(Object message : list)
		{
			LabeledValue val = (LabeledValue)message;
			
			// Each item's value is its Integer code, and unknown codes are ignored. The labels for
			// codes 1 and 2 were written with String.valueOf, so parseInt reads them back.
			switch((Integer)val.getValue())
			{
				case 1 :
					dialog.progressBar.setIndeterminate(false);
					dialog.progressBar.setStringPainted(true);
					dialog.progressBar.setMaximum(Integer.parseInt(val.getLabel()));
					break;
					
				case 2 :
					dialog.progressBar.setValue(Integer.parseInt(val.getLabel()));
					break;
					
				case 3 :
					dialog.logArea.append(val.getLabel() + "\n");
					break;
			}
		}
	}
	
	/**
	 * Manages completion
	 */
	@Override
	protected final void done()
	{
		super.done();
		
		try
		{
			// get returns the ImportResult from doInBackground. If the worker threw or was
			// interrupted, the exception lands in the catch and is only printed.
			ImportResult result = (ImportResult)get();
			
			// If there was no error
			if(result.isSuccess())
			{
				return;
			}
			
			result.setTitle("Error");
			
			showResult(result);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Updates progress and uses StopProcessTask to show process result
	 * @param result The process Result
	 */
	private void showResult(ImportResult result)
	{
		// This fills the bar to its maximum before the result notifier is queued on the event
		// thread.
		publish(new LabeledValue(String.valueOf(progress), 2));
		
		SwingUtilities.invokeLater(new ProcessCompletionNotifier(this, result));
	}
	
	@Override
	protected final Object doInBackground()
	{
		return importFile();
	}
	
	/**
	 * Builds a comma separated list of statement parameter markers
	 * @param count Number of markers (at least one is always produced)
	 * @return The parameter marker list
	 */
	private static String placeholders(int count)
	{
		// The builder always starts with one marker, so a count of 0 or 1 gives "?" and a count of
		// 3 gives "?,?,?".
		StringBuilder sb = new StringBuilder("?");
		for(int k = 1; k < count; ++k) sb.append(",?");
		return sb.toString();
	}
}
