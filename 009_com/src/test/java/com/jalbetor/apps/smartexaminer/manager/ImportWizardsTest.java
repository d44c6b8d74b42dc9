/*
 * Drives the import wizards through their cards against one database shared by every test in the
 * class. The database is deployed and the main frame opened once, before all tests. Each test
 * writes a temporary CSV, or builds an XLSX with POI, and hands it to a helper. The helper opens
 * the wizard, answers its file chooser, ticks the header-skip option, maps columns by index,
 * starts the import and polls the status label. Outcomes are read back through rows, which
 * flattens a query into space-separated columns with '|' after each row. Because the database is
 * shared, tests use distinct examinee codes or delete their own rows.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.Base64;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The import wizards driven through their cards as a user does: choose the file (answered in the
 * wizard's file chooser), map its columns, start, and the rows land in the database (examinees,
 * results, or existing examinees matched into a group). Skipped
 * without MariaDB.
 */
class ImportWizardsTest {
	/**
	 * One database for the whole class, dropped once after all tests.
	 */
	private static final String DB = "smartexaminer_importtest";

	@BeforeAll
	static void mainWindow() throws Exception {
		// Dropped first, so deploy starts with none of the rows a previous run may have left.
		StockDatabase.drop(DB);
		StockDatabase.deploy(DB);
		Starter.authenticate("admin", "admin");
		// The frame is built on the event thread; the cleanup disposes it through
		// AppUtil.mainFrame, guarded for null.
		SwingUtilities.invokeAndWait(MainFrame::new);
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		if (AppUtil.mainFrame != null) SwingUtilities.invokeAndWait(AppUtil.mainFrame::dispose);
		StockDatabase.drop(DB);
	}

