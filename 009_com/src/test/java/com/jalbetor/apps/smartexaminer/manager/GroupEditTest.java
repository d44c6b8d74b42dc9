package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Groups: Edit Group Info refuses another group's name and then renames the group, keeping its
 * description. Skipped without MariaDB.
 */
class GroupEditTest {
	private static final String DB = "smartexaminer_groupedittest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void editGroupInfoRefusesAnotherGroupsNameThenRenames() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO `groups` (id, name, description, fkapp_users) VALUES (4, 'Class A', 'Morning', 1)",
				"INSERT INTO `groups` (id, name, description, fkapp_users) VALUES (5, 'Class B', '', 1)");
		Starter.authenticate("admin", "admin");
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		Dialogs.start();
		try {
			SwingUtilities.invokeLater(() -> ExamAndExamineeActions.showGroupExaminees(new Group(4, "Class A", "Morning", 1, "", "admin")));
			rename("class b");
			Dialogs.await("Another Group has already been assigned the name");
			rename("Class C");
			Dialogs.await("Process completed successfully!");
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM `groups` WHERE id = 4 AND name = 'Class C' AND description = 'Morning'"));
		} finally {
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		}
	}

	private static void rename(String name) throws Exception {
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
