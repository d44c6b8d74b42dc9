/*
 * Tests group editing and membership actions against a live database. Each test deploys its own
 * database with seeded group rows, signs in, and builds the main frame on the event thread. It
 * calls Dialogs.start before any dialog can appear, then awaits and answers the messages each
 * action raises. Results are checked with StockDatabase.count. Every window is disposed in a
 * finally block, so a failed step leaves no open dialog for the next test.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Groups: Edit Group Info refuses another group's name and then renames the group, keeping its
 * description; the examinees of another group are added, the group is mapped to an exam's paper,
 * and an examinee is removed from it. Skipped without MariaDB.
 */
class GroupEditTest {
	/**
	 * Each test deploys under its own name (the second adds "_2"), and both databases are dropped
	 * after all tests.
	 */
	private static final String DB = "smartexaminer_groupedittest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
		StockDatabase.drop(DB + "_2");
	}

	@Test
	void editGroupInfoRefusesAnotherGroupsNameThenRenames() throws Exception {
		// Group 5 supplies the name the first rename collides with; group 4 is the one being
		// edited.
		StockDatabase.deploy(DB, "INSERT INTO `groups` (id, name, description, fkapp_users) VALUES (4, 'Class A', 'Morning', 1)",
				"INSERT INTO `groups` (id, name, description, fkapp_users) VALUES (5, 'Class B', '', 1)");
		Starter.authenticate("admin", "admin");
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		Dialogs.start();
		try {
			// invokeLater, not invokeAndWait, so the test thread stays free to find and fill the
			// edit dialog while the event thread runs the action.
			SwingUtilities.invokeLater(() -> ExamAndExamineeActions.showGroupExaminees(new Group(4, "Class A", "Morning", 1, "", "admin")));
			// "class b" differs from the existing "Class B" only in case, so the refusal awaited
			// next shows the name check ignores case.
			rename("class b");
			Dialogs.await("Another Group has already been assigned the name");
			rename("Class C");
			Dialogs.await("Process completed successfully!");
			// One matching row shows group 4 took the new name and kept its original description.
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM `groups` WHERE id = 4 AND name = 'Class C' AND description = 'Morning'"));
		} finally {
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		}
	}

	@Test
	void addAGroupsExamineesMapTheGroupToAnExamAndRemoveAnExaminee() throws Exception {
		StockDatabase.deploy(DB + "_2", "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')", "INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi'), (8, 'EX008', 'Tunde', 'Bello')",
				"INSERT INTO `groups` (id, name, description, fkapp_users) VALUES (6, 'Class D', '', 1), (7, 'Class E', '', 1)",
				"INSERT INTO group_examinees (fkgroup, fkexaminee) VALUES (6, 7), (7, 8)");
		Starter.authenticate("admin", "admin");
		AppUtil.executor = java.util.concurrent.Executors.newFixedThreadPool(2);
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		Dialogs.start();
		Group group = new Group(6, "Class D", "", 1, "", "admin");
		try {
			// The id 7 is group 7's id; group 7 holds examinee 8, and examinee 7 is already in
			// group 6, so only one examinee is added and group 6 ends with 2 memberships.
			SwingUtilities.invokeLater(() -> new GroupExamineeAssignListener(group, null).receive(new long[] { 7 }));
			Dialogs.await("1 examinee(s) added to the group.");
			assertEquals(2, StockDatabase.count("SELECT COUNT(*) FROM group_examinees WHERE fkgroup = 6"));

			SwingUtilities.invokeLater(() -> new GroupMapExamPapersListener(group).receive(new long[] { 3 }));
			Dialogs.mapFirstPaper("Map Exam Papers to the Examinee" + (group.getExamineeCount() > 1 ? "s" : "") + " in the Group - \"Class D\"");
			// Polls up to 50 times 100 ms, since the mapping rows are written after the dialog
			// returns and not on the test thread.
			for (int i = 0; i < 50 && StockDatabase.count("SELECT COUNT(*) FROM paper_examinee_map") < 2; i++) Thread.sleep(100);
			assertEquals(2, StockDatabase.count("SELECT COUNT(*) FROM exam_examinee_map INNER JOIN paper_examinee_map ON fkexam_examinee_map = exam_examinee_map.id WHERE fkexam = 3 AND fkpapers = 5"));

			SwingUtilities.invokeAndWait(() -> ExamAndExamineeActions.removeExamineeFromGroup(6, 8));
			// count reads the first column of the first row, so with one membership left this
			// yields the remaining examinee's id, 7.
			assertEquals(7, StockDatabase.count("SELECT fkexaminee FROM group_examinees WHERE fkgroup = 6"));
		} finally {
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		}
	}

	/**
	 * Called once per attempt: it waits up to 5 s for the edit window, sets its text field on the
	 * event thread, then presses Save Changes.
	 */
	private static void rename(String name) throws Exception {
		// A one-element array so the lambda below can read the field found in the loop.
		JTextField[] field = new JTextField[1];
		for (int i = 0; i < 50 && field[0] == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof GroupEditSaveAction && window.isShowing()) field[0] = Dialogs.find((GroupEditSaveAction) window, JTextField.class);
			}
		}
		SwingUtilities.invokeAndWait(() -> field[0].setText(name));
		Dialogs.click("Edit Group Info for - Class A", "Save Changes");
	}
}
