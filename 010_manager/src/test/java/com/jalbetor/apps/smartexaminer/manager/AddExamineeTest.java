/*
 * Builds the Add New Examinees form in code, one ImageScaler per tab, and runs AddExamineeListener
 * directly. It then checks the outcome in three places: the deployed schema, the photo folder of
 * an in-process ManagerWebService, and the dialogs that pop up. The web tests set AppUtil's web
 * service URL and executor before the listener runs. All three tests use closeDialog, which both
 * waits for an expected message and dismisses it so the run cannot hang on it. gender() digs the
 * gender selector out of each form.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.concurrent.Executors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import managerweb.ManagerWebService;

/**
 * Add New Examinees: the form's Save Examinees button (AddExamineeListener) stores each tab's examinee
 * with its own additional row and sends the photos (one cropped to a square, one of exactly 256x256)
 * to the web service (T502); an examinee saved before a failing one keeps its photo; two tabs with one Code/ID are
 * refused with nothing stored. Skipped without MariaDB.
 */
class AddExamineeTest {
	private static final String DB = "smartexaminer_addexamineetest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void twoExamineesWithPhotosAreStoredAndThePhotosUploaded() throws Exception {
		StockDatabase.deploy(DB);
		Path folder = Files.createTempDirectory("smexweb");
		// Port 0 lets the service take a free port, which getPort reads back for the URL.
		ManagerWebService web = new ManagerWebService(0, folder);
		web.start();
		AppUtil.webServiceUrl = "http://127.0.0.1:" + web.getPort() + "/SmartExaminer/mwebservice.php";
		AppUtil.executor = Executors.newCachedThreadPool();
		JFrame owner = new JFrame();
		PartitionDialog dialog = new PartitionDialog(owner, "Add New Examinees", true, 720, 560, false);
		JTabbedPane tabs = new JTabbedPane();
		// Each row holds code, first name, gender combo index, photo width and photo height;
		// 300x200 is the photo to be cropped to a square, 256x256 the one already of the final
		// size.
		String[][] examinees = { { "EX100", "Ada", "2", "300", "200" }, { "EX101", "Tunde", "1", "256", "256" } };
		for (String[] examinee : examinees) {
			ImageScaler form = new ImageScaler();
			form.codeField.setText(examinee[0]);
			form.passcodeField.setText("pass1");
			form.firstNameField.setText(examinee[1]);
			form.lastNameField.setText("Obi");
			// gender() finds the form's four-item combo box; the index chosen here decides the
			// stored gender.
			gender(form).setSelectedIndex(Integer.parseInt(examinee[2]));
			form.setImage(new BufferedImage(Integer.parseInt(examinee[3]), Integer.parseInt(examinee[4]), BufferedImage.TYPE_INT_RGB));
			tabs.addTab(examinee[0], form);
		}

