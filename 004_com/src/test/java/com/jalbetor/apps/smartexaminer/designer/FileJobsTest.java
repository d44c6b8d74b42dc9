/*
 * Exercises the designer's file jobs through the real dialogs. Setup runs the Starter steps,
 * builds a frame, and saves a project whose first exam carries a code, a branding colour and
 * image, an audio reference in its description, exam-wide integration values and two settings.
 * Later tests reopen, import or export from that saved file. Dialogs are modal, so actions are
 * started with invokeLater, and the helpers poll the open windows for a dialog by title, press a
 * button found by its text, or pick a file in a chooser. awaitProjectFile checks that every value
 * saved in setup comes back. All tests share one frame and one temporary folder, and most start
 * from an empty project.
 */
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

/** Open by drop and by first argument (exam details, banner and audio come back), Quit's question, Export Exam read back by Import Papers and Import Exams of it and of the saved project (the exam's and paper's start times too), the checks of a file, title and code, Help without a browser. */
class FileJobsTest {

	static File dir, saved;

	@BeforeAll
	static void savedProject() throws Exception {
		// AppState.splashWindow is assigned before completeStartup runs.
		AppState.splashWindow = new SplashWindow("files/images/designer-splash.png");
		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		Starter.locateImageFolder();
		Starter.loadStyleSheet();
		Starter.completeStartup();
		// One temporary folder holds the saved project, the banner, the audio file and every file
		// the tests write. The close step deletes it recursively.
		dir = Files.createTempDirectory("smexjobs").toFile();
		saved = new File(dir, "jobs.smexproj");
		File banner = new File(dir, "banner.png");
		// A blank 300 by 80 RGB PNG is used as the exam's branding image.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 80, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", banner);
		java.net.URL bannerUrl = banner.toURI().toURL();
		File tone = new File(dir, "tone.wav");
		// 16000 zero bytes at 8000 Hz, 16-bit mono, make 8000 two-byte frames. That is one second
		// of silence, written as WAVE.
		javax.sound.sampled.AudioSystem.write(new javax.sound.sampled.AudioInputStream(new java.io.ByteArrayInputStream(new byte[16000]),
				new javax.sound.sampled.AudioFormat(8000f, 16, 1, true, false), 8000), javax.sound.sampled.AudioFileFormat.Type.WAVE, tone);
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame = new DesignerFrame();
			ProjectController.newProject();
		});
		// This is a separate task, so the project that newProject made is already in place before
		// its first exam is read.
		SwingUtilities.invokeAndWait(() -> {
			Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
			exam.setExamCode("J1");
			exam.setBrandingColor(new java.awt.Color(0x336699));
			exam.setBrandingImage(bannerUrl);
			// The description refers to the audio file by path. awaitProjectFile later checks that
			// the path found after reopening names an existing file.
			exam.setDescription("<audio identifier=\"a1\" file=\"" + tone + "\"></audio>");
			exam.getIntegration().setExamWide(true);
			exam.getIntegration().getExamWideRow().setUrl("https://school.example/api");
			exam.getIntegration().getExamWideRow().setKey("K1");
			exam.getIntegration().getExamWideRow().setSecret("S1");
			// Settings row 0 is set to SERVER_CONTROLLED and row 2 to "Yes". awaitProjectFile
			// reads both back from column 1.
			exam.getSettings().setValue(0, PaperFlow.SERVER_CONTROLLED);
			exam.getSettings().setValue(2, "Yes");
			// With the file already set, saveProject(false) writes to it, and no chooser is
			// awaited here.
			AppState.frame.getProject().setFile(saved);
			ProjectController.saveProject(false);
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> AppState.frame.dispose());
		AppState.deleteRecursively(dir);
	}

	/**
	 * Polls every 100 ms, up to 200 times or about 20 seconds, for a showing JDialog with exactly
	 * this title. If none appears, the test fails with the title in the message.
	 */
	static JDialog await(String title) throws Exception {
		for (int i = 0; i < 200; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog d && d.isShowing() && title.equals(d.getTitle())) {
					return d;
				}
			}
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Starts the action on the event thread, answers the dialog titled so with the button, and returns its message. */
	static String answer(String title, String button, Runnable action) throws Exception {
		// invokeLater is used rather than invokeAndWait, because the action opens a modal dialog
		// and would block this thread until the dialog is answered.
		SwingUtilities.invokeLater(action);
		// A JOptionPane dialog holds the option pane as the first child of its content pane.
		JOptionPane pane = (JOptionPane) await(title).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> click(pane, button));
		// The message is read after the click. A message that is not a string is turned into text
		// with String.valueOf.
		return String.valueOf(pane.getMessage());
	}

	/** Starts the action, and picks the file in the file chooser titled so. */
	static void choose(String title, File file, Runnable action) throws Exception {
		SwingUtilities.invokeLater(action);
		// The file chooser dialog is read the same way, as the first child of its content pane.
		javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) await(title).getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(() -> {
			// approveSelection accepts the chooser as if its approve button had been pressed with
			// this file.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * Searches depth first through every nested container and clicks every button whose text
	 * matches exactly. If nothing matches, it does nothing.
	 */
	static void click(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton b && text.equals(b.getText())) {
				b.doClick();
			} else if (child instanceof java.awt.Container inner) {
				click(inner, text);
			}
		}
	}

	/** A new empty project, the changed one (Quit's test) given up without the save question. */
	static void emptyProject() {
		// Clearing the modified flag first means resetProject(false) finds no changes, so no save
		// question opens.
		AppState.frame.getProject().setModified(false);
		ProjectController.resetProject(false);
	}

	/**
	 * The caller does not wait for the open to finish, so this polls for up to about 20 seconds
	 * for the frame's project to report the file. An empty task then lets queued UI work finish
	 * before the checks.
	 */
	static void awaitProjectFile(File file) throws Exception {
		for (int i = 0; i < 200 && !file.equals(AppState.frame.getProject().getFile()); i++) {
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(file, AppState.frame.getProject().getFile());
		Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
		assertEquals("J1", exam.getExamCode());
		assertEquals(new java.awt.Color(0x336699), exam.getBrandingColor());
		// The branding image must resolve to an existing file, not just keep a URL.
		assertTrue(new File(exam.getBrandingImage().toURI()).isFile(), exam.getBrandingImage().toString());
		// Takes the first file="..." value in the description and checks that it names an existing
		// file.
		java.util.regex.Matcher audio = java.util.regex.Pattern.compile("file=\"([^\"]+)\"").matcher(exam.getDescription());
		assertTrue(audio.find() && new File(audio.group(1)).isFile(), exam.getDescription());
		// The three integration values are joined with spaces and compared in one assert, so a
		// failure shows all three.
		assertEquals("https://school.example/api K1 S1", exam.getIntegration().getExamWideRow().getFirstValue() + " "
				+ exam.getIntegration().getExamWideRow().getSecondValue() + " " + exam.getIntegration().getExamWideRow().getThirdValue());
		assertEquals(PaperFlow.SERVER_CONTROLLED, exam.getSettings().getValue(0, 1));
		assertEquals("Yes", exam.getSettings().getValue(2, 1));
	}

	@Test
	void droppedFileAndFirstArgumentOpenTheProject() throws Exception {
		// Emptying the project first means awaitProjectFile can only pass if the drop really
		// opened the saved file.
		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		// The drop event is subclassed so that no real drag is needed. It reports the file-list
		// flavour, ignores accept and complete, and hands over a list holding only the saved
		// project.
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
		// drop is called directly on the right panel.
		SwingUtilities.invokeAndWait(() -> AppState.frame.getRightPanel().drop(drop));
		awaitProjectFile(saved);

		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		// The second route sets a startup file path, which StartupOpener reads when it runs.
		Starter.startupFilePath = saved.getPath();
		SwingUtilities.invokeAndWait(() -> new StartupOpener(AppState.frame).run());
		awaitProjectFile(saved);
	}

	@Test
	void quitAsksToSaveAChangedProject() throws Exception {
		// Marking the project edited gives Quit a change to ask about. Cancel must leave the
		// project open and still modified.
		SwingUtilities.invokeAndWait(ProjectController::markProjectEdited);
		String message = answer("Save Project?", "Cancel", ProjectController::exitApplication);
		assertTrue(message.contains("save the Project before quitting"), message);
		assertTrue(AppState.frame.getProject().isModified());
	}

	@Test
	void newProjectKeepsTheChangedProjectWhenItsSaveIsCancelled() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			emptyProject();
			ProjectController.markProjectEdited();
		});
		Object project = AppState.frame.getProject();
		// After Yes, a Save Project chooser is expected. Cancelling it must keep the same project
		// object and its modified flag.
		answer("Save Changes?", "Yes", ProjectController::newProject);
		javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) await("Save Project").getContentPane().getComponent(0);
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(project, AppState.frame.getProject());
		assertTrue(AppState.frame.getProject().isModified());
	}

	@Test
	void newerVersionWarnsAndForeignFileIsRefused() throws Exception {
		// Builds a copy of the saved project with a single data.txt entry. That entry is
		// decrypted, given version 5.0.0, and encrypted again with the same encryptor.
		File newer = new File(dir, "newer.smexproj");
		BasicTextEncryptor encryptor = new BasicTextEncryptor();
		encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
		try (ZipFile zip = new ZipFile(saved); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(newer))) {
			JSONObject data = new JSONObject(encryptor.decrypt(new String(zip.getInputStream(zip.getEntry("data.txt")).readAllBytes())));
			out.putNextEntry(new ZipEntry("data.txt"));
			out.write(encryptor.encrypt(data.put("version", "5.0.0").toString()).getBytes());
		}
		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		// Answering No to the warning leaves the project without a file, which shows the load went
		// no further.
		String warning = answer("Compatibility Warning", "No", () -> ProjectController.loadProject(newer));
		assertTrue(warning.contains("higher version"), warning);
		assertNull(AppState.frame.getProject().getFile());

		// Plain text saved under the project extension must be refused with exactly this message.
		File foreign = new File(dir, "notes.smexproj");
		Files.writeString(foreign.toPath(), "plain notes");
		String refusal = answer("Invalid Format", "OK", () -> ProjectController.loadProject(foreign));
		assertEquals("The Selected File's Structure does not match the File's extension.", refusal);

		File tmp = new File(System.getProperty("java.io.tmpdir")); // Import Exams of it leaves no extraction folder behind
		// Records the temporary folder's entries whose names start with SMEXCTD. The same names
		// are compared after the failed import.
		java.util.Set<String> before = java.util.Set.of(tmp.list((d, name) -> name.startsWith("SMEXCTD")));
		choose("Choose Project/Questions File", foreign, ProjectController::importExams);
		// Answers the Invalid Format dialog opened by the import. The empty action only starts the
		// wait.
		answer("Invalid Format", "OK", () -> { });
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(before, java.util.Set.of(tmp.list((d, name) -> name.startsWith("SMEXCTD"))));
	}

	/**
	 * Finds the field on the given class rather than on the owner's runtime class, then sets the
	 * text of the text component it holds.
	 */
	static void setField(Object owner, Class<?> type, String name, String text) throws Exception {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		((javax.swing.text.JTextComponent) field.get(owner)).setText(text);
	}

	@Test
	void emptyTitleIsNotTakenAndEmptyCodeStopsTheExport() throws Exception {
		// emptyProject followed by addExam leaves one fresh exam, which the asserts expect to be
		// titled "Untitled Exam".
		SwingUtilities.invokeAndWait(() -> {
			emptyProject();
			ProjectController.addExam();
		});
		SwingUtilities.invokeAndWait(() -> { });
		Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
		SwingUtilities.invokeAndWait(() -> {
			DesignIcons.refreshViews(exam);
			try {
				Object details = AppState.frame.getRightPanel().getExamSettingsPanel();
				// A one-space title and an empty code are typed, and stopEditing must keep the old
				// title. The later "#!" title must be kept out the same way.
				setField(details, com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel.class, "titleField", " ");
				setField(details, com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel.class, "codeField", "");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			exam.stopEditing();
		});
		assertEquals("Untitled Exam", exam.getTitle());
		SwingUtilities.invokeAndWait(() -> {
			try {
				setField(AppState.frame.getRightPanel().getExamSettingsPanel(), com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel.class, "titleField", "#!");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			exam.stopEditing();
		});
		assertEquals("Untitled Exam", exam.getTitle());
		// The empty code must stop the export with a message naming the exam.
		String refusal = answer("Exam Code Missing", "OK", () -> ProjectController.exportPackage(false));
		assertTrue(refusal.contains("Exam Code for the Exam - 'Untitled Exam' cannot be empty"), refusal);
	}

	@Test
	void contactUsShowsTheAddressWhenNoBrowserOpens() throws Exception {
		// contactUsItem is a private field of DocumentController, read from ProjectController.lc.
		// Clicking it must show a message that contains the contact address.
		java.lang.reflect.Field item = DocumentController.class.getDeclaredField("contactUsItem");
		item.setAccessible(true);
		String message = answer("Contact us", "OK", ((AbstractButton) item.get(ProjectController.lc))::doClick);
		assertTrue(message.contains("www.quillbyte.example/contact"), message);
	}

	@Test
	void exportedExamComesBackThroughImportPapersAndImportExams() throws Exception {
		File smex = new File(dir, "export.smex");
		// The exam is built with the exam settings panel as its form. Inside the next task,
		// emptyProject runs before the exam is filled and put in the tree.
		Exam exam = new Exam("Exported", "About it", "Answer all", 0L, AppState.frame.getRightPanel().getExamSettingsPanel());
		SwingUtilities.invokeAndWait(() -> {
			emptyProject();
			exam.setExamCode("X1");
			exam.setRequired(true); // next year, March, 15, 09:30, Africa/Lagos
			exam.setYearIndex(2);
			exam.setMonthIndex(3);
			exam.setDayIndex(15);
			exam.setHourIndex(10);
			exam.setMinuteIndex(31);
			exam.setTimeZoneIndex(30);
			DesignPaper paper = new DesignPaper("Paper 1", "", "", 0L, exam);
			exam.addPaper(paper);
			paper.setRequired(true); // next year, March, 15, 10:00, Africa/Lagos
			paper.setYearIndex(2);
			paper.setMonthIndex(3);
			paper.setDayIndex(15);
			paper.setHourIndex(11);
			paper.setMinuteIndex(1);
			paper.setTimeZoneIndex(30);
			MultipleChoiceQuestion question = new MultipleChoiceQuestion("Question 1", paper.getDefaultSection());
			question.instruction = "Pick one";
			question.questionText = "Two and two make?";
			question.options.clear();
			question.options.addAll(List.of("1", "2", "3", "4"));
			question.settings.correctOption = "D";
			paper.addQuestion(question);
			// Paper settings rows 0 and 2 are set as the strings "90" and "1". The import must
			// give them back as the integers 90 and 1.
			paper.getSettings().setValueAt(0, "90");
			paper.getSettings().setValueAt(2, "1");
			AppState.frame.getExplorer().refreshExamSubtree(exam);
		});
		SwingUtilities.invokeAndWait(() -> DesignIcons.refreshViews(exam));
		// Export opens a Save Export File chooser and then a File Saved! message, and both are
		// answered in order.
		choose("Save Export File", smex, () -> ProjectController.exportPackage(false));
		answer("File Saved!", "OK", () -> { });
		// The same project is also saved as timed.smexproj, which is the second source for Import
		// Exams below.
		File project = new File(dir, "timed.smexproj");
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getProject().setFile(project);
			ProjectController.saveProject(false);
		});

		// Import Papers is a private menu item. It opens a chooser, then a selection dialog in
		// which Select All and Import Selected are pressed.
		java.lang.reflect.Field item = DesignIcons.class.getDeclaredField("importPapersItem");
		item.setAccessible(true);
		choose("Choose Project File", smex, ((AbstractButton) item.get(AppState.frame.getExplorer()))::doClick);
		JDialog selection = await("Import Papers from File");
		SwingUtilities.invokeAndWait(() -> {
			click(selection.getContentPane(), "Select All");
			click(selection.getContentPane(), "Import Selected");
		});
		SwingUtilities.invokeAndWait(() -> { });
		// The imported paper joins the exam after the original, at index 1.
		assertEquals(2, exam.getPapers().size());
		DesignPaper imported = (DesignPaper) exam.getPapers().get(1);
		assertTrue(imported.getQuestionArray()[0].getQuestionText().contains("Two and two make?"), imported.getQuestionArray()[0].getQuestionText());
		assertEquals(List.of(90, 1), List.of(imported.getSettings().getValueAt(0, 1), imported.getSettings().getValueAt(2, 1)));

		// Both the .smex export and the saved .smexproj project must round-trip the timing indexes
		// of the exam and its paper. Each one is imported into an empty project and then exported
		// again.
		for (File file : List.of(smex, project)) {
			SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
			choose("Choose Project/Questions File", file, ProjectController::importExams);
			JDialog exams = await("Import Exams from Project File");
			SwingUtilities.invokeAndWait(() -> {
				click(exams.getContentPane(), "Select All");
				click(exams.getContentPane(), "Import Selected");
			});
			SwingUtilities.invokeAndWait(() -> { });
			Exam back = (Exam) AppState.frame.getProject().getExams().getLast();
			DesignPaper backPaper = back.toPaperArray()[0];
			assertEquals(List.of(true, 2, 3, 15, 10, 31, 30), List.of(back.isRequired(), back.getYearIndex(), back.getMonthIndex(),
					back.getDayIndex(), back.getHourIndex(), back.getMinuteIndex(), back.getTimeZoneIndex()));
			assertEquals(List.of(true, 2, 3, 15, 11, 1, 30), List.of(backPaper.isRequired(), backPaper.getYearIndex(), backPaper.getMonthIndex(),
					backPaper.getDayIndex(), backPaper.getHourIndex(), backPaper.getMinuteIndex(), backPaper.getTimeZoneIndex()));
			File again = new File(dir, file.getName() + ".smex");
			SwingUtilities.invokeAndWait(() -> DesignIcons.refreshViews(back));
			choose("Save Export File", again, () -> ProjectController.exportPackage(false));
			answer("File Saved!", "OK", () -> { });
			// The re-export must write the same exam and first-paper startTime values as the first
			// export, compared as one string.
			assertEquals(startTime(smex), startTime(again));
		}
	}

	/** The exam's and its first paper's startTime. */
	static String startTime(File smex) throws Exception {
		// Reads data.txt from the zip, decrypts it with the same encryptor settings as the version
		// test, and returns the two start times separated by a space.
		BasicTextEncryptor encryptor = new BasicTextEncryptor();
		encryptor.setPassword("ENCRYPTION_PASSWORD_PLACEHOLDER");
		try (ZipFile zip = new ZipFile(smex)) {
			JSONObject exam = new JSONObject(encryptor.decrypt(new String(zip.getInputStream(zip.getEntry("data.txt")).readAllBytes())));
			return exam.getLong("startTime") + " " + exam.getJSONArray("papers").getJSONObject(0).getLong("startTime");
		}
	}

	@Test
	void rawContentExportedFromOneFieldImportsIntoAnotherOfAReopenedProjectAndIsSaved() throws Exception {
		// Bold text and an image of the banner are exported from one editor's WYSIWYG component.
		// They are then imported into a second editor after the saved project has been reopened.
		File raw = new File(dir, "part.smexraw");
		net.meldezo.tantlinger.shef.HTMLEditorPane[] fields = new net.meldezo.tantlinger.shef.HTMLEditorPane[2];
		SwingUtilities.invokeAndWait(() -> {
			fields[0] = new net.meldezo.tantlinger.shef.HTMLEditorPane();
			fields[1] = new net.meldezo.tantlinger.shef.HTMLEditorPane();
			fields[0].setText("<b>Raw</b> part <img src=\"" + new File(dir, "banner.png").toURI() + "\">");
		});
		choose("Export Raw Content", raw, () -> ProjectController.exportRaw(fields[0].getWysiwygEditor()));
		answer("File Saved!", "OK", () -> { });
		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		SwingUtilities.invokeAndWait(() -> ProjectController.loadProject(saved));
		awaitProjectFile(saved);
		choose("Import Raw Content", raw, () -> ProjectController.importRaw(fields[1].getWysiwygEditor()));
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(fields[1].getText().contains("<b>Raw</b> part"), fields[1].getText());
		// The imported content must be a fragment, not a whole document with html or body tags.
		assertTrue(!fields[1].getText().contains("<body") && !fields[1].getText().contains("<html"), fields[1].getText());
		// Waits again so the saved project is in place before its instruction is set and saved.
		awaitProjectFile(saved);
		SwingUtilities.invokeAndWait(() -> {
			((Exam) AppState.frame.getProject().getExams().getFirst()).setInstruction(fields[1].getText());
			ProjectController.saveProject(false);
		});
		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		SwingUtilities.invokeAndWait(() -> ProjectController.loadProject(saved));
		awaitProjectFile(saved);
		String instruction = ((Exam) AppState.frame.getProject().getExams().getFirst()).getInstruction();
		java.util.regex.Matcher image = java.util.regex.Pattern.compile("src=\"(file:[^\"]+)\"").matcher(instruction);
		// After saving and reopening, the img src must be a file: URI that names an existing file.
		assertTrue(image.find() && new File(new java.net.URI(image.group(1))).isFile(), instruction);
	}

	@Test
	void imageWithoutExtensionIsSavedWithTheProject() throws Exception {
		// The copied image has no extension. After it is saved in a new project file and reopened,
		// its src must still point at an existing file.
		File picture = new File(dir, "picture"), project = new File(dir, "picture.smexproj");
		Files.copy(new File(dir, "banner.png").toPath(), picture.toPath());
		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		SwingUtilities.invokeAndWait(() -> ProjectController.loadProject(saved));
		awaitProjectFile(saved);
		SwingUtilities.invokeAndWait(() -> {
			((Exam) AppState.frame.getProject().getExams().getFirst()).setInstruction("<img src=\"" + picture.toURI() + "\">");
			AppState.frame.getProject().setFile(project);
			ProjectController.saveProject(false);
		});
		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		SwingUtilities.invokeAndWait(() -> ProjectController.loadProject(project));
		awaitProjectFile(project);
		String instruction = ((Exam) AppState.frame.getProject().getExams().getFirst()).getInstruction();
		java.util.regex.Matcher image = java.util.regex.Pattern.compile("src=\"(file:[^\"]+)\"").matcher(instruction);
		assertTrue(image.find() && new File(new java.net.URI(image.group(1))).isFile(), instruction);
	}

	@Test
	void symbolAndExpressionTemplateGoIntoTheField() throws Exception {
		// While the dialogs are used, databasePath names a copy in the temporary folder. It is
		// restored before the asserts.
		String database = AppState.databasePath;
		AppState.databasePath = Files.copy(new File(database).toPath(), new File(dir, "symbols.db3").toPath()).toString();
		net.meldezo.tantlinger.shef.HTMLEditorPane[] field = new net.meldezo.tantlinger.shef.HTMLEditorPane[1];
		SwingUtilities.invokeAndWait(() -> field[0] = new net.meldezo.tantlinger.shef.HTMLEditorPane());
		// Toolbar buttons are found by their text: the Omega sign opens symbols and "f(x)" opens
		// the expression templates.
		SwingUtilities.invokeLater(() -> click(field[0].getToolBar(), "\u03a9"));
		JDialog symbols = await("Insert Symbols");
		SwingUtilities.invokeAndWait(() -> {
			click(symbols.getContentPane(), "\u03b2");
			symbols.dispose();
		});
		SwingUtilities.invokeLater(() -> click(field[0].getToolBar(), "f(x)"));
		JDialog templates = await("Insert Sample Expression Templates");
		SwingUtilities.invokeAndWait(() -> {
			// AppState.buttons[1] picks a template before Insert is pressed. The assert expects
			// its HTML to contain <sup>n</sup>.
			AppState.buttons[1].doClick();
			click(templates.getContentPane(), "Insert");
		});
		SwingUtilities.invokeAndWait(() -> { });
		AppState.databasePath = database;
		javax.swing.text.Document text = field[0].getWysiwygEditor().getDocument();
		// The symbol is checked in the document's plain text, and the template is checked in the
		// HTML.
		assertTrue(text.getText(0, text.getLength()).contains("\u03b2"), text.getText(0, text.getLength()));
		assertTrue(field[0].getText().contains("<sup>n</sup>"), field[0].getText());
	}

	@Test
	void deleteMultipleQuestionsRemovesTheTickedOnes() throws Exception {
		// The paper is made with no owner. setOwner ties it to the new exam before its subtree is
		// added.
		DesignPaper paper = new DesignPaper("Several", "", "", 0L, null);
		SwingUtilities.invokeAndWait(FileJobsTest::emptyProject);
		SwingUtilities.invokeAndWait(ProjectController::addExam);
		SwingUtilities.invokeAndWait(() -> {
			Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
			paper.setOwner(exam);
			AppState.frame.getExplorer().refreshPaperSubtree(exam, paper);
			for (int i = 0; i < 3; i++) {
				DesignIcons.addNewQuestion(paper, new MultipleChoiceQuestion("Question", paper.getDefaultSection()));
			}
		});
		SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().tree.setSelectionPath(
				new javax.swing.tree.TreePath(AppState.frame.getExplorer().findNode(paper.getQuestionArray()[0]).getPath())));
		java.lang.reflect.Field item = DesignIcons.class.getDeclaredField("deleteMultipleQuestionsItem");
		item.setAccessible(true);
		// Both steps use invokeLater, because the selection dialog and the confirmation that
		// follows are each modal.
		SwingUtilities.invokeLater(((AbstractButton) item.get(AppState.frame.getExplorer()))::doClick);
		JDialog selection = await("Delete Multiple Questions");
		SwingUtilities.invokeLater(() -> {
			click(selection.getContentPane(), "Select All");
			click(selection.getContentPane(), "Delete Selected");
		});
		// The confirmation is answered Yes. Its message must count all three questions.
		String question = answer("Confirm Delete Questions", "Yes", () -> { });
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(question.contains("3 Questions"), question);
		assertEquals(0, paper.getQuestionArray().length);
	}
}
