package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Groups: the menu's Create New Group dialog saves a group, examinees are added to it as the
 * "Add Examinees" chooser does, and Delete Group removes it with its memberships; Enter in the group
 * table's search field filters the table. Skipped without MariaDB.
 */
class GroupsTest {
	private static final String DB = "smartexaminer_groupstest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
		StockDatabase.drop(DB + "_2");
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

	@Test
	void enterInTheSearchFieldFiltersTheGroupTable() throws Exception {
		StockDatabase.deploy(DB + "_2", "INSERT INTO `groups` (id, name, description, fkapp_users) VALUES (4, 'Class A', '', 1), (5, 'Class B', '', 1)");
		Starter.authenticate("admin", "admin");
		int[] rows = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			GroupManagerPanel2 panel = GroupManagerPanel2.getInstance();
			panel.tableModel.loadQuery(GroupManagerPanel2.groupListQuery);
			rows[0] = panel.tableModel.getRowCount();
			JTextField search = Dialogs.find(panel, JTextField.class);
			search.setText("class b");
			search.postActionEvent();
			rows[1] = panel.tableModel.getRowCount();
		});
		assertEquals("2 1", rows[0] + " " + rows[1]);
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
