package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The exam tree lists the active exams again on each Refresh View and keeps no more database
 * connections open than after its first load. Skipped without MariaDB.
 */
class ExamTreeTest {
	private static final String DB = "smartexaminer_treetest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void refreshListsTheExamsAgainWithoutOpeningMoreConnections() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Physics')");
		Starter.authenticate("admin", "admin");
		AppIcons view = AppIcons.getInstance();
		SwingUtilities.invokeAndWait(view.refreshButton::doClick); // the view may be older than this test's database
		String open = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = '" + DB + "'";
		long before = StockDatabase.count(open);
		for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(view.refreshButton::doClick);
		for (int i = 0; i < 50 && StockDatabase.count(open) != before; i++) Thread.sleep(100); // a closed connection leaves the list soon after
		assertEquals(before, StockDatabase.count(open));
		TreeModel tree = view.examTree.getModel();
		assertEquals(1, tree.getChildCount(tree.getRoot()));
	}
}
