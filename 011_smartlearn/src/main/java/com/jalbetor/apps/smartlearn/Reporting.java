package com.jalbetor.apps.smartlearn;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

//***** REPORTING CLASS *****//
/** Handles all Report production */
public class Reporting {
	/**
	 * The PDF is written once, in the constructor, to a temporary file. showReport opens it and
	 * saveReport copies it, so both need the fully built and closed document.
	 */
	private File reportPdfFile;
	private ReportsTableModel model;
	private Window parent;
	
	//***** CONSTRUCTOR *****//
	/** Takes the Reports Table model from REPORTS TABLE MODEL */
	public Reporting(ReportsTableModel model, Window parent) throws Exception {
		// The model is only read while this constructor builds the whole report; nothing is added
		// to the PDF after construction.
		this.model = model;
		
		// Create file
		this.reportPdfFile = File.createTempFile("Report", ".pdf");
		
		this.parent = parent;
		
		//***** THE DOCUMENT BEGINS *****//
		Document document = new Document(PageSize.A4);
		
		// Create/Start the PDF Writer
		FileOutputStream reportStream = new FileOutputStream(reportPdfFile);
		try {
		PdfWriter writer = PdfWriter.getInstance(document, reportStream);
				  
		// Set compression and version
		writer.setPdfVersion(PdfWriter.VERSION_1_5);
		// Full compression writes object streams, which need PDF 1.5, matching the version set
		// just above.
		writer.setFullCompression();
		
		// Create a table : 2 Columns
		PdfPTable table = new PdfPTable(2);
		
		document.addCreationDate();
		document.addCreator("SmartLearn JAMB 2026");
		document.addAuthor("Example Software Limited");
		// The title metadata and the subtitle below carry the same serial number.
		document.addTitle("Full Report Sheet for Report " + model.getSerialNumber());
		
		// Open the document
		document.open();
		
		// Bring in the logos
		Image jalbetorImage = Image.getInstance(this.getClass().getResource("files/images/jalbetor_about_logo.png"));
		// A4 is 595 by 842 points, so the icon's lower-left corner lands at (465, 712), 130 points
		// in from the right and top edges.
		Image appImage = Image.getInstance(this.getClass().getResource("files/images/icon100.png"));
		// Position the app icon to the top right of the document
		appImage.setAbsolutePosition(PageSize.A4.getWidth() - 130, PageSize.A4.getHeight() - 130);
		
		// Add the logos
		document.add(jalbetorImage);
		// The icon has an absolute position, so it is drawn there without taking space in the
		// flow; only the first logo pushes the title down.
		document.add(appImage);
		
		// Add a title for the document (centered) with the profile name
		Font titleFont = new Font(Font.HELVETICA, 16, Font.BOLD);
		Paragraph para = new Paragraph("SmartLearn JAMB 2026 Report for " + Util.transWords(Util.loadedProfileName), titleFont);
		para.setAlignment(Paragraph.ALIGN_CENTER);
		para.setSpacingBefore(30);
		para.setSpacingAfter(0);
		
		// Add paragraph element
		document.add(para);
		
		// Add a subtitle indicating entirety of the report
		para = new Paragraph("(Full Report Sheet for Report " + model.getSerialNumber() + ")", new Font(Font.TIMES_ROMAN, 12, Font.BOLD));
		para.setSpacingBefore(0);
		para.setAlignment(Paragraph.ALIGN_CENTER);
		
		// Add paragraph element
		document.add(para);
		
		//***** SEGMENT: ADD TABLE DETAILS *****//
		table.setSpacingBefore(30);
		
		// Table setting properties
		table.getDefaultCell().setPadding(5);
		// Equal relative widths give property names and values half the table each.
		table.setWidths(new int[]{1, 1});

		// Add table Columns
		Font tableFont = new Font(Font.TIMES_ROMAN, 13, Font.BOLD);
		
		// LEFT HAND SIDE: ADDED
		PdfPCell cell = new PdfPCell(new Phrase("PROPERTY", tableFont));
		cell.setPadding(5);
		// setPadding above sets all four sides, so the narrower left and right padding must come
		// after it.
		cell.setPaddingLeft(2);
		cell.setPaddingRight(2);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		table.addCell(cell);
		
		// RIGHT HAND SIDE: ADDED
		cell = new PdfPCell(new Phrase("VALUE", tableFont));
		cell.setPadding(5);
		cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		table.addCell(cell);
		
		//***** SEGMENT: SUBJECT-SCORE DISTRIBUTION *****//
		
		// A few objects needed to be collected first
		String[] subjects = model.getSubjects();
		// Scores and subjects are parallel arrays, and scores.length drives the loop. Each score
		// needs at least three slash-separated parts, e.g. "34/50/45" prints as "34/50  (Attempted
		// 45)". A shorter score, or fewer subjects than scores, throws an index exception. Every
		// subject line, the last included, ends with a newline.
		String[] scores = model.getSubjectScores();
		// The size comes from a fresh Chunk's font, so this text matches the default body size.
		Font fontBold = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.BOLD);
		Font fontRegular = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.NORMAL);
		
