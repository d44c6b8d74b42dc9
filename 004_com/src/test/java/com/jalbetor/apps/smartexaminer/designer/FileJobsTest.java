package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Open by dropping a file and by the first argument, Quit's save question, and the loader's checks of a file. */
class FileJobsTest {

	static File dir, saved;

	@BeforeAll
	static void savedProject() throws Exception {
		AppState.splashWindow = new SplashWindow("files/images/designer-splash.png");
		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		Starter.locateImageFolder();
		Starter.loadStyleSheet();
		AppState.ensureTempDir();
		AppState.ensureSecondTempDir();
		dir = Files.createTempDirectory("smexjobs").toFile();
		saved = new File(dir, "jobs.smexproj");
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame = new DesignerFrame();
			ProjectController.newProject();
		});
		SwingUtilities.invokeAndWait(() -> {
			((Exam) AppState.frame.getProject().getExams().getFirst()).setExamCode("J1");
			AppState.frame.getProject().setFile(saved);
			ProjectController.saveProject(false);
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> AppState.frame.dispose());
	}

	/** Starts the action on the event thread, answers the dialog titled so with the button, and returns its message. */
	static String answer(String title, String button, Runnable action) throws Exception {
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 200; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog d && d.isShowing() && title.equals(d.getTitle())) {
					JOptionPane pane = (JOptionPane) d.getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(() -> click(pane, button));
					return String.valueOf(pane.getMessage());
				}
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	static void click(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton b && text.equals(b.getText())) {
				b.doClick();
			} else if (child instanceof java.awt.Container inner) {
				click(inner, text);
			}
		}
	}

	static void awaitProjectFile(File file) throws Exception {
		for (int i = 0; i < 200 && !file.equals(AppState.frame.getProject().getFile()); i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(file, AppState.frame.getProject().getFile());
		assertEquals("J1", ((Exam) AppState.frame.getProject().getExams().getFirst()).getExamCode());
	}

	@Test
	void droppedFileAndFirstArgumentOpenTheProject() throws Exception {
		SwingUtilities.invokeAndWait(() -> ProjectController.resetProject(false));
		DropTargetDropEvent drop = new DropTargetDropEvent(new DropTarget(new JPanel(), null).getDropTargetContext(),
				new Point(), DnDConstants.ACTION_LINK, DnDConstants.ACTION_LINK) {
			public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
			public void acceptDrop(int action) { }
			public void dropComplete(boolean success) { }
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { DataFlavor.javaFileListFlavor }; }
					public boolean isDataFlavorSupported(DataFlavor flavor) { return true; }
					public Object getTransferData(DataFlavor flavor) { return List.of(saved); }
				};
			}
		};
		SwingUtilities.invokeAndWait(() -> AppState.frame.getRightPanel().drop(drop));
		awaitProjectFile(saved);

		SwingUtilities.invokeAndWait(() -> ProjectController.resetProject(false));
		Starter.startupFilePath = saved.getPath();
		SwingUtilities.invokeAndWait(() -> new StartupOpener(AppState.frame).run());
		awaitProjectFile(saved);
	}

	@Test
	void quitAsksToSaveAChangedProject() throws Exception {
		SwingUtilities.invokeAndWait(ProjectController::markProjectEdited);
		String message = answer("Save Project?", "Cancel", ProjectController::exitApplication);
		assertTrue(message.contains("save the Project before quitting"), message);
		assertTrue(AppState.frame.getProject().isModified());
	}

	@Test
	void newerVersionWarnsAndForeignFileIsRefused() throws Exception {
		File newer = new File(dir, "newer.smexproj");
		BasicTextEncryptor encryptor = new BasicTextEncryptor();
		encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
		try (ZipFile zip = new ZipFile(saved); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(newer))) {
			JSONObject data = new JSONObject(encryptor.decrypt(new String(zip.getInputStream(zip.getEntry("data.txt")).readAllBytes())));
			out.putNextEntry(new ZipEntry("data.txt"));
			out.write(encryptor.encrypt(data.put("version", "5.0.0").toString()).getBytes());
		}
		SwingUtilities.invokeAndWait(() -> ProjectController.resetProject(false));
		String warning = answer("Compatibility Warning", "No", () -> ProjectController.loadProject(newer));
		assertTrue(warning.contains("higher version"), warning);
		assertNull(AppState.frame.getProject().getFile());

		File foreign = new File(dir, "notes.smexproj");
		Files.writeString(foreign.toPath(), "plain notes");
		String refusal = answer("Invalid Format", "OK", () -> ProjectController.loadProject(foreign));
		assertEquals("The Selected File's Structure does not match the File's extension.", refusal);
	}
}
