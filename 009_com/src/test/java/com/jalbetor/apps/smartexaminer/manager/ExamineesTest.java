/*
 * Exercises the examinee screens by calling their listeners and actions on the event thread and
 * answering the dialogs they open through Dialogs. It then checks the database and the files under
 * a temporary web folder. Each of the first two tests deploys its own database, starts a
 * ManagerWebService on port 0 and points an AppUtil URL at that port; in finally it stops the
 * service and disposes every window. The files added to Dialogs.files are the ones the choosers
 * pick, and 100 ms polling loops wait for background work before each assertion. The third test
 * uses only an ImageScaler form and no database.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Executors;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.github.sarxos.webcam.Webcam;
import com.toedter.calendar.JDateChooser;

import managerweb.ManagerWebService;
import webcam.StandInWebcamDriver;

/**
 * Examinees: Add New Examinee with a photo from the Capture Image dialog (stand-in camera) saves
 * the examinee and sends the photo to the web service (stand-in); Update Examinee Details saves a
 * new name; the examinee is mapped to an exam's paper at a time later on the exam's day, a result
 * is cleared, and the examinee is deleted. Link/Import Examinee Images uploads a folder's photos of
 * known examinees (not a transparent one, which has no JPEG form) and tells why a run stopped. Change
 * Image from File takes a picture of at most 500 KB and tells when a file is no picture. Skipped
 * without MariaDB.
 */
class ExamineesTest {
	private static final String DB = "smartexaminer_examineestest";