		// A phrase (involves chunks)
		Phrase subjectScorePhrase = new Phrase();
		
		// Incorporate the subjects and scores
		for(int i = 0; i < scores.length; i++) {
			// Tease score into pieces
			String[] scoreParts = scores[i].split("/");
			
			// Highlight subjects
			Chunk subjectChunk = new Chunk(subjects[i] + ": ");
			subjectChunk.setFont(fontBold);
			subjectScorePhrase.add(subjectChunk);
			
			// Normal score with the attempted count
			subjectScorePhrase.add(new Chunk(scoreParts[0] + "/" + scoreParts[1] + "  " + "(Attempted " + scoreParts[2] + ")"));
			
			// NEW LINE
			subjectScorePhrase.add(Chunk.NEWLINE);
		}
		
		// 1: EXAM DATE
		addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Date: "))), table);
		// Rows are label and value pairs; the two-column table stays aligned only while cells are
		// added two at a time.
		addCellToTable(new PdfPCell(regularElement(new Phrase(model.getExamDate()))), table);
		
		// 2: EXAM MODE
		addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Mode: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(model.getExamMode()))), table);
		
		// 3: EXAM FILTER
		addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Filter: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(model.getExamFilter()))), table);
		
		// 4: EXAM START TIME
		addCellToTable(new PdfPCell(boldElement(new Phrase("Exam Start Time: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(model.getExamStartTime()))), table);

		// 5: EXAM END TIME
		addCellToTable(new PdfPCell(boldElement(new Phrase("Exam End Time: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(model.getExamEndTime()))), table);
		
		// 6: TIME ALLOWED
		addCellToTable(new PdfPCell(boldElement(new Phrase("Time Allowed: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(model.getTimeAllowed()))), table);	
		
		// 7: TIME USED
		addCellToTable(new PdfPCell(boldElement(new Phrase("Time Used: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(model.getTimeUsed()))), table);
		
		// 8: QUESTIONS
		addCellToTable(new PdfPCell(boldElement(new Phrase("Number of Questions: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(model.getQuestionCount())))), table);
		
		// 9: TOTAL SCORE
		addCellToTable(new PdfPCell(boldElement(new Phrase("Total Score: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(model.getTotalScore())))), table);
		
		// 10: OMITTED QUESTIONS
		addCellToTable(new PdfPCell(boldElement(new Phrase("Omitted Questions: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(model.getOmmittedQuestions())))), table);
		
		// 11: CORRECT ANSWERS
		addCellToTable(new PdfPCell(boldElement(new Phrase("Correct Answers: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(model.getCorrectQuestions())))), table);
		
		// 12: WRONG ANSWERS
		addCellToTable(new PdfPCell(boldElement(new Phrase("Wrong Answers: "))), table);
		addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(model.getWrongQuestions())))), table);
		
		// 13: ATTEMTPED ANSWERS
		addCellToTable(new PdfPCell(boldElement(new Phrase("Attempted Answers: "))), table);
		// Attempted is derived as wrong plus correct, e.g. 20 wrong and 34 correct gives 54.
		addCellToTable(new PdfPCell(regularElement(new Phrase(String.valueOf(model.getWrongQuestions() + model.getCorrectQuestions())))), table);
		
		// 14: SUBJECT-SCORE DISTRIBUTION
		addCellToTable(new PdfPCell(boldElement(new Phrase("Subject-Score Distribution: "))), table);
		// The subject phrase is added without regularElement, so each chunk keeps its own bold or
		// regular font.
		addCellToTable(new PdfPCell(subjectScorePhrase), table);

		final int TOPIC_SUMMARY_LIMIT = 5;
		final int STRONG_TOPIC_LIMIT = 3;
		// At most five weakest and three strongest topics are listed.
		java.util.List<ReportsTableModel.TopicSummary> weakestTopics = model.getWeakestTopicsForSelectedReport(TOPIC_SUMMARY_LIMIT);
		java.util.List<ReportsTableModel.TopicSummary> strongestTopics = model.getStrongestTopicsForSelectedReport(STRONG_TOPIC_LIMIT);

		// Each topic row is added only when its list has entries, so the body holds 14 to 17 rows
		// below the header.
		if(!weakestTopics.isEmpty()) {
			Phrase weakestTopicsPhrase = new Phrase();
			appendTopicLines(weakestTopicsPhrase, weakestTopics);
			addCellToTable(new PdfPCell(boldElement(new Phrase("Weak Topics: "))), table);
			addCellToTable(new PdfPCell(weakestTopicsPhrase), table);
		}

		if(!strongestTopics.isEmpty()) {
			Phrase strongestTopicsPhrase = new Phrase();
			appendTopicLines(strongestTopicsPhrase, strongestTopics);
			addCellToTable(new PdfPCell(boldElement(new Phrase("Strong Topics: "))), table);
			addCellToTable(new PdfPCell(strongestTopicsPhrase), table);
		}

		// The recommendation row appears when either topic list has entries.
		if(!weakestTopics.isEmpty() || !strongestTopics.isEmpty()) {
			addCellToTable(new PdfPCell(boldElement(new Phrase("Study Recommendation: "))), table);
			addCellToTable(new PdfPCell(new Phrase(model.getStudyRecommendationForSelectedReport(3))), table);
		}
		
		// Add the table
		document.add(table);
		
		//***** THE DOCUMENT ENDS *****//
		document.close();
		} finally {
			reportStream.close();
		}
	}
	
	/**
	 * Entries are separated by newlines, with none after the last; an empty list leaves the phrase
	 * empty.
	 */
	private void appendTopicLines(Phrase phrase, java.util.List<ReportsTableModel.TopicSummary> topics) {
		for(int i = 0; i < topics.size(); i++) {
			phrase.add(new Chunk(topics.get(i).getSummaryLine()));
			if(i < topics.size() - 1) {
				phrase.add(Chunk.NEWLINE);
			}
		}
	}
	
	//***** METHODS *****//
	// For cell addition
	public void addCellToTable(PdfPCell cell, PdfPTable theTable) {
		// This overwrites any padding or alignment set earlier, so every body cell gets 5 points
		// of padding and left alignment.
		cell.setPadding(5);
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		theTable.addCell(cell);
	}
	
	// Always boldens text: Chunk
	public Chunk boldElement(Chunk chunk) {
		Font fontBold = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.BOLD);
		chunk.setFont(fontBold);
		return chunk;
	}
	
	// Always boldens text: Phrase
	public Phrase boldElement(Phrase phrase) {
		Font fontBold = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.BOLD);
		phrase.setFont(fontBold);
		return phrase;
	}
	
	// Always non-bolds text: Chunk
	public Chunk regularElement(Chunk chunk) {
		Font fontRegular = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.NORMAL);
		chunk.setFont(fontRegular);
		return chunk;
	}
	
	// Always non-bolds text: Phrase
	public Phrase regularElement(Phrase phrase) {
		Font fontRegular = new Font(Font.HELVETICA, new Chunk().getFont().getSize(), Font.NORMAL);
		phrase.setFont(fontRegular);
		return phrase;
	}
	
	//***** LAUNCHING PROCEDURES *****//
	// Launches report
	public void showReport() throws Exception {
		try {
			// getDesktop throws where desktop actions are unsupported, and open throws when no
			// application handles the file. Both fall through to the save dialog.
			Desktop.getDesktop().open(reportPdfFile);
		} catch (Exception e) {
			// Fall back to saving the report
			saveReport();
		}
	}
	
	// Save report 
	public void saveReport() throws Exception {
		// File Chooser
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle("Save Report to File");
		// Removing the all-files filter leaves only the PDF filter in the dialog.
		jfc.setAcceptAllFileFilterUsed(false);
		jfc.setFileFilter(new FileFilter() {
				// Overriden method
				@Override
				public boolean accept(File f) {
					// Directories must be accepted so the user can browse into them.
					boolean valid = false;
					
					// Directories and PDF files only
					if(f.isDirectory())
						valid = true;
					else if(f.getName().toLowerCase().endsWith(".pdf"))
						valid = true;
					
					return valid;
				}
				
				// Overriden method
				@Override
				public String getDescription() {
					return "PDF Files (*.pdf)";
				}
		});
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		int response = jfc.showSaveDialog(parent);
		if(response == JFileChooser.APPROVE_OPTION) {
			// A name without the extension gets it appended, e.g. "report" becomes "report.pdf".
			// The existence check below then tests that final name.
			File desFile = jfc.getSelectedFile();
			
			// Sanity check
			if(!desFile.getName().toLowerCase().endsWith(".pdf"))
				desFile = new File(desFile.getAbsolutePath() + ".pdf"); // Append the PDF extension
			
			// Check for existence of a file
			if(desFile.exists()) {
				int confirmDialog = JOptionPane.showConfirmDialog(parent, "A file already exists with the selected name.\n" +
																							     "Would you like to overwrite the file?", "Overwrite File?", JOptionPane.YES_NO_OPTION);
					
				// The copy below uses REPLACE_EXISTING, so the target is overwritten even if this
				// delete returns false.
				if(confirmDialog == JOptionPane.YES_OPTION)
					desFile.delete(); // Pave the path for overwriting...
				else
					return;	// Stop the process here...
			}
				
			// After the overwriting approval, proceed...
			Files.copy(reportPdfFile.toPath(), desFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			
			// Saving finished...
			JOptionPane.showMessageDialog(parent, "Report has been successfully saved to the file:\n" + desFile.getAbsolutePath(), "Report Saved", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
