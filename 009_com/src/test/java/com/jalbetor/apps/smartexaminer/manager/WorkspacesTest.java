/*
 * Drives the real Swing workspace manager end to end against a deployed MariaDB schema and the
 * manager's local settings database. It opens Manage Workspaces, clicks through create, load and
 * delete with the Dialogs helper, and checks each step in both the workspace table and
 * information_schema. The test and the @AfterAll hook share the schema name and the
 * default_workspace setting: the test changes that setting and the hook puts it back.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Workspaces (File menu, behind the licence check): Manage Workspaces creates a workspace (its own
 * database from default_workspace.smexbak), loads it for the next start and deletes it again.
 * Skipped without MariaDB.
 */
class WorkspacesTest {
	/**
	 * Schema deployed by the test and dropped by dropDatabase.
	 */
	private static final String DB = "smartexaminer_workspacestest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
		// Load Workspace writes the new code into default_workspace, so this resets it to
		// 'default' for whatever starts next.
		local("UPDATE utilities SET value = 'default' WHERE property = 'default_workspace'");
	}

	@Test
	void createLoadAndDeleteAWorkspace() throws Exception {
		StockDatabase.deploy(DB);
		Starter.authenticate("admin", "admin");
		// Points the manager at its local settings database, which local() below reads and writes.
		new Starter().loadLocalDatabasePath();
		AppUtil.tempDirectory = Files.createTempDirectory("sem").toFile();
		WorkspaceManager.workspaceCode = "default";
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		Dialogs.start();
		try {
			// Queued rather than waited on, so the test thread stays free to click in the dialog
			// once it shows.
			SwingUtilities.invokeLater(WorkspaceManager::showManageDialog);
			Dialogs.click("Manage Workspaces", "Create New Workspace");
			// Polls for up to 5 s (50 x 100 ms) for the create dialog's name field; field()
			// returns null until that dialog shows.
			for (int i = 0; i < 50 && field() == null; i++) Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> field().setText("Term 2"));
			Dialogs.click("Create a new Workspace", "Create");
			Dialogs.await("Process Completed successfully");
			String code = local("SELECT code FROM workspace WHERE name = 'Term 2'");
			// The new workspace's code names its own schema, and a single exams table there shows
			// the backup was restored into it.
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = '" + code + "' AND table_name = 'exams'"));

			JTable table = Dialogs.find(WorkspaceManager.loadButton.getTopLevelAncestor(), JTable.class);
			// Each button click is preceded by editing cell (0, 1) of the workspace table; the
			// assertions after it expect Load and Delete to act on Term 2.
			SwingUtilities.invokeAndWait(() -> table.editCellAt(0, 1));
			Dialogs.click("Manage Workspaces", "Load Workspace");
			Dialogs.await("scheduled for loading");
			assertEquals(code, local("SELECT value FROM utilities WHERE property = 'default_workspace'"));

			SwingUtilities.invokeAndWait(() -> table.editCellAt(0, 1));
			Dialogs.click("Manage Workspaces", "Delete Workspace");
			// Deletion counts as done once the table has no rows left, checked every 100 ms for at
			// most 5 s.
			for (int i = 0; i < 50 && table.getRowCount() > 0; i++) Thread.sleep(100);
			assertEquals(null, local("SELECT code FROM workspace WHERE name = 'Term 2'"));
			assertEquals(0, StockDatabase.count("SELECT COUNT(*) FROM information_schema.schemata WHERE schema_name = '" + code + "'"));
		} finally {
			// Disposes every window, the main frame included, whether or not an assertion failed.
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		}
	}

	private static JTextField field() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof PartitionDialog && "Create a new Workspace".equals(((PartitionDialog) window).getTitle())) {
				return Dialogs.find((PartitionDialog) window, JTextField.class);
			}
		}
		return null;
	}

	/** Runs a statement on the manager's local database; a query returns its first value. */
	private static String local(String sql) throws Exception {
		DatabaseStatement statement = new DatabaseStatement(sql);
		try {
			// The prefix test is case-sensitive: only statements starting with upper-case SELECT
			// are run as queries, and anything else runs as an update and yields null.
			if (!sql.startsWith("SELECT")) {
				statement.getStatement().executeUpdate();
				return null;
			}
			ResultSet rs = statement.getStatement().executeQuery();
			// No row gives null, which the check after deletion relies on.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			statement.closeResources();
		}
	}
}