		// Called on the test thread with no event; closeDialog then waits for the completion
		// message.
		new AddExamineeListener(tabs, dialog).actionPerformed(null);
		// The form dialog has the same title, so it is passed as the window to leave alone.
		assertTrue(closeDialog("Add New Examinees", dialog), "no 'Process Completed' message");
		// The LEFT JOIN with COUNT gives each examinee's number of additional rows, and ORDER BY
		// id lines the rows up with the order of the tabs.
		DatabaseQuery query = new DatabaseQuery("SELECT examinees.examinee_code, examinees.firstname, examinees.gender, examinees.image, COUNT(examinee_additional.fkexaminee)"
				+ " FROM examinees LEFT JOIN examinee_additional ON examinee_additional.fkexaminee = examinees.id GROUP BY examinees.id ORDER BY examinees.id");
		ResultSet rs = query.getStatement().executeQuery();
		for (String[] examinee : examinees) {
			assertTrue(rs.next());
			assertEquals(examinee[0], rs.getString(1));
			assertEquals(examinee[1], rs.getString(2));
			// Index 1 is expected to be stored as 1, and index 2 as 0.
			assertEquals(examinee[2].equals("1") ? 1 : 0, rs.getInt(3));
			// The image column is expected to hold 1 for an examinee with a photo; the picture
			// itself is checked in the avatars folder.
			assertEquals(1, rs.getInt(4));
			assertEquals(1, rs.getInt(5));
			assertTrue(Files.size(folder.resolve("avatars/" + examinee[0] + ".jpg")) > 0);
		}
		query.close();
		web.stop();
		owner.dispose();
	}

	@Test
	void anExamineeSavedBeforeAFailedOneKeepsItsPhoto() throws Exception {
		StockDatabase.deploy(DB);
		Path folder = Files.createTempDirectory("smexweb");
		ManagerWebService web = new ManagerWebService(0, folder);
		web.start();
		AppUtil.webServiceUrl = "http://127.0.0.1:" + web.getPort() + "/SmartExaminer/mwebservice.php";
		AppUtil.executor = Executors.newCachedThreadPool();
		JFrame owner = new JFrame();
		PartitionDialog dialog = new PartitionDialog(owner, "Add New Examinees", true, 720, 560, false);
		JTabbedPane tabs = new JTabbedPane();
		// the second first name is longer than the column's 100 characters, so its insert fails
		for (String[] examinee : new String[][] { { "EX300", "Ada" }, { "EX301", "Ada".repeat(40) } }) {
			ImageScaler form = new ImageScaler();
			form.codeField.setText(examinee[0]);
			form.passcodeField.setText("pass1");
			form.firstNameField.setText(examinee[1]);
			form.lastNameField.setText("Obi");
			// Index 2, as in the test above, both examinees.
			gender(form).setSelectedIndex(2);
			form.setImage(new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB));
			tabs.addTab(examinee[0], form);
		}

		new AddExamineeListener(tabs, dialog).actionPerformed(null);
		// The failure message is closed first, then the completion message for the examinee that
		// was saved.
		assertTrue(closeDialog("Message", dialog), "no error message");
		assertTrue(closeDialog("Add New Examinees", dialog), "the saved examinee's photo was not uploaded");
		// EX300 is stored with its one additional row although the insert after it failed.
		assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM examinees JOIN examinee_additional ON fkexaminee = examinees.id WHERE examinee_code = 'EX300'"));
		assertTrue(Files.size(folder.resolve("avatars/EX300.jpg")) > 0);
		// The examinee whose insert failed has no uploaded photo.
		assertTrue(Files.notExists(folder.resolve("avatars/EX301.jpg")));
		web.stop();
		owner.dispose();
	}

	@Test
	void twoTabsWithTheSameCodeAreRefusedWithNothingStored() throws Exception {
		StockDatabase.deploy(DB);
		JFrame owner = new JFrame();
		PartitionDialog dialog = new PartitionDialog(owner, "Add New Examinees", true, 720, 560, false);
		JTabbedPane tabs = new JTabbedPane();
		// Both tabs carry code EX200 and no photo, and no web service is started.
		for (String name : new String[] { "Ada", "Tunde" }) {
			ImageScaler form = new ImageScaler();
			form.codeField.setText("EX200");
			form.passcodeField.setText("pass1");
			form.firstNameField.setText(name);
			form.lastNameField.setText("Obi");
			gender(form).setSelectedIndex(1);
			tabs.addTab(name, form);
		}

		// Run later on the event thread, so the test thread can find and close the duplicate
		// warning while it is showing.
		SwingUtilities.invokeLater(() -> new AddExamineeListener(tabs, dialog).actionPerformed(null));
		assertTrue(closeDialog("Duplicate Examinee Code", dialog), "no 'Duplicate Examinee Code' message");
		// Neither tab's examinee is stored.
		assertEquals(0, StockDatabase.count("SELECT COUNT(*) FROM examinees"));
		owner.dispose();
	}

	/** Waits up to 10 s for a showing dialog of that title, other than {@code except}, and closes it. */
	private static boolean closeDialog(String title, Window except) throws Exception {
		// An array so the event-thread lambda can set the flag.
		boolean[] closed = { false };
		for (int i = 0; i < 100 && !closed[0]; i++) {
			Thread.sleep(100);
			// Every 100 ms, for at most 100 passes, scans all windows on the event thread and
			// disposes each matching dialog found in that pass.
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())
							&& window != except) { window.dispose(); closed[0] = true; }
			});
		}
		// False once the 10 s run out with no match.
		return closed[0];
	}

	/**
	 * Depth-first search of the component tree for the first JComboBox with exactly four items;
	 * null when there is none.
	 */
	private static JComboBox<?> gender(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JComboBox && ((JComboBox<?>) child).getItemCount() == 4) return (JComboBox<?>) child;
			JComboBox<?> inner = child instanceof Container ? gender((Container) child) : null;
			if (inner != null) return inner;
		}
		return null;
	}
}