	@Test
	void examineesFromCsvAndExcel() throws Exception {
		File csv = Files.createTempFile("examinees", ".csv").toFile();
		Files.writeString(csv.toPath(), "Code,First,Last,Sex\nEX100,Ada,Obi,F\nEX101,Tunde,Bello,M\n");
		// Choices 1, 3, 5 and 7 go to the Code, First, Last and Sex columns in order; the assert
		// that follows shows F stored as 0 and M as 1.
		importExaminees(csv, 1, 3, 5, 7);
		assertEquals("EX100 Ada Obi 0|EX101 Tunde Bello 1|", rows("SELECT examinee_code, firstname, lastname, gender FROM examinees WHERE examinee_code LIKE 'EX1%' ORDER BY examinee_code"));

		File xlsx = Files.createTempFile("examinees", ".xlsx").toFile();
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = book.createSheet("Examinees");
			String[][] cells = { { "Code", "First", "Last", "Sex" }, { "EX200", "Chidi", "Eze", "Male" } };
			for (int r = 0; r < cells.length; r++) {
				XSSFRow row = sheet.createRow(r);
				// Every cell, the header included, is written as a string.
				for (int c = 0; c < 4; c++) row.createCell(c).setCellValue(cells[r][c]);
			}
			book.write(out);
		}
		// The sheet's "Male" is stored as 1, the same as the CSV's "M".
		importExaminees(xlsx, 1, 3, 5, 7);
		assertEquals("EX200 Chidi Eze 1|", rows("SELECT examinee_code, firstname, lastname, gender FROM examinees WHERE examinee_code = 'EX200'"));
		// Each examinee also gets its custom-field row (the additional details table).
		assertEquals("3|", rows("SELECT COUNT(*) FROM examinee_additional"));
		// A row whose last mapped field (the middle name) is empty is still read
		Files.writeString(csv.toPath(), "Code,First,Last,Sex,Middle\nEX102,Kemi,Ade,F,\n");
		// The fifth column maps to choice 4; its value is empty and ends the line, yet the row is
		// still imported.
		importExaminees(csv, 1, 3, 5, 7, 4);
		assertEquals("EX102 Kemi Ade|", rows("SELECT examinee_code, firstname, lastname FROM examinees WHERE examinee_code = 'EX102'"));
		// A date of birth in May is accepted like any other month
		Files.writeString(csv.toPath(), "Code,First,Last,Sex,Born\nEX103,Uche,Eze,M,25-May-1995\n");
		// Choice 6 maps the birth date, which the assert shows stored as text in the same
		// day-month-year form.
		importExaminees(csv, 1, 3, 5, 7, 6);
		assertEquals("EX103 25-May-1995|", rows("SELECT examinee_code, dob FROM examinees WHERE examinee_code = 'EX103'"));
		csv.delete();
		xlsx.delete();
	}

	@Test
	void examineesWithTheirDatesOfBirth() throws Exception {
		// A day that does not start with a digit refuses that row only; the next is imported.
		File csv = Files.createTempFile("examinees", ".csv").toFile();
		// Only DB104 is expected afterwards; DB103's day begins with "x".
		Files.writeString(csv.toPath(), "Code,First,Last,Sex,Born\nDB103,Bola,Ola,F,x5-Apr-1995\nDB104,Sade,Ojo,F,05-Apr-1995\n");
		importExaminees(csv, 1, 3, 5, 7, 6);
		assertEquals("DB104 05-Apr-1995|", rows("SELECT examinee_code, dob FROM examinees WHERE examinee_code LIKE 'DB%'"));
		// A sheet's date cell reads as the date.
		File xlsx = Files.createTempFile("examinees", ".xlsx").toFile();
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = book.createSheet("Examinees");
			// The data row has only four strings; its fifth cell is added below as a real date.
			String[][] cells = { { "Code", "First", "Last", "Sex", "Born" }, { "DB201", "Femi", "Ade", "Male" } };
			for (int r = 0; r < cells.length; r++) {
				XSSFRow row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++) row.createCell(c).setCellValue(cells[r][c]);
			}
			XSSFCellStyle date = book.createCellStyle();
			// The cell displays as "d mmm yyyy", yet the assert expects the stored text in the
			// 25-Apr-1995 form, so the import formats the date itself rather than copying the
			// displayed text.
			date.setDataFormat(book.createDataFormat().getFormat("d mmm yyyy"));
			XSSFCell born = sheet.getRow(1).createCell(4);
			born.setCellValue(LocalDate.of(1995, 4, 25));
			born.setCellStyle(date);
			book.write(out);
		}
		importExaminees(xlsx, 1, 3, 5, 7, 6);
		assertEquals("DB201 25-Apr-1995|", rows("SELECT examinee_code, dob FROM examinees WHERE examinee_code = 'DB201'"));
		// The other test counts the custom-field rows.
		StockDatabase.run("DELETE FROM examinee_additional WHERE fkexaminee IN (SELECT id FROM examinees WHERE examinee_code LIKE 'DB%')", "DELETE FROM examinees WHERE examinee_code LIKE 'DB%'");
		csv.delete();
		xlsx.delete();
	}

	@Test
	void resultsFromCsvAndExcelWithTheirAnswers() throws Exception {
		// Exam 3 and paper 5 match the ExamRecord that importResults hard-codes; both examinees
		// are mapped to that paper so a result row can attach to each.
		StockDatabase.run("INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')", "INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (30, 'EX300', 'Ada', 'Obi'), (31, 'EX301', 'Bola', 'Ade')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, 3, 30), (10, 3, 31)",
				"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (11, 9, 5), (12, 10, 5)");
		// The answers JSON is sent Base64-encoded in the Data column; the asserts compare
		// question_data with the plain JSON.
		String answers = "[{\"userAnswers\":{\"userAnswerCount\":1,\"userAnswer0\":\"Abuja\"}}]";
		Base64.Encoder base64 = Base64.getEncoder();
		String data = base64.encodeToString(answers.getBytes());
		File csv = Files.createTempFile("results", ".csv").toFile();
		// The second row's integrity text does not match its score: it is refused.
		Files.writeString(csv.toPath(), "Code,Paper,Questions,Answered,Unanswered,Skipped,Score,Maximum,Data,Integrity\n"
				+ "EX300,5,1,1,0,0,2,2," + data + "," + base64.encodeToString("EX300511002.02.0".getBytes()) + "\n"
				+ "EX301,5,1,1,0,0,2,2," + data + "," + base64.encodeToString("EX301511001.02.0".getBytes()) + "\n");
		// As built here, the integrity text is the Base64 of the code, paper, the four counts, the
		// score and the maximum joined. The first row joins to EX300, 5, 1, 1, 0, 0, 2.0, 2.0 and
		// matches. The second carries 1.0 against a score of 2, so only EX300 is stored.
		importResults(csv);
		assertEquals("EX300 1 2.0 2.0 " + answers + "|", rows(REPORTS));

		// The other examinee's result from a sheet, the scores in number cells (POI stores a whole
		// number as "5.0", where a spreadsheet program stores "5": the counts are text here).
		File xlsx = Files.createTempFile("results", ".xlsx").toFile();
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
			XSSFSheet sheet = book.createSheet("Results");
			// Row 0 holds a title only, so the data sits on row 1 and the preview option in
			// importResults is needed.
			sheet.createRow(0).createCell(0).setCellValue("Results");
			XSSFRow row = sheet.createRow(1);
			String[] texts = { "EX301", "5", "1", "1", "0", "0" };
			for (int c = 0; c < texts.length; c++) row.createCell(c).setCellValue(texts[c]);
			// The score and maximum are number cells, 1.5 and 2.
			row.createCell(6).setCellValue(1.5);
			row.createCell(7).setCellValue(2);
			row.createCell(8).setCellValue(data);
			// This integrity text carries 1.5 and 2.0, matching the number cells, so the row is
			// accepted.
			row.createCell(9).setCellValue(base64.encodeToString("EX301511001.52.0".getBytes()));
			book.write(out);
		}
		importResults(xlsx);
		// Both results now appear, ordered by examinee code as REPORTS sorts them.
		assertEquals("EX300 1 2.0 2.0 " + answers + "|EX301 1 1.5 2.0 " + answers + "|", rows(REPORTS));
		csv.delete();
		xlsx.delete();
	}

	@Test
	void examineesMatchedByEmailJoinAGroup() throws Exception {
		StockDatabase.run("INSERT INTO examinees (id, examinee_code, firstname, lastname, email) VALUES (40, 'EX400', 'Ngozi', 'Okeke', 'ngozi@school.example')",
				"INSERT INTO `groups` (id, name, fkapp_users) VALUES (4, 'Class B', " + CurrentUser.id + ")");
		File csv = Files.createTempFile("members", ".csv").toFile();
		// A single line with no header, and this wizard's skip option is left untouched.
		Files.writeString(csv.toPath(), "ngozi@school.example\n");
		Group group = new Group(4, "Class B", "", CurrentUser.id, "", "admin");
		SwingUtilities.invokeLater(() -> ExamAndExamineeActions.matchExistingExaminees(group));
		JDialog dialog = (JDialog) await(w -> w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Add Examinees to a Group"));
		ExamineeFileImportPage filePage = find(dialog, ExamineeFileImportPage.class, c -> true);
		chooseFile(find(filePage, AbstractButton.class, b -> "Browse...".equals(b.getText())), csv);
		SwingUtilities.invokeAndWait(filePage.nextButton::doClick);
		FieldMappingCard mapping = find(dialog, FieldMappingCard.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			// The file's one column (row 0) is mapped to option 4, which this test relies on to
			// match examinees by e-mail.
			mapping.tableModel.setValueAt(mapping.mappingFields.get(4), 0, 1);
			mapping.nextButton.doClick();
		});
		JLabel status = find(dialog, ImportProcessCard.class, c -> true).statusLabel;
		// Polls for up to 10 s. The status text is not asserted here; the membership row checked
		// below is the evidence.
		for (int i = 0; i < 100 && !status.getText().startsWith("Process completed"); i++) Thread.sleep(100);
		SwingUtilities.invokeAndWait(dialog::dispose);
		assertEquals("40|", rows("SELECT fkexaminee FROM group_examinees WHERE fkgroup = 4"));
		csv.delete();
	}

	/**
	 * Joins each report through its paper and exam mappings to the examinee code. Ordering by that
	 * code keeps the string that rows builds stable.
	 */
	private static final String REPORTS = "SELECT examinee_code, question_count, score, maximum_score, question_data FROM reports INNER JOIN paper_examinee_map ON paper_examinee_map.id = reports.fkpaper_examinee_map"
			+ " INNER JOIN exam_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map INNER JOIN examinees ON examinees.id = exam_examinee_map.fkexaminee ORDER BY examinee_code";

	/** The exam page's Import Results from File: the file, its ten columns mapped in order, then Start. */
	private static void importResults(File file) throws Exception {
		// Id 3 ties the wizard to the exam seeded in the results test.
		ExamRecord exam = new ExamRecord(3, "EXAM003", "Geography", "", 0, "", false, false, 0, 0, 0, "");
		SwingUtilities.invokeLater(() -> ExamAndExamineeActions.importExamineeResults(exam));
		JDialog dialog = (JDialog) await(w -> w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Import Results"));
		ImportFileStep fileStep = find(dialog, ImportFileStep.class, c -> true);
		chooseFile(find(fileStep, AbstractButton.class, b -> "Browse...".equals(b.getText())), file);
		SwingUtilities.invokeAndWait(() -> {
			AbstractButton secondLine = find(fileStep, AbstractButton.class, b -> b.getText().startsWith("Show the second line"));
			// The sheet's first row holds a title only: its preview comes from the second.
			if (file.getName().endsWith(".xlsx")) secondLine.doClick();
			// Both file types skip their first line: the CSV's header, or the sheet's title row.
			find(fileStep, AbstractButton.class, b -> b.getText().startsWith("Skip the first line")).setSelected(true);
			fileStep.nextButton.doClick();
		});
		FieldMappingStep mapping = find(dialog, FieldMappingStep.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			// Row i gets option i + 1, so all ten columns map in order and option 0 is never
			// chosen.
			for (int i = 0; i < 10; i++) mapping.tableModel.setValueAt(mapping.mappingOptions.get(i + 1), i, 1);
			mapping.nextButton.doClick();
		});
		ImportProgressPanel progress = find(dialog, ImportProgressPanel.class, c -> true);
		// startsWith is enough to stop polling; the exact wording is then asserted, so a
		// completion message with any suffix fails.
		for (int i = 0; i < 100 && !progress.statusLabel.getText().startsWith("Process completed"); i++) Thread.sleep(100);
		assertEquals("Process completed successfully", progress.statusLabel.getText());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** File > Import Examinees from File/Excel: the file, its columns mapped in order to the given choices, then Start. */
	private static void importExaminees(File file, int... choices) throws Exception {
		SwingUtilities.invokeLater(ExamAndExamineeActions::importExamineesFromFile);
		JDialog dialog = (JDialog) await(w -> w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Import Examinees"));
		ExamineeImportFileCard fileCard = find(dialog, ExamineeImportFileCard.class, c -> true);
		chooseFile(find(fileCard, AbstractButton.class, b -> "Browse...".equals(b.getText())), file);
		SwingUtilities.invokeAndWait(() -> {
			find(fileCard, AbstractButton.class, b -> b.getText().startsWith("Skip the first line")).setSelected(true);
			fileCard.nextButton.doClick();
		});
		MappingCard mapping = find(dialog, MappingCard.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			// choices[i] is an index into the card's choice list for file column i; columns past
			// choices.length keep their default mapping.
			for (int i = 0; i < choices.length; i++) mapping.tableModel.setValueAt(mapping.choices.get(choices[i]), i, 1);
			mapping.nextButton.doClick();
		});
		JLabel status = find(dialog, ImportProgressCard.class, c -> true).statusLabel;
		for (int i = 0; i < 100 && !status.getText().startsWith("Process completed"); i++) Thread.sleep(100);
		assertEquals("Process completed successfully", status.getText());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}

	/** Presses the button and picks the file in the file chooser it opens. */
	static void chooseFile(AbstractButton button, File file) throws Exception {
		// invokeLater so the test thread is not blocked while the chooser is open.
		SwingUtilities.invokeLater(button::doClick);
		// Waits for any showing window that contains a JFileChooser, then takes that chooser out
		// of it.
		JFileChooser chooser = find((Container) await(w -> w.isShowing() && find0(w, JFileChooser.class, c -> true) != null), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			// approveSelection closes the chooser as if the user pressed its approve button.
			chooser.approveSelection();
		});
		// An empty task run with invokeAndWait returns only after the events queued before it,
		// such as the button handler finishing, have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Checks every 100 ms for up to 10 s and returns the first showing window that passes the
	 * test; otherwise it fails the test with an AssertionError.
	 */
	static Window await(Predicate<Window> wanted) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) if (window.isShowing() && wanted.test(window)) return window;
			Thread.sleep(100);
		}
		throw new AssertionError("no such window");
	}

	/**
	 * Fails with the type's simple name as the message when nothing matches.
	 */
	static <T extends Component> T find(Container container, Class<T> type, Predicate<T> wanted) {
		T found = find0(container, type, wanted);
		assertNotNull(found, type.getSimpleName());
		return found;
	}

	/**
	 * Depth-first in component order, testing each child before searching inside it; returns null
	 * when nothing matches.
	 */
	private static <T extends Component> T find0(Container container, Class<T> type, Predicate<T> wanted) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child) && wanted.test(type.cast(child))) return type.cast(child);
			T found = child instanceof Container ? find0((Container) child, type, wanted) : null;
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * A NULL column is appended as the text "null", since getString returns null and StringBuilder
	 * writes it that way.
	 */
	static String rows(String sql) throws Exception {
		DatabaseQuery query = new DatabaseQuery(sql);
		ResultSet rs = query.getStatement().executeQuery();
		StringBuilder text = new StringBuilder();
		while (rs.next()) {
			for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) text.append(c > 1 ? " " : "").append(rs.getString(c));
			text.append('|');
		}
		query.close();
		return text.toString();
	}
}
