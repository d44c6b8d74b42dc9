/*
 * Drives the designer end to end on the event thread. A one-time setup builds the frame, a new
 * project and a paper in the project's first exam. The tests then import a Word file through the
 * question wizard, edit a multiple-choice option, build a select-and-place design, and export an
 * online exam. The answering helper runs a job while a background thread answers the modal dialogs
 * it opens. find, field, click, press and mouse reach components and private fields by search and
 * reflection. The static exam and paper are created once and used by more than one test.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionItemEntryView;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.LeftPanel;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;

/** Paper jobs on a new project: the question-file wizard, the multiple-choice editor, the select-and-place design, Export Exam for Online. */
class PaperJobsTest {

	/**
	 * JUnit fills this static temporary directory once for the class; the Word file and the
	 * exported package are written into it.
	 */
	@TempDir
	static Path dir;
	static Exam exam;
	static DesignPaper paper;

	/**
	 * The database, image folder and style sheet are set up before the frame exists. The frame and
	 * project are built in one event-thread task, and the project's first exam is read in a later
	 * task, after that first task has finished.
	 */
	@BeforeAll
	static void newProject() throws Exception {
		AppState.splashWindow = new SplashWindow("files/images/designer-splash.png");
		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		Starter.locateImageFolder();
		Starter.loadStyleSheet();
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame = new DesignerFrame();
			ProjectController.newProject();
		});
		SwingUtilities.invokeAndWait(() -> {
			exam = (Exam) AppState.frame.getProject().getExams().getFirst();
			paper = new DesignPaper("Paper 1", "", "", 0L, exam);
			AppState.frame.getExplorer().refreshPaperSubtree(exam, paper);
		});
		// An empty task: invokeAndWait returns only after every event posted before it has run, so
		// the tests start with the queue drained.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> AppState.frame.dispose());
	}

	/**
	 * A task that may throw checked exceptions, unlike Runnable, so answering can catch them on
	 * the event thread and rethrow them on the test thread.
	 */
	interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs the job on the event thread and answers the modal dialogs it opens, within 30 s: a file
	 * chooser takes the file, any other dialog is closed. Gives the titles of the closed dialogs.
	 */
	static List<String> answering(File file, Job job) throws Exception {
		// A responder that never claims a dialog leaves every dialog to the default handling.
		return answering(file, dialog -> false, job);
	}

	/** As above; dialogs that the responder takes (it returns true) are left to it. */
	static List<String> answering(File file, Predicate<JDialog> responder, Job job) throws Exception {
		// The event thread adds titles while the test thread returns the list, hence a
		// copy-on-write list; done is a one-element holder that the answerer polls and the test
		// thread sets.
		List<String> titles = new java.util.concurrent.CopyOnWriteArrayList<>();
		boolean[] done = new boolean[1];
		// Polls every 200 ms for up to 30 s. Each pass looks at every showing modal dialog and
		// queues its answer onto the event thread. That answer runs even while a modal dialog
		// blocks the job, because a modal dialog pumps events itself.
		Thread answerer = new Thread(() -> {
			long end = System.currentTimeMillis() + 30_000;
			while (!done[0] && System.currentTimeMillis() < end) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal()) {
						JFileChooser chooser = find((Container) window, JFileChooser.class, c -> true);
						SwingUtilities.invokeLater(() -> {
							// One dialog can be queued on several passes, so a dialog that was
							// already approved or disposed is skipped.
							if (!window.isShowing()) {
								return;
							}
							// The responder goes first, so a dialog it claims is neither closed
							// nor given the file here, even if it holds a file chooser.
							if (responder.test((JDialog) window)) {
								return;
							} else if (chooser != null) {
								chooser.setSelectedFile(file);
								chooser.approveSelection();
							} else {
								// Only dialogs closed here are recorded, so the returned titles
								// show what the job reported, such as a save message.
								titles.add(((JDialog) window).getTitle());
								window.dispose();
							}
						});
					}
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, an answerer that is still polling cannot keep the JVM alive.
		answerer.setDaemon(true);
		answerer.start();
		Exception[] failure = new Exception[1];
		// The job's exception is kept in an array and rethrown only after done is set, so a
		// failing job still stops the polling.
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		// A modal dialog runs the queue itself, so the job's later dialogs may still be open here.
		for (int quiet = 0; quiet < 3 && answerer.isAlive(); Thread.sleep(200)) {
			// Each check first drains the queue, so dialogs opened by queued answers are seen.
			// Three quiet checks in a row end the loop, and so does an answerer that has timed
			// out. For example, the sequence dialog, none, none, none gives counts 0, 1, 2, 3 and
			// stops.
			SwingUtilities.invokeAndWait(() -> { });
			quiet = Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()
					&& ((JDialog) w).isModal()) ? 0 : quiet + 1;
		}
		done[0] = true;
		if (failure[0] != null) {
			throw failure[0];
		}
		return titles;
	}

	/**
	 * Depth-first search in component order that checks a component before its children. Returns
	 * the first match, or null.
	 */
	static <T> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Walks from the object's class up through its superclasses, so inherited private fields are
	 * found; if a name is declared at several levels, the nearest declaration wins.
	 */
	static Object field(Object owner, String name) throws Exception {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Clicks the first showing button whose text matches exactly; if none matches, nothing
	 * happens.
	 */
	static void click(Container root, String text) {
		javax.swing.JButton button = find(root, javax.swing.JButton.class, b -> b.isShowing() && text.equals(b.getText()));
		if (button != null) {
			button.doClick();
		}
	}

	@Test
	void questionFileWizardImportsAWordFileWithPictureAndEquation() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 8 by 8 PNG gives the first paragraph a picture run.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		XWPFDocument doc = new XWPFDocument();
		XWPFParagraph first = doc.createParagraph();
		first.createRun().setText("1. Which shape is shown?");
		first.createRun().addPicture(new ByteArrayInputStream(png.toByteArray()), Document.PICTURE_TYPE_PNG,
				"shape.png", Units.toEMU(8), Units.toEMU(8));
		first.createHyperlinkRun("https://example.com/shapes").setText("shapes"); // a link beside the picture
		// A second paragraph holds only an Office Math run with one text node.
		doc.createParagraph().getCTP().addNewOMath().addNewR().addNewT2().setStringValue("x=2");
		// Two options and an answer line follow; the assertions expect one question whose correct
		// option is A.
		for (String line : new String[] { "A. a square", "B. a circle", "Answer: A" }) {
			doc.createParagraph().createRun().setText(line);
		}
		File file = dir.resolve("questions.docx").toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			doc.write(out);
		}
		DesignPaper target = new DesignPaper("Imported", "", "", 0L, exam);
		// The target paper gets a tree node and is selected before the job, and the assertions
		// read the imported questions from it.
		SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().refreshPaperSubtree(exam, target));
		SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().tree.setSelectionPath(
				new TreePath(AppState.frame.getExplorer().findNode(target).getPath())));
		// The answerer calls this on every pass while a dialog shows, so the wizard advances over
		// several passes. One pass clicks Next, and a later pass sees a list with more than one
		// entry and clicks Finish. The question chooser imports everything, and dialogs titled
		// Processing are left to close by themselves.
		answering(file, dialog -> {
			if (dialog instanceof ExamBuilderDialog) {
				javax.swing.JRadioButton numbered = find(dialog, javax.swing.JRadioButton.class, b -> b.isShowing());
				if (numbered != null && !numbered.isSelected()) {
					numbered.doClick();
				}
				click(dialog, "Next >>");
				javax.swing.JList list = find(dialog, javax.swing.JList.class, l -> l.isShowing());
				if (list != null && list.getModel().getSize() > 1) {
					click(dialog, "Finish");
				}
				return true;
			}
			if (dialog instanceof ExamDialog) {
				click(dialog, "Select All");
				click(dialog, "Import Selected");
				return true;
			}
			return dialog.getTitle().startsWith("Processing");
		}, () -> {
			// The import menu item is a private explorer field, so it is read by reflection and
			// clicked inside the job.
			JMenuItem item = (JMenuItem) field(AppState.frame.getExplorer(), "importQuestionsItem");
			item.doClick();
		});
		assertEquals(1, target.getQuestionArray().length);
		MultipleChoiceQuestion question = (MultipleChoiceQuestion) target.getQuestionArray()[0];
		// Split with limit -1 keeps trailing empty parts, so the part count minus one counts every
		// <img. For example, "a<img b<img" gives 3 parts, which means 2 images.
		assertEquals(2, question.getQuestionText().split("<img", -1).length - 1, question.getQuestionText());
		// The link's href must survive the import, and images must be written without end tags.
		assertTrue(question.getQuestionText().contains("href=\"https://example.com/shapes\"") && !question.getQuestionText().contains("</img>"), question.getQuestionText());
		assertEquals("A", question.getCorrectOption());
		// A second math run goes into the first paragraph, and the rewritten file is parsed
		// directly, without the wizard; three images are then expected.
		first.getCTP().addNewOMath().addNewR().addNewT2().setStringValue("y=3"); // a formula beside the picture
		try (OutputStream out = new FileOutputStream(file)) {
			doc.write(out);
		}
		DesignPaper same = new DesignPaper("Same paragraph", "", "", 0L, exam);
		new com.jalbetor.apps.smartexaminer.designer.docxhtml.DocumentStyleSource().parse(file, same,
				com.jalbetor.apps.smartexaminer.designer.rtf.NumberingStyle.NUMBER_WITH_DOT);
		question = (MultipleChoiceQuestion) same.getQuestionArray()[0];
		assertEquals(3, question.getQuestionText().split("<img", -1).length - 1, question.getQuestionText());
	}

	@Test
	void multipleChoiceEditorSavesAnOptionAndPreviewsIt() throws Exception {
		// A reflection failure is rethrown as AssertionError, so it fails the test from inside the
		// event-thread lambda.
		SwingUtilities.invokeAndWait(() -> {
			MultipleChoiceQuestion question = new MultipleChoiceQuestion("Question", paper.getDefaultSection());
			MultipleChoiceEditPanel editor = question.getEditPanel();
			editor.showQuestion(question);
			try {
				((net.meldezo.tantlinger.shef.HTMLEditorPane[]) field(editor, "optionEditors"))[0].setText("<p>seventeen</p>");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// commitEdits copies the option editor's HTML into the question, and the preview is
			// then rebuilt from the question and must show the same word.
			editor.commitEdits(question);
			assertTrue(question.getOption(0).contains("seventeen"), question.getOption(0));
			question.getViewPanel().updatePreview(question);
			assertTrue(question.getViewPanel().previewPane.getText().contains("seventeen"));
		});
	}

	/** Clicks the entries of the canvas's Add Item menu whose text is one of the names. */
	static void add(ApplicationPanel canvas, String... names) throws Exception {
		// Reads the left panel's private popup menu and clicks matching entries at any submenu
		// depth.
		click((JPopupMenu) field(find(canvas, LeftPanel.class, p -> true), "popup"), List.of(names));
	}

	/**
	 * Recurses into submenus and popups and treats every other element as a menu item, so one name
	 * can click several entries.
	 */
	static void click(MenuElement menu, List<String> names) {
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenu || e instanceof JPopupMenu) {
				click(e, names);
			} else if (names.contains(((JMenuItem) e).getText())) {
				((JMenuItem) e).doClick();
			}
		}
	}

	/**
	 * Presses the first command button whose text matches; a NullPointerException is thrown if
	 * none matches.
	 */
	static void press(Container root, String text) {
		find(root, AbstractCommandButton.class, b -> text.equals(b.getText())).doActionClick();
	}

	/**
	 * Builds a single left-button event at x, y in c's coordinates and dispatches it straight to
	 * c. The button-down modifier is set for press and drag and cleared for release.
	 */
	static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
				x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void selectAndPlaceEditorKeepsPlacedItemsRolesAndTheSolution() throws Exception {
		SelectAndPlaceQuestion question = new SelectAndPlaceQuestion("Question", paper.getDefaultSection());
		SwingUtilities.invokeAndWait(() -> DesignIcons.addNewQuestion(paper, question));
		SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().tree.setSelectionPath(
				new TreePath(AppState.frame.getExplorer().findNode(question).getPath())));
		// The question is added and selected in earlier tasks, and this empty task lets their
		// queued events run before the static editPanel is read.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> {
			try {
				ApplicationPanel canvas = find(SelectAndPlaceQuestion.editPanel, ApplicationPanel.class, p -> true);
				List<ItemController> items = new ArrayList<>();
				for (String name : new String[] { "New Text", "Star", "Blank Image" }) {
					add(canvas, name);
					List<ItemController> now = new ArrayList<>(canvas.getItems());
					// The last controller after each click is taken as the item just added, giving
					// text, star and image at indexes 0, 1 and 2.
					items.add(now.get(now.size() - 1));
				}
				items.get(1).setBounds(new Rectangle(50, 50, 200, 200));
				items.get(2).setBounds(new Rectangle(400, 50, 100, 100));
				// Entry views are picked by their label text; Layer 2 is marked Drop, Layer 3 is
				// marked Drag, and then Solution is pressed.
				press(find(canvas, DragAndDropQuestionItemEntryView.class, v -> find(v, JLabel.class,
						l -> "Layer 2".equals(l.getText())) != null), "Drop");
				press(find(canvas, DragAndDropQuestionItemEntryView.class, v -> find(v, JLabel.class,
						l -> "Layer 3".equals(l.getText())) != null), "Drag");
				press(canvas, "Solution");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// A separate task, so that events from the presses have run before the solution canvas is
		// searched for the image's view by its full id.
		SwingUtilities.invokeAndWait(() -> {
			ExpandableCanvas integrator = SelectAndPlaceQuestion.editPanel.expandCanvas;
			ApplicationPanel canvas = find(SelectAndPlaceQuestion.editPanel, ApplicationPanel.class, p -> true);
			List<ItemController> items = new ArrayList<>(canvas.getItems());
			String image = ((Item) items.get(2).getFirstModel()).getFullId();
			ItemView view = find((Container) integrator.getSolutionCanvas(), ItemView.class,
					v -> v.getItem().getFullId().equals(image));
			// The drag point is 330 to the left of and 20 below the press point, in the view's own
			// coordinates.
			mouse(view, MouseEvent.MOUSE_PRESSED, 50, 50);
			mouse(view, MouseEvent.MOUSE_DRAGGED, -280, 70);
			mouse(view, MouseEvent.MOUSE_RELEASED, 50, 50);
			question.stopEditing();
		});
		// The payload is an org.json.me object; it is reparsed through its string form into
		// org.json so the nested objects and arrays can be read.
		org.json.me.JSONObject json = question.toJson().getJSONObject("designIntegratorPayload");
		JSONObject payload = new JSONObject(json.toString());
		assertEquals(3, payload.getJSONObject("design").getJSONArray("items").length());
		String roles = payload.getJSONObject("integrator").getJSONObject("itemContextMap").toString();
		assertTrue(roles.contains("DRAGGABLE") && roles.contains("DROPPABLE"), roles);
		assertEquals(1, payload.getJSONObject("integrator").getJSONObject("droppableChildrenSolutionMap").length());
	}

	@Test
	void onlineExportWritesTheExamAesEncrypted() throws Exception {
		// The exam is built in code with code ON1, one paper and one two-option question, then
		// shown in the tree and refreshed before the export.
		Exam online = new Exam("Online", "<p>About the exam</p>", "<p>Answer all</p>", 0L,
				AppState.frame.getRightPanel().getExamSettingsPanel());
		online.setExamCode("ON1");
		DesignPaper onlinePaper = new DesignPaper("Paper 1", "", "", 0L, online);
		MultipleChoiceQuestion question = new MultipleChoiceQuestion("Question 1", onlinePaper.getDefaultSection());
		question.instruction = "<p>Choose</p>";
		question.questionText = "<p>What is 2 + 2?</p>";
		question.setOptions(new String[] { "<p>4</p>", "<p>5</p>" });
		question.getEditorModel().setValueAt(1, "A");
		onlinePaper.addQuestion(question);
		online.addPaper(onlinePaper);
		SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().refreshExamSubtree(online));
		SwingUtilities.invokeAndWait(() -> {
			onlinePaper.setQuestionsToAnswer(1);
			DesignIcons.refreshViews(online);
		});
		File file = dir.resolve("online").toFile();
		// The chooser gets the path without an extension, the package is read from that path plus
		// .onsmex, and the closed File Saved! dialog must appear among the titles.
		List<String> titles = answering(file, () -> ProjectController.exportPackage(true));
		assertTrue(titles.contains("File Saved!"), titles.toString());

		String hex;
		try (ZipFile zip = new ZipFile(new File(file.getPath() + ".onsmex"))) {
			hex = new String(zip.getInputStream(zip.getEntry("data.txt")).readAllBytes());
		}
		// data.txt holds hex text at two characters per byte; for example, "0aff" gives the bytes
		// 10 and -1.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		CipherHelper helper = new CipherHelper();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The key and IV are read from CipherHelper's private fields, so decryption uses exactly
		// what the export used; the plaintext is Base64 that decodes to UTF-8 JSON.
		cipher.init(Cipher.DECRYPT_MODE, (SecretKeySpec) field(helper, "keySpec"), (IvParameterSpec) field(helper, "iv"));
		JSONObject data = new JSONObject(new String(java.util.Base64.getDecoder().decode(cipher.doFinal(bytes)), "UTF-8"));
		assertEquals("ON1", data.getString("code"));
		assertTrue(data.getJSONArray("papers").getJSONObject(0).getJSONArray("questions").getJSONObject(0)
				.getString("question").contains("What is 2 + 2?"));
	}
}
