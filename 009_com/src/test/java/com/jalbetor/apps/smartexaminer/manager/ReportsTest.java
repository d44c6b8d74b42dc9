/*
 * Generates reports and exam cards and reads the files back. The scores test seeds one exam, one
 * paper and two examinees, each with one reports row, then logs in and builds the main frame. It
 * opens a report view whose SQL sums each examinee's scores, and save drives each export button
 * through the file chooser and the "Report Saved" notice. The Excel file is read with POI and the
 * PDF with OpenPDF. The other two tests call ReportGenerator2 and ExamCardPdfBuilder directly.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * A basic report of the examinees' scores (Report View) generated to PDF and to Excel through its
 * buttons, saved where the file chooser says, and read back with OpenPDF and POI. Skipped without MariaDB.
 * Also Excel cells of long numbers and codes, and exam cards, which need no database.
 */
class ReportsTest {
	private static final String DB = "smartexaminer_reportstest";

	@AfterAll
	static void dropDatabase() throws Exception {
		// The main frame made by the scores test is disposed on the event thread before the
		// database is dropped.
		if (AppUtil.mainFrame != null) SwingUtilities.invokeAndWait(AppUtil.mainFrame::dispose);
		StockDatabase.drop(DB);
	}

	@Test
	void scoresReportToPdfAndExcel() throws Exception {
		StockDatabase.drop(DB);
		// Each examinee has one paper and one report row, so SUM(score) gives 4.5 for EX007 and 2
		// for EX008.
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi'), (8, 'EX008', 'Tunde', 'Bello')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, 3, 7), (10, 3, 8)",
				"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (11, 9, 5), (12, 10, 5)",
				"INSERT INTO reports (fkpaper_examinee_map, question_count, answered, score, maximum_score, question_data) VALUES (11, 4, 4, 4.5, 6, ''), (12, 4, 3, 2, 6, '')");
		Starter.authenticate("admin", "admin");
		AppUtil.executor = Executors.newCachedThreadPool();
		SwingUtilities.invokeAndWait(MainFrame::new);
		// The third column's field name is the SQL expression itself, so it lines up with the
		// third selected column of the query.
		ImportField[] columns = { new ImportField("examinee_code", "Examinee Code/ID", true, FieldTypes.DEFAULT),
				new ImportField("firstname", "Firstname", true, FieldTypes.DEFAULT), new ImportField("SUM(score)", "Total Score", true, FieldTypes.DEFAULT) };
		// ORDER BY examinee_code puts EX007 before EX008, which is the row order the Excel checks
		// expect.
		SwingUtilities.invokeLater(() -> new ReportViewFrame(columns, "SELECT examinee_code, firstname, SUM(score) FROM examinees INNER JOIN exam_examinee_map ON exam_examinee_map.fkexaminee = examinees.id"
				+ " INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id INNER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id"
				+ " GROUP BY examinees.id ORDER BY examinee_code", false));
		ReportViewFrame view = (ReportViewFrame) ImportWizardsTest.await(w -> w instanceof ReportViewFrame);
		File folder = Files.createTempDirectory("reports").toFile();
		try {
			File pdf = save(view, "Generate Report in PDF", new File(folder, "scores.pdf"));
			String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
			assertTrue(text.contains("Custom Report") && text.contains("EX007") && text.contains("Ada") && text.contains("4.5") && text.contains("Tunde"), text);

			File excel = save(view, "Generate Report in Excel", new File(folder, "scores.xlsx"));
			try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(excel))) {
				Sheet sheet = book.getSheetAt(0);
				// The export puts an S/N column first. POI's Cell.toString shows numeric cells as
				// doubles, so the serial 1 reads "1.0" and the score 2 reads "2.0".
				assertEquals("S/N Examinee Code/ID Firstname Total Score", row(sheet, 0));
				assertEquals("1.0 EX007 Ada 4.5", row(sheet, 1));
				assertEquals("2.0 EX008 Tunde 2.0", row(sheet, 2));
			}
		} finally {
			SwingUtilities.invokeAndWait(view::dispose);
		}
	}

	@Test
	void excelKeepsLongNumbersAndLeadingZeros() throws Exception {
		// One 13-digit phone number and one passcode with a leading zero, the two cases that a
		// plain numeric conversion would spoil.
		DefaultTableModel phones = new DefaultTableModel(new Object[][] { { "EX007", "2348031234567", "08031234567" } },
				new Object[] { "Examinee Code/ID", "Phone", "Passcode" });
		ReportGenerator2 report = new ReportGenerator2(phones, "Phones", ExportFormat.EXCEL, null);
		report.generate();
		report.tempFile.deleteOnExit();
		try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(report.tempFile))) {
			Sheet sheet = book.getSheetAt(0);
			// Row 0 is the header and column 0 is S/N, so the phone is at column 2. It is expected
			// back as a number with no digits lost.
			assertEquals(2348031234567d, sheet.getRow(1).getCell(2).getNumericCellValue());
			// The passcode is expected back as text, so its leading zero is kept.
			assertEquals("08031234567", sheet.getRow(1).getCell(3).getStringCellValue());
		}
	}

	@Test
	void examCardsForTwentyFourOrNoExaminees() throws Exception {
		List<Examinee> examinees = new ArrayList<>();
		for (int i = 0; i < 24; i++) examinees.add(new Examinee(i, "EX" + i, "PASS" + i, "Ada", null, "Obi", null, 0, 0, true, false, null, null));
		ExamCardPdfBuilder cards = new ExamCardPdfBuilder(examinees);
		assertTrue(cards.getResult().isSuccess(), cards.getResult().getMessage());
		// 24 examinees on 3 pages means eight cards to a page.
		assertEquals(3, new PdfReader(cards.getOutputFile().getPath()).getNumberOfPages());
		// An empty list is expected to succeed rather than fail.
		assertTrue(new ExamCardPdfBuilder(new ArrayList<Examinee>()).getResult().isSuccess());
	}

	/** Presses the report button, saves to the file in the save chooser and closes the "Report Saved" notice. */
	private static File save(ReportViewFrame view, String button, File file) throws Exception {
		// The export button is found by its exact text, and the target file is given to the save
		// chooser that it opens.
		ImportWizardsTest.chooseFile(ImportWizardsTest.find(view, AbstractButton.class, b -> button.equals(b.getText())), file);
		JDialog notice = (JDialog) ImportWizardsTest.await(w -> w instanceof JDialog && "Report Saved".equals(((JDialog) w).getTitle()));
		SwingUtilities.invokeAndWait(() -> {
			// The notice is answered and disposed on the event thread, and only then is the saved
			// file checked.
			ImportWizardsTest.find(notice, JOptionPane.class, p -> true).setValue(JOptionPane.OK_OPTION);
			notice.dispose();
		});
		assertTrue(file.length() > 0, file.getPath());
		return file;
	}

	private static String row(Sheet sheet, int index) {
		StringBuilder text = new StringBuilder();
		// POI's row iterator yields only the cells that exist, joined here by single spaces, e.g.
		// "1.0 EX007 Ada 4.5".
		sheet.getRow(index).forEach(cell -> text.append(text.length() > 0 ? " " : "").append(cell.toString()));
		return text.toString();
	}
}