	/**
	 * Drops both databases, since each of the first two tests deploys its own.
	 */
	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
		StockDatabase.drop(DB + "_2");
	}

	@Test
	void addWithWebcamPhotoUpdateMapClearResultAndDelete() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')");
		Starter.authenticate("admin", "admin");
		// Two threads for the work the listeners hand off.
		AppUtil.executor = Executors.newFixedThreadPool(2);
		Path folder = Files.createTempDirectory("web");
		// Port 0 lets the service take a free port, which getPort() then supplies for the URL.
		ManagerWebService web = new ManagerWebService(0, folder);
		web.start();
		AppUtil.webServiceUrl = "http://127.0.0.1:" + web.getPort() + "/SmartExaminer/mwebservice.php";
		// Installs StandInWebcamDriver, so that Capture Image finds a camera to capture from.
		Webcam.setDriver(new StandInWebcamDriver());
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		Dialogs.start();
		try {
			// The listener is given a modal owner dialog and a tab pane holding one filled form,
			// from which it reads the new examinee.
			PartitionDialog owner = new PartitionDialog(AppUtil.mainFrame, "Add New Examinees", true, 700, 500, false);
			JTabbedPane tabs = new JTabbedPane();
			ImageScaler form = new ImageScaler();
			tabs.addTab("Examinee 1", form);
			SwingUtilities.invokeAndWait(() -> {
				form.codeField.setText("EX100");
				form.passcodeField.setText("pass");
				form.firstNameField.setText("Ada");
				form.lastNameField.setText("Obi");
				Dialogs.find(form, JComboBox.class).setSelectedIndex(2);
			});
			// Queued, so that this thread stays free to press Capture and Save Image in the
			// dialog.
			SwingUtilities.invokeLater(form::openWebcamCapture);
			Dialogs.click("Capture Image", "Capture");
			Dialogs.click("Capture Image", "Save Image");
			// Polls for up to 5 s for the saved picture to reach the form.
			for (int i = 0; i < 50 && form.getImage() == null; i++) Thread.sleep(100);
			assertNotNull(form.getImage());
			SwingUtilities.invokeLater(() -> new AddExamineeListener(tabs, owner).actionPerformed(null));
			Dialogs.await("Process Completed Successfully");
			// count() returns the first column of the first row, here the new examinee's id; the
			// WHERE clause also checks the photo flag and the gender stored by the combo
			// selection.
			long id = StockDatabase.count("SELECT id FROM examinees WHERE examinee_code = 'EX100' AND image = 1 AND gender = 0");
			// The upload lands under avatars/ in the web folder, named by the examinee code.
			assertTrue(Files.size(folder.resolve("avatars/EX100.jpg")) > 0);

			// editExaminee updates this object in place, which the loop below polls for the new
			// first name.
			Examinee examinee = new Examinee(id, "EX100", "pass", "Ada", "", "Obi", "", 0, 0, true, true, "", "");
			SwingUtilities.invokeLater(() -> ExamAndExamineeActions.editExaminee(examinee));
			// editor() returns null until an Edit Examinee dialog is showing.
			for (int i = 0; i < 50 && editor() == null; i++) Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> editor().firstNameField.setText("Adaeze"));
			// The dialog title still has the old name, because the change has not been saved yet.
			Dialogs.click("Edit Examinee - Ada Obi", "Save Changes");
			for (int i = 0; i < 50 && !examinee.getFirstName().equals("Adaeze"); i++) Thread.sleep(100);
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM examinees WHERE firstname = 'Adaeze' AND image = 1"));
			// The exam starts at 09:00 New York time; 14:30 on that day in that zone is assigned.
			LocalDate day = LocalDate.now().plusDays(10);
			// Ten days ahead keeps the exam day in the future, and the named zone carries that
			// day's offset, daylight saving included.
			ZoneId york = ZoneId.of("America/New_York");
			// start_time is stored as the epoch seconds of 09:00 New York time on that day,
			// together with the zone name.
			StockDatabase.run("UPDATE exams SET start_time = " + day.atTime(9, 0).atZone(york).toEpochSecond() + ", start_timezone = 'America/New_York' WHERE id = 3");
			// receive gets the chosen exam ids; here only exam 3.
			SwingUtilities.invokeLater(() -> new ExamineeMapListener(examinee).receive(new long[] { 3 }));
			// The title that mapFirstPaper uses to find the dialog, built from the examinee's
			// toString().
			String title = "Map the Examinee - \"" + examinee + "\" to Exam Papers";
			PaperMappingDialog mapper = null;
			for (int i = 0; i < 600 && mapper == null; i++, Thread.sleep(100)) {
				mapper = (PaperMappingDialog) Arrays.stream(Window.getWindows()).filter(w -> w instanceof PaperMappingDialog && w.isShowing()).findAny().orElse(null);
			}
			// Copied into an effectively final variable, so that the lambda can use it.
			PaperMappingDialog timed = mapper;
			SwingUtilities.invokeAndWait(() -> {
				// The zone combo is set by scanning for the LabeledValue whose value is
				// America/New_York; if nothing matches, the selection stays as it was.
				timed.assignTimeBox.doClick();
				for (int i = 0; i < timed.timeZoneCombo.getItemCount(); i++) {
					if ("America/New_York".equals(((LabeledValue) timed.timeZoneCombo.getItemAt(i)).getValue())) timed.timeZoneCombo.setSelectedIndex(i);
				}
				// The date chooser gets midnight of the day in the system zone, so the calendar
				// date is that day on any machine; the hour and minute come from the combos.
				try {
					((JDateChooser) field("dateChooser").get(timed)).setDate(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
					((JComboBox<?>) field("hourCombo").get(timed)).setSelectedIndex(15);
					((JComboBox<?>) field("minuteCombo").get(timed)).setSelectedIndex(31);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			});
			Dialogs.mapFirstPaper(title);
			// Waits up to 5 s for the paper mapping row to appear.
			for (int i = 0; i < 50 && StockDatabase.count("SELECT COUNT(*) FROM paper_examinee_map") == 0; i++) Thread.sleep(100);
			// Expected 14:30 New York time on the same day, in epoch seconds, so the stored time
			// follows the chosen zone and not the system zone.
			assertEquals(day.atTime(14, 30).atZone(york).toEpochSecond(), StockDatabase.count("SELECT start_time FROM exam_examinee_map WHERE fkexam = 3 AND fkexaminee = " + id));
			// The new mapping's id, found through exam_examinee_map, is the key the report row
			// below points to.
			long mapping = StockDatabase.count("SELECT paper_examinee_map.id FROM paper_examinee_map INNER JOIN exam_examinee_map ON exam_examinee_map.id = fkexam_examinee_map WHERE fkexam = 3 AND fkexaminee = " + id + " AND fkpapers = 5");

			StockDatabase.run("INSERT INTO reports (fkpaper_examinee_map, question_count, answered, score, maximum_score, question_data) VALUES (" + mapping + ", 1, 1, 2, 2, '[]')");
			// clearExamResult takes the exam id and the examinee id; it must remove the report but
			// keep the paper mapping, as the two counts check.
			SwingUtilities.invokeAndWait(() -> ExamAndExamineeActions.clearExamResult(3, id));
			assertEquals(0, StockDatabase.count("SELECT COUNT(*) FROM reports"));
			assertEquals(1, StockDatabase.count("SELECT COUNT(*) FROM paper_examinee_map"));

			// None of the examinee's rows may remain in the three tables, so their counts must sum
			// to zero.
			SwingUtilities.invokeAndWait(() -> ExamAndExamineeActions.completelyDeleteExaminee(examinee));
			assertEquals(0, StockDatabase.count("SELECT COUNT(*) FROM examinees") + StockDatabase.count("SELECT COUNT(*) FROM exam_examinee_map")
					+ StockDatabase.count("SELECT COUNT(*) FROM paper_examinee_map"));
		} finally {
			web.stop();
			// Disposes every window on the event thread even when the test fails, so later tests
			// start without leftover dialogs.
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		}
	}

	@Test
	void linkImagesFromAFolder() throws Exception {
		// A separate database in which both examinees start with image = 0.
		StockDatabase.deploy(DB + "_2", "INSERT INTO examinees (id, examinee_code, firstname, lastname, image) VALUES (7, 'EX007', 'Ada', 'Obi', 0), (8, 'EX008', 'Tunde', 'Bello', 0)");
		Starter.authenticate("admin", "admin");
		Path web = Files.createTempDirectory("web"), photos = Files.createTempDirectory("photos");
		// EX007 is an opaque 300x200 PNG, EX009 is a one-byte file for a code with no examinee,
		// and EX008 is a 256x256 PNG with an alpha channel.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photos.resolve("EX007.png").toFile());
		Files.write(photos.resolve("EX009.jpg"), new byte[] { 1 });
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", photos.resolve("EX008.png").toFile());
		ManagerWebService server = new ManagerWebService(0, web);
		server.start();
		// This test points serverUrl, not webServiceUrl, at the service.
		AppUtil.serverUrl = "http://127.0.0.1:" + server.getPort() + "/SmartExaminer";
		SwingUtilities.invokeAndWait(() -> AppUtil.mainFrame = new MainFrame());
		Dialogs.start();
		try {
			Dialogs.files.add(photos.toFile());
			// Creating the dialog opens it, so it is built on the event thread.
			SwingUtilities.invokeLater(ImageLinkDialog::new);
			Dialogs.click("Link/Import Examinee Images", "Browse...");
			// Polls until the directory field shows the folder chosen through Browse.
			for (int i = 0; i < 50 && folderChosen() == null; i++) Thread.sleep(100);
			Dialogs.click("Link/Import Examinee Images", "Start");
			// Polls for up to 10 s for the first linked photo.
			for (int i = 0; i < 100 && StockDatabase.count("SELECT COUNT(*) FROM examinees WHERE image = 1") == 0; i++) Thread.sleep(100);
			// Only EX007 ends with image = 1: EX009 matches no examinee, and EX008's transparent
			// picture is not converted.
			assertEquals(7, StockDatabase.count("SELECT id FROM examinees WHERE image = 1"));
			// The 300x200 picture is stored 256 pixels wide, so it was scaled before the upload.
			assertEquals(256, javax.imageio.ImageIO.read(web.resolve("avatars/EX007.jpg").toFile()).getWidth());
			assertFalse(Files.exists(web.resolve("avatars/EX008.jpg"))); // a transparent picture has no JPEG form
			// The chosen folder is gone by the next Start: the run ends with its reason shown.
			Dialogs.await("successfully processed and linked");
			// The folder is emptied first, because Files.delete fails on a directory that is not
			// empty.
			for (File photo : photos.toFile().listFiles()) photo.delete();
			Files.delete(photos);
			Dialogs.click("Link/Import Examinee Images", "Start");
			Dialogs.await("Process Terminated [Reason: ");
		} finally {
			server.stop();
			SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
		}
	}

	@Test
	void changeImageFromAFileRefusesOneOver500KB() throws Exception {
		Path folder = Files.createTempDirectory("photos");
		File photo = folder.resolve("ada.png").toFile(), large = folder.resolve("large.gif").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
		// 600 KB of zeros under a .gif name goes over the size limit regardless of its content.
		Files.write(large.toPath(), new byte[600 * 1024]);
		ImageScaler form = new ImageScaler();
		Dialogs.start();
		// Each file chooser that opens takes the next file from this queue.
		Dialogs.files.add(large);
		SwingUtilities.invokeLater(form::chooseImageFile);
		Dialogs.await("The Selected File is too large. File Size should be at most 500KB");
		assertEquals(null, form.getImage());
		// Three bytes under a .jpg name pass the size check but cannot be read as a picture.
		File broken = folder.resolve("broken.jpg").toFile();
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		Dialogs.files.add(broken);
		SwingUtilities.invokeLater(form::chooseImageFile);
		Dialogs.await("The Selected Image could not be read.");
		assertEquals(null, form.getImage());
		Dialogs.files.add(photo);
		SwingUtilities.invokeLater(form::chooseImageFile);
		for (int i = 0; i < 50 && form.getImage() == null; i++) Thread.sleep(100);
		// The 400x300 picture comes back 256 by 256.
		assertEquals(256, form.getImage().getWidth());
		assertEquals(256, form.getImage().getHeight());
	}

	/**
	 * Returns the directory field of any open ImageLinkDialog, or null while the field is empty or
	 * no such window exists.
	 */
	private static String folderChosen() {
		for (Window window : Window.getWindows()) {
			if (window instanceof ImageLinkDialog && !((ImageLinkDialog) window).directoryField.getText().isEmpty()) return ((ImageLinkDialog) window).directoryField.getText();
		}
		return null;
	}

	/**
	 * Returns the ImageScaler inside a showing dialog whose title starts with Edit Examinee, or
	 * null.
	 */
	private static ImageScaler editor() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof PartitionDialog && ((PartitionDialog) window).getTitle().startsWith("Edit Examinee")) return Dialogs.find((PartitionDialog) window, ImageScaler.class);
		}
		return null;
	}

	/**
	 * Opens private fields of PaperMappingDialog to reflection.
	 */
	private static java.lang.reflect.Field field(String name) throws ReflectiveOperationException {
		java.lang.reflect.Field field = PaperMappingDialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
