/*
 * Exports every stored report for one exam to an encoded .smexres file. The constructor asks for
 * the target on the shared ManagerDialogs chooser, shows a busy dialog and queues this object on
 * the background executor. run then queries the exam's reports joined to examinees and papers, and
 * groups them into one JSON entry per examinee code. Finally it encodes the JSON and writes it to
 * outputFile. The keys written here are the ones ResultImporter reads back.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Class to handle exports for paper results of a particular exam
 */
public final class ResultExporter implements Runnable
{
	/** Exam for which results would be exported */
	ExamRecord exam;
	
	/** The file the results are written to */
	File outputFile;
	
	/**
	 * All the work starts from here: cancelling the chooser or declining to overwrite returns
	 * without setting outputFile or queuing run.
	 */
	public ResultExporter(ExamRecord exam)
	{
		this.exam = exam;
		
		ManagerDialogs.initFileChooser();
		
		// The currently active filter is dropped so the .smexres filter set next is the one in
		// use.
		ManagerDialogs.fileChooser.removeChoosableFileFilter(ManagerDialogs.fileChooser.getFileFilter());
		
		ManagerDialogs.fileChooser.setFileFilter(new SmexresFileFilter());
		
		ManagerDialogs.fileChooser.setDialogTitle("Export Result for "  + exam.getTitle());
		
		if(ManagerDialogs.fileChooser.showSaveDialog(AppContext.mainWindow) == JFileChooser.APPROVE_OPTION)
		{
			File chosen;
			if(ManagerDialogs.fileChooser.getSelectedFile() != null)
			{
				chosen = ManagerDialogs.fileChooser.getSelectedFile();
				
				// The extension check ignores case, so "report.SMEXRES" is kept as chosen while
				// "report" becomes "report.smexres".
				if(! chosen.getName().toLowerCase().endsWith(".smexres")) chosen = new File(chosen.getAbsolutePath() + ".smexres");
				
				if(chosen.exists())
				{
					// Only Yes (0) continues. No, Cancel or closing the prompt all abort the
					// export.
					if(JOptionPane.showConfirmDialog(AppContext.mainWindow, "Another file exists in the chosen directory with same name.\n\nWould you like to overwrite the file?", "Overwrite File?", JOptionPane.YES_NO_CANCEL_OPTION) != 0) return;
					
					chosen.delete();
				}
				
				outputFile = chosen;
				
				ManagerDialogs.showBusyDialog("Exporting Results", "Exporting all results for " + exam.getTitle() + "...Please wait...", AppContext.mainWindow);
				
				// run executes off the event thread, and each of its paths hides the busy dialog.
				AppContext.backgroundExecutor.execute(this);
			}
		}
	}
	
	@Override
	public final void run()
	{
		// Create the root JSON object
		JSONObject root = new JSONObject();
		
		// For use in fetching data from db
		DatabaseQuery dbQuery = null;
		
		try
		{
			// The file carries the app version, which the importer compares with its own, and the
			// exam code, by which the importer finds the exam.
			root.put("appVersion", "2.1.5");
			root.put("examCode", exam.getCode());
			
			// Exported data for each examinee
			JSONArray resultsArray = new JSONArray();
			
			// Query statement
			PreparedStatement statement;
			
			// The inner joins mean only examinees with at least one stored report appear. Ordering
			// by examinee_code keeps each examinee's rows together for the grouping below.
			dbQuery = new DatabaseQuery("SELECT examinees.examinee_code, exams.code, papers.title, papers.question_count AS paper_question_count, reports.question_count AS report_question_count, answered, unanswered, skipped, score, maximum_score, timestamp, question_data FROM exams INNER JOIN exam_examinee_map ON exams.id = exam_examinee_map.fkexam INNER JOIN examinees ON examinees.id = exam_examinee_map.fkexaminee INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map INNER JOIN papers ON papers.id = paper_examinee_map.fkpapers INNER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE exams.id = " + exam.getExamId() + " ORDER BY examinees.examinee_code");
			
			// ResultSet
			ResultSet rs;
			
			// Current code
			String currentCode;
			
			// Map Object
			JSONObject map;
			
			// JSONArray
			JSONArray reportArray;
			
			// If the query could be prepared
			if(dbQuery.isOpen())
			{
				statement = dbQuery.getStatement();
				
				rs = statement.executeQuery();
				
				// The empty string marks that no examinee has been seen yet, so the first row does
				// not flush an empty group.
				currentCode = "";
				
				reportArray = new JSONArray();
				
				// Rows are grouped into examinee entries by runs of the same examinee_code; the
				// query orders by that code, so each examinee gets one entry.
				while(rs.next())
				{
					// If a new examinee code has been found
					if(! rs.getString("examinee_code").equals(currentCode) && ! currentCode.isEmpty())
					{
						map = new JSONObject();
						map.put("examineeCode", currentCode);
						map.put("papers", reportArray);
						resultsArray.put(map);
						reportArray = new JSONArray();
					}
					
					currentCode = rs.getString("examinee_code");
					
					map = new JSONObject();
					map.put("paperTitle", rs.getString("title"));
					map.put("paperQuestionCount", rs.getInt("paper_question_count"));
					// Both the paper's question count and the report's question count are written;
					// the importer reads only reportQuestionCount.
					map.put("reportQuestionCount", rs.getInt("report_question_count"));
					map.put("answered", rs.getInt("answered"));
					map.put("unanswered", rs.getInt("unanswered"));
					map.put("skipped", rs.getInt("skipped"));
					// The scores are stored as Float objects, and the importer parses them back
					// from their string form.
					map.put("score", Float.valueOf(rs.getFloat("score")));
					map.put("maximumScore", Float.valueOf(rs.getFloat("maximum_score")));
					map.put("timestamp", rs.getLong("timestamp"));
					map.put("questionData", rs.getString("question_data"));
					
					reportArray.put(map);
				}
				
				rs.close();
				
				// For rows A, A, B, the switch to B has already flushed A with two papers, and
				// this block flushes B with one. With no rows at all, nothing is added and results
				// is an empty array.
				if(! currentCode.isEmpty())
				{
					map = new JSONObject();
					map.put("examineeCode", currentCode);
					map.put("papers", reportArray);
					resultsArray.put(map);
				}
				
				root.put("results", resultsArray);
				
				// Get unencoded result HERE!!!
				String writingContent = root.toString();
				
				// Encode content HERE!!!
				writingContent = AppContext.encodeContent(writingContent);
				
				// Write to file
				Files.write(outputFile.toPath(), writingContent.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
				
				// The busy dialog is hidden before the success message is queued, and the query is
				// closed only after that.
				ManagerDialogs.hideBusyDialog();
				
				SwingUtilities.invokeLater(new ExportSuccessNotifier(this));
				
				dbQuery.close();
			}
			else
			{
				// When the query could not be prepared, the error is logged and the busy dialog
				// hidden, but no message is shown to the user.
				ManagerDialogs.hideBusyDialog();
				AppContext.logError(dbQuery.getException());
				dbQuery.close();
				return;
			}
		}
		catch(Exception ex)
		{
			// A failure in the query, the JSON building, the encoding or the write ends here. The
			// query is closed if it was created, and the busy dialog is replaced by an error
			// message.
			ex.printStackTrace();
			AppContext.logError(ex);
			if(dbQuery != null)
			{
				try { dbQuery.close(); } catch(Exception closeEx) { AppContext.logError(closeEx); }
			}
			ManagerDialogs.hideBusyDialog();
			ManagerDialogs.showProgressDialog("An Unknown error was encountered. Process was terminated", "Error");
			return;
		}
	}
}
