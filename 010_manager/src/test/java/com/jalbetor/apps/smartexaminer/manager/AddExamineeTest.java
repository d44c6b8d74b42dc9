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
 * Add New Examinees: the form's Save Examinees button (AddExamineeListener) stores the examinee with
 * its additional row and sends its photo to the web service (T502). Skipped without MariaDB.
 */
class AddExamineeTest {
	private static final String DB = "smartexaminer_addexamineetest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void examineeWithPhotoIsStoredAndThePhotoUploaded() throws Exception {
		StockDatabase.deploy(DB);
		Path folder = Files.createTempDirectory("smexweb");
		ManagerWebService web = new ManagerWebService(0, folder);
		web.start();
		AppUtil.webServiceUrl = "http://127.0.0.1:" + web.getPort() + "/SmartExaminer/mwebservice.php";
		AppUtil.executor = Executors.newCachedThreadPool();
		JFrame owner = new JFrame();
		PartitionDialog dialog = new PartitionDialog(owner, "Add New Examinees", true, 720, 560, false);
		ImageScaler form = new ImageScaler();
		form.codeField.setText("EX100");
		form.passcodeField.setText("pass1");
		form.firstNameField.setText("Ada");
		form.lastNameField.setText("Obi");
		gender(form).setSelectedIndex(2);
		form.setImage(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB));
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Examinee 1", form);

		new AddExamineeListener(tabs, dialog).actionPerformed(null);
		Path photo = folder.resolve("avatars/EX100.jpg");
		boolean done = false;
		for (int i = 0; i < 100 && !done; i++) {
			Thread.sleep(100);
			boolean[] closed = { false };
			SwingUtilities.invokeAndWait(() -> {
				for (Window window : Window.getWindows())
					if (window instanceof JDialog && window.isShowing() && "Add New Examinees".equals(((JDialog) window).getTitle())
							&& window != dialog) { window.dispose(); closed[0] = true; }
			});
			done = closed[0];
		}
		assertTrue(done, "no 'Process Completed' message");
		assertTrue(Files.size(photo) > 0);
		DatabaseQuery query = new DatabaseQuery("SELECT examinees.firstname, examinees.gender, examinees.image, COUNT(examinee_additional.fkexaminee) FROM examinees"
				+ " LEFT JOIN examinee_additional ON examinee_additional.fkexaminee = examinees.id WHERE examinee_code = 'EX100' GROUP BY examinees.id");
		ResultSet rs = query.getStatement().executeQuery();
		assertTrue(rs.next());
		assertEquals("Ada", rs.getString(1));
		assertEquals(0, rs.getInt(2));
		assertEquals(1, rs.getInt(3));
		assertEquals(1, rs.getInt(4));
		query.close();
		web.stop();
		owner.dispose();
	}

	private static JComboBox<?> gender(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JComboBox && ((JComboBox<?>) child).getItemCount() == 4) return (JComboBox<?>) child;
			JComboBox<?> inner = child instanceof Container ? gender((Container) child) : null;
			if (inner != null) return inner;
		}
		return null;
	}
}
