/*
 * Seeds a fresh stock database with one examinee, one exam and two connection logs, then opens the
 * support view on the event thread and polls the open windows for the logs dialog. It checks the
 * table's columns, selects the first row, confirms Delete Selected and checks both the table and
 * the connection_log table. The finally block hides and disposes the dialog on the event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.ResultSet;

import javax.swing.JButton;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Help > See Connection Logs: the window lists the logged connections with their examinee and exam,
 * newest first, and Delete Selected removes the chosen log. Skipped without MariaDB.
 */
class ConnectionLogsTest {
	private static final String DB = "smartexaminer_connectionlogstest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void logsShowAndOneIsDeleted() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi')",
				"INSERT INTO exams (id, code, title) VALUES (3, 'MATHS', 'Maths Mock')",
				"INSERT INTO connection_log (fkexaminee, fkexam, pc_name, ip_address, notif_type, info, timestamp) VALUES (7, 3, 'LAB-1', '10.0.0.21', 1, 'connected', 1000)",
				"INSERT INTO connection_log (fkexaminee, fkexam, pc_name, ip_address, notif_type, info, timestamp) VALUES (7, 3, 'LAB-1', '10.0.0.21', 2, 'disconnected', 2000)");
		SwingUtilities.invokeLater(ExamAndExamineeActions::openSupportView);
		ConnectionLogsDialog dialog = null;
		// Polls at most 50 times, 100 ms apart, so the wait is about five seconds; if the dialog
		// never shows, dialog stays null.
		for (int i = 0; i < 50 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) if (window instanceof ConnectionLogsDialog && window.isShowing()) dialog = (ConnectionLogsDialog) window;
		}
		// Copied into an effectively final local so the lambdas below can capture it.
		ConnectionLogsDialog logs = dialog;
		try {
			assertEquals(2, logs.logTable.getRowCount());
			assertEquals("EX007", logs.logTable.getValueAt(0, 0));
			assertEquals("Maths Mock", logs.logTable.getValueAt(0, 2));
			assertEquals("LAB-1", logs.logTable.getValueAt(0, 4));
			// A click on a row goes through the model's isCellEditable, which makes it the current row.
			SwingUtilities.invokeAndWait(() -> logs.logTable.editCellAt(0, 0));
			JButton delete = find(logs, "Delete Selected");
			assertTrue(delete.isEnabled());
			// The click is queued with invokeLater, so the modal confirmation it opens does not
			// block this test thread.
			assertEquals("Are you certain you want to delete the selected log?",
					AccountsTest.press(e -> SwingUtilities.invokeLater(delete::doClick)));
			// Gives the deletion time to reach the table before its rows are counted.
			Thread.sleep(500);
			assertEquals(1, logs.logTable.getRowCount());
			DatabaseQuery query = new DatabaseQuery("SELECT GROUP_CONCAT(info) FROM connection_log");
			ResultSet rs = query.getStatement().executeQuery();
			rs.next();
			// Only "connected" (timestamp 1000) remains after deleting row 0, so row 0 held the
			// "disconnected" log (timestamp 2000).
			assertEquals("connected", rs.getString(1));
			query.close();
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				logs.setVisible(false);
				try {
					logs.dispose();
				} catch (NullPointerException noMainWindow) {
					// disposed; it then repaints its owner, the main window, which this test does not open
				}
			});
		}
	}

	/**
	 * Searches nested containers depth first for the first JButton whose text matches exactly,
	 * returning null when none does.
	 */
	private static JButton find(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
			JButton inner = child instanceof Container ? find((Container) child, text) : null;
			if (inner != null) return inner;
		}
		return null;
	}
}
