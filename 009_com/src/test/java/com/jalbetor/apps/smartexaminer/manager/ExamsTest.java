/*
 * Runs the exam actions as the main window would, on the event thread with their dialogs answered
 * through Dialogs. It checks the outcome in the database, in the upload folder and in the exported
 * file. The first test builds an exam file as a zip whose data.txt holds JSON encrypted with
 * AppUtil's BasicTextEncryptor, and uploads it to a ManagerWebService on port 0. It then exports
 * results, imports them twice and deletes the exam. The other two tests drive the examiner and
 * approval table models directly, counting open connections before and after, and read the exam
 * panel's examinee table after a cleared result.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import managerweb.ManagerWebService;

/**
 * Exams: Add New Exam uploads an exam file to the web service (stand-in) and adds the exam and its
 * paper; its visibility is toggled; Export Exam Results writes a .smexres that Import Exam Reports
 * reads back (a second time adds no row), one entry per examinee; Delete Exam removes it with its mappings. Manage Examiners assigns a user to an exam and
 * Manage Exam Permissions withdraws an examinee's start approval. Clear Result on one of two examinees shows at once in the
 * exam's examinee table. Skipped without MariaDB.
 */
class ExamsTest {
	private static final String DB = "smartexaminer_examstest";

	/**
	 * Drops the three databases, one for each test.
	 */
	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
		StockDatabase.drop(DB + "_2");
		StockDatabase.drop(DB + "_3");
	}

	@Test
	void addToggleExportImportAndDeleteAnExam() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi')");
		Starter.authenticate("admin", "admin");
		AppUtil.executor = Executors.newFixedThreadPool(2);
		// The file is encrypted with AppUtil.textEncryptor itself, so the import can decrypt it
		// with the same object and password.
		AppUtil.textEncryptor = new BasicTextEncryptor();
		AppUtil.textEncryptor.setPassword("test");
		Path folder = Files.createTempDirectory("web");
		File exam = folder.resolve("upload.smex").toFile();
		// A zip with one entry, data.txt: one paper with one empty question, which is why its
		// question_count comes out as 1.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(exam))) {
			zip.putNextEntry(new ZipEntry("data.txt"));
			zip.write(AppUtil.textEncryptor.encrypt("{\"code\":\"PHY101\",\"title\":\"Physics\",\"version\":\"2.1.5\",\"enableStrictTiming\":false,"
					+ "\"settings\":{\"examPaperFlow\":\"Force Continuous\"},\"papers\":[{\"title\":\"Paper 1\",\"enableStrictTiming\":false,\"questions\":[{}]}]}").getBytes());
		}
		ManagerWebService web = new ManagerWebService(0, folder);
		web.start();
		// The upload URL is built from the port the service got.
		AppUtil.examUploadUrl = "http://127.0.0.1:" + web.getPort() + "/SmartExaminer/examFileUpload.php";
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		Dialogs.start();
		try {
			Dialogs.files.add(exam);
			SwingUtilities.invokeLater(ExamAndExamineeActions::importExamFile);
			Dialogs.await("'PHY101' and title - 'Physics' has been successfully added");
			// The uploaded file is stored under the exam code.
			assertTrue(folder.resolve("PHY101.smex").toFile().isFile());
			// count() returns the first column, here the new exam's id; the WHERE clause also
			// checks that the exam starts visible.
			long id = StockDatabase.count("SELECT id FROM exams WHERE code = 'PHY101' AND visibility = 1");
			assertEquals(1, StockDatabase.count("SELECT question_count FROM papers WHERE title = 'Paper 1' AND fkexams = " + id));
			ExamRecord record = new ExamRecord(id, "PHY101", "Physics", "", 0, "", true, true, 0, 0, 0, "");
			ExamAndExamineeActions.toggleExamVisibility(record);
			// The exam was added visible, so one toggle leaves visibility at 0.
			assertEquals(0, StockDatabase.count("SELECT visibility FROM exams WHERE id = " + id));

			// Mapping 9 for examinee 7, paper mapping 11 on the one paper, and a report scoring
			// 1.5 of 2 for the export.
			StockDatabase.run("INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, " + id + ", 7)",
					"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) SELECT 11, 9, id FROM papers",
					"INSERT INTO reports (fkpaper_examinee_map, question_count, answered, score, maximum_score, question_data) VALUES (11, 1, 1, 1.5, 2, '[]')");
			// Queued for the save dialog that the report export opens.
			File results = folder.resolve("physics.smexres").toFile();
			Dialogs.files.add(results);
			SwingUtilities.invokeLater(() -> ExamAndExamineeActions.openExamReport(record));
			Dialogs.await("have been saved to:");
			// The reports are deleted, so the import has to recreate the 1.5 row.
			StockDatabase.run("DELETE FROM reports");
			Dialogs.files.add(results);
			// The import dialog is reached through openDashboard, and the same file is queued for
			// its Browse.
			SwingUtilities.invokeLater(ExamAndExamineeActions::openDashboard);
			Dialogs.click("Import Results from File", "Browse...");
			for (int i = 0; i < 50 && !fileChosen(); i++) Thread.sleep(100);
			Dialogs.click("Import Results from File", "Start");
			// Polls for up to 5 s; the 1.5 score must come back on mapping 11.
			for (int i = 0; i < 50 && StockDatabase.count("SELECT COUNT(*) FROM reports WHERE score = 1.5") == 0; i++) Thread.sleep(100);
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM reports WHERE score = 1.5 AND fkpaper_examinee_map = 11"));
			// The same file again, replacing results: still one row per result
			Dialogs.await("Process completed successfully");
			// Clears the recorded messages, so the next await matches the second run and not the
			// first.
			Dialogs.messages.clear();
			// The second run uses the other import option; with one report already present, the
			// table still holds a single row.
			Dialogs.click("Import Results from File", "Import only Examinees without results for the selected Exam");
			Dialogs.click("Import Results from File", "Start");
			Dialogs.await("Process completed successfully");
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM reports"));

			// A second examinee and paper: the database returns the results paper by paper, yet each
			// examinee is one entry of the export
			StockDatabase.run("INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (8, 'EX008', 'Tunde', 'Bello')",
					"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (10, " + id + ", 8)",
					"INSERT INTO papers (id, fkexams, title) VALUES (6, " + id + ", 'Paper 2')",
					"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) SELECT 12, 10, id FROM papers WHERE title = 'Paper 1'",
					"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (13, 9, 6), (14, 10, 6)",
					"INSERT INTO reports (fkpaper_examinee_map, question_count, answered, score, maximum_score, question_data) VALUES (12, 1, 1, 1, 2, '[]'), (13, 1, 1, 1, 2, '[]'), (14, 1, 1, 1, 2, '[]')");
			// A second export, taken after the extra rows, gives four reports over two examinees
			// and two papers.
			File both = folder.resolve("both.smexres").toFile();
			Dialogs.files.add(both);
			SwingUtilities.invokeLater(() -> ExamAndExamineeActions.openExamReport(record));
			Dialogs.await(both.getAbsolutePath());
			// The file is decoded with AppUtil.decode before it is parsed; results holds one
			// object for each examinee, each with a papers array.
			org.json.JSONArray entries = new org.json.JSONObject(AppUtil.decode(Files.readString(both.toPath()))).getJSONArray("results");
			assertEquals(2, entries.length());
			// Two entries, and two papers in the first, show that the rows are grouped by
			// examinee, not listed by paper.
			assertEquals(2, entries.getJSONObject(0).getJSONArray("papers").length());

			// Deleting the exam must also clear its mappings and its reports.
			SwingUtilities.invokeAndWait(() -> ExamAndExamineeActions.completelyDeleteExam(record));
			assertEquals(0, StockDatabase.count("SELECT COUNT(*) FROM exams") + StockDatabase.count("SELECT COUNT(*) FROM exam_examinee_map")
					+ StockDatabase.count("SELECT COUNT(*) FROM reports"));
		} finally {
			web.stop();
			SwingUtilities.invokeAndWait(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose(); });
		}
	}

	@Test
	void examinersAndStartPermissionsOfAnExam() throws Exception {
		StockDatabase.deploy(DB + "_2", "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO app_users (id, username, password, firstname, lastname) VALUES (2, 'tutor', '', 'Ada', 'Obi')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Tunde', 'Bello')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee, exam_start_approval) VALUES (9, 3, 7, 1)");
		Starter.authenticate("admin", "admin");
		ExamRecord exam = new ExamRecord(3, "EXAM003", "Geography", "", 0, "", true, true, 0, 0, 0, "");
		// Row 0, column 1 is user 2's assignment box, as the mapping check below shows.
		ExamUsersPanel examiners = new ExamUsersPanel(exam);
		// Each table reload closes the query it replaces: ticking a box leaves no connection open.
		String connections = "SELECT COUNT(*) FROM information_schema.processlist WHERE db = '" + DB + "_2'";
		// Counted after the panel has loaded, so only connections left by the tick are measured.
		long open = StockDatabase.count(connections);
		assertEquals(false, examiners.tableModel.getValueAt(0, 1));
		// Ticking the box writes the exam_app_users_map row at once.
		examiners.tableModel.setValueAt(true, 0, 1);
		assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM exam_app_users_map WHERE fkexam = 3 AND fkapp_users = 2"));
		assertNoConnectionLeft(connections, open);
		// A newly built panel reads the assignment back from the database.
		assertEquals(true, new ExamUsersPanel(exam).tableModel.getValueAt(0, 1));

		ApprovalPanel permissions = new ApprovalPanel(exam);
		open = StockDatabase.count(connections);
		// Unticking writes 0 to exam_start_approval of mapping 9.
		permissions.tableModel.setValueAt(false, 0, 1);
		assertEquals(0, StockDatabase.count("SELECT exam_start_approval FROM exam_examinee_map WHERE id = 9"));
		assertNoConnectionLeft(connections, open);
	}

	/** A closed connection can stay listed for a moment, so the count may fall but must not stay above the one before. */
	static void assertNoConnectionLeft(String connections, long before) throws Exception {
		// Polls for up to 3 s while the count stays above the earlier one.
		long now = StockDatabase.count(connections);
		for (int i = 0; i < 30 && now > before; i++) {
			Thread.sleep(100);
			now = StockDatabase.count(connections);
		}
		assertTrue(now <= before, now + " connections open, " + before + " before");
	}

	@Test
	void clearResultShowsAtOnceInTheExamsExamineeTable() throws Exception {
		// Two examinees, each with a full-score report on the one paper.
		StockDatabase.deploy(DB + "_3", "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi'), (8, 'EX008', 'Tunde', 'Bello')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, 3, 7), (10, 3, 8)",
				"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (11, 9, 5), (12, 10, 5)",
				"INSERT INTO reports (fkpaper_examinee_map, question_count, answered, score, maximum_score, question_data) VALUES (11, 1, 1, 2, 2, '[]'), (12, 1, 1, 2, 2, '[]')");
		Starter.authenticate("admin", "admin");
		AppUtil.executor = Executors.newFixedThreadPool(2);
		ExamRecord exam = new ExamRecord(3, "EXAM003", "Geography", "", 0, "UTC", true, true, 0, 0, 0, "Force Continuous");
		SwingUtilities.invokeAndWait(() -> {
			AppUtil.mainFrame = new MainFrame();
			AppUtil.mainFrame.addChangeListener(ExamMappingPanel.getInstance()); // the panel registers with the first frame of the JVM only
			AppUtil.mainFrame.showExamPanel(exam);
		});
		Dialogs.start();
		try {
			// The examinee table is the JTable inside the exam mapping panel, and the loop waits
			// until it shows both rows.
			javax.swing.JTable table = Dialogs.find(ExamMappingPanel.getInstance(), javax.swing.JTable.class);
			for (int i = 0; i < 50 && !(table.isShowing() && table.getRowCount() == 2); i++) Thread.sleep(100);
			// Clears examinee 7 only; the test triggers no reload, so the table has to update
			// itself.
			SwingUtilities.invokeAndWait(() -> ExamAndExamineeActions.clearExamResult(3, 7));
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM reports"));
			String[] rows = new String[2];
			SwingUtilities.invokeAndWait(() -> {
				// Columns 0, 3 and 4 are read as code, state and score, and the rows are sorted
				// because their order is not fixed.
				for (int row = 0; row < 2; row++) rows[row] = table.getValueAt(row, 0) + " " + table.getValueAt(row, 3) + " " + table.getValueAt(row, 4);
			});
			java.util.Arrays.sort(rows);
			// EX007 drops to 0 and loses FINISHED, while EX008 keeps FINISHED and 2.0.
			assertEquals("EX007 DISCONNECTED 0 | EX008 FINISHED 2.0", String.join(" | ", rows));
		} finally {
			SwingUtilities.invokeAndWait(() -> { for (java.awt.Window w : java.awt.Window.getWindows()) w.dispose(); });
		}
	}

	/**
	 * True once an ImportResultsDialog's path field holds the chosen file.
	 */
	private static boolean fileChosen() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof ImportResultsDialog && !((ImportResultsDialog) w).filePathField.getText().isEmpty()) return true;
		}
		return false;
	}
}
