package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Groups: the menu's Create New Group dialog saves a group, examinees are added to it as the
 * "Add Examinees" chooser does, and Delete Group removes it with its memberships. Skipped without MariaDB.
 */
class GroupsTest {
	private static final String DB = "smartexaminer_groupstest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void createGroupAddExamineesAndDeleteIt() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (8, 'EX008', 'Tunde', 'Bello')");
		Starter.authenticate("admin", "admin");
		SwingUtilities.invokeLater(ExamAndExamineeActions::openSecondaryView);
		GroupDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) if (window instanceof GroupDialog && window.isShowing()) dialog = (GroupDialog) window;
		}
		GroupDialog form = dialog;
		SwingUtilities.invokeAndWait(() -> fill(form.groupPanel, "Class A"));
		// The dialog's owner is the main window, which this test does not open: closing it afterwards fails.
		assertEquals("Process completed successfully!", AccountsTest.press(e -> SwingUtilities.invokeLater(form.createButton::doClick)));
		long id = count("SELECT MAX(id) FROM `groups` WHERE name = 'Class A' AND fkapp_users = " + CurrentUser.id);
		Group group = new Group(id, "Class A", "Class A", CurrentUser.id, "", "admin");

		assertEquals(true, ExamAndExamineeActions.addExamineesToGroup(id, new long[] { 7, 8, 7 }).isSuccess());
		assertEquals(2, count("SELECT COUNT(*) FROM group_examinees WHERE fkgroup = " + id));
		try {
			AccountsTest.press(e -> ExamAndExamineeActions.completelyDeleteGroup(group));
		} catch (NullPointerException noMainWindow) {
			// the deleted group's page would be left on the main window, which this test does not open
		}
		assertEquals(0, count("SELECT COUNT(*) FROM `groups`") + count("SELECT COUNT(*) FROM group_examinees"));
		assertEquals(2, count("SELECT COUNT(*) FROM examinees"));
	}

	private static void fill(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof JTextComponent) ((JTextComponent) child).setText(text);
			else if (child instanceof Container) fill((Container) child, text);
		}
	}

	private static long count(String sql) throws Exception {
		DatabaseQuery query = new DatabaseQuery(sql);
		ResultSet rs = query.getStatement().executeQuery();
		rs.next();
		long value = rs.getLong(1);
		query.close();
		return value;
	}
}
