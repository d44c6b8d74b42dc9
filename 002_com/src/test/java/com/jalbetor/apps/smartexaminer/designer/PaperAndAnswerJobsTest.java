/*
 * Runs designer workflows against a copy of the application database in a temporary folder. One
 * project is built before all tests, with exam E1 and a paper of three multiple-choice questions.
 * Every test shares that frame and paper, so questions added in one test stay for the others.
 * Modal dialogs are handled by answer, which is registered before the click that opens a dialog
 * and finds the dialog by its title with a Swing timer. find, click and type search component
 * trees depth-first. showing and until poll from the test thread, for dialogs opened with
 * invokeLater.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import com.alexandriasoftware.swing.JSplitButton;
import com.jalbetor.apps.smartexaminer.designer.elements.DesignItem;
import com.jalbetor.apps.smartexaminer.designer.elements.ElementRow;
import com.jalbetor.apps.smartexaminer.designer.elements.ElementRowController;
import com.jalbetor.apps.smartexaminer.designer.elements.SelectionToolbarPanel;

import questionbank.QuestionBankServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Paper sections, the fill-in-the-blank answer pool and advanced entries, Configure Defaults and Recent Projects. */
class PaperAndAnswerJobsTest {

	@TempDir
	static Path dir;
	/**
	 * Shared by every test. The questions added in some tests stay on it.
	 */
	static DesignPaper paper;

	@BeforeAll
	static void newProject() throws Exception {
		Starter.locateDatabase();
		Path db = dir.resolve("designer.db3");
		// Points AppState at the copy before anything opens the database, so all writes in these
		// tests go to the temporary file.
		Files.copy(Path.of(AppState.databasePath), db, StandardCopyOption.REPLACE_EXISTING);
		AppState.databasePath = db.toString();
		// Starts with an empty recent-projects table, so the counts checked in
		// recentProjectsOpenRemoveMissingAndClear begin at zero.
		SqliteDatabase history = new SqliteDatabase("DELETE FROM recent_projects");
		history.getStatement().executeUpdate();
		history.close();
		AppState.splashWindow = new SplashWindow("files/images/designer-splash.png");
		Starter.loadDatabaseSettings();
		Starter.locateImageFolder();
		Starter.loadStyleSheet();
		AppState.ensureTempDir();
		AppState.ensureSecondTempDir();
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame = new DesignerFrame();
			// The new project's first exam gets the shared paper next.
			ProjectController.newProject();
		});
		SwingUtilities.invokeAndWait(() -> {
			Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
			exam.setExamCode("E1");
			paper = new DesignPaper("Paper 1", "", "", 0L, exam);
			// The explorer is refreshed after each addition so the tree holds nodes for the paper
			// and its questions, which later tests select.
			AppState.frame.getExplorer().refreshPaperSubtree(exam, paper);
			for (int i = 1; i <= 3; i++) {
				DesignNode question = new MultipleChoiceQuestion("Question " + i, paper.getDefaultSection());
				paper.addQuestion(question);
				AppState.frame.getExplorer().refreshQuestionNode(paper, question);
			}
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) window.dispose();
		});
	}

	/** Runs the action on the dialog whose title starts with the text once it shows; closes every dialog after 10 s. */
	static void answer(String title, Consumer<Window> action) {
		// After 10 s without a matching dialog, the timer gives up.
		long end = System.currentTimeMillis() + 10000;
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window window : Window.getWindows()) {
				// Matches the title by prefix, so "Change Section for" also matches a longer
				// title.
				if (window.isShowing() && window instanceof Dialog && ((Dialog) window).getTitle().startsWith(title)) {
					// Stopped before the handler runs, because a handler may block in a nested
					// modal dialog while the timer keeps getting events. Without this the same
					// handler would run again on the next tick.
					timer.stop();
					action.accept(window);
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				timer.stop();
				// At the deadline every dialog is disposed, so a dialog that never matched cannot
				// leave a click blocked forever.
				for (Window window : Window.getWindows()) if (window instanceof Dialog) window.dispose();
			}
		});
		timer.start();
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component c : root.getComponents()) {
			// A matching component is returned before its own children are searched.
			if (type.isInstance(c) && test.test((T) c)) return (T) c;
			if (c instanceof Container) {
				T found = find((Container) c, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	static void click(Container root, String text) {
		// With no button of exactly that text, find returns null and the call throws a
		// NullPointerException, which fails the test.
		find(root, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	static void type(Container root, int index, String text) {
		// The counter is a one-element array so the lambda can change it. Short-circuiting means
		// only editable components advance it, so index 1 is the second editable text component in
		// depth-first order.
		int[] n = { 0 };
		find(root, JTextComponent.class, t -> t.isEditable() && n[0]++ == index).setText(text);
	}

	@Test
	void sectionsAreAddedEditedAndTakeQuestions() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PaperPanel editor = AppState.frame.getRightPanelModel();
			editor.setPaper(paper);
			QuestionSectionPanel sections = editor.contentsPanel;
			// Registered before the click, because "Add New Section" opens a modal dialog and the
			// click only returns once the handler has closed it.
			answer("Add a new Section", d -> { type(d, 0, "Part B"); type(d, 1, "Second part"); click(d, "Add Section"); });
			click(sections, "Add New Section");
			sections.getSectionTable().setRowSelectionInterval(1, 1);
			sections.getSectionTable().editCellAt(1, 0);
			answer("Edit Section", d -> { type(d, 0, "Part Two"); click(d, "Save Changes"); });
			click(sections, "Edit");
			Section partTwo = paper.getSectionArray()[1];
			assertEquals("Part Two", partTwo.getName());
			// Renaming keeps the description entered when the section was added.
			assertEquals("Second part", partTwo.getDescription());

			sections.getTable().setRowSelectionInterval(0, 0);
			sections.getTable().editCellAt(0, 0);
			answer("Change Section for", d -> {
				find(d, JComboBox.class, c -> true).setSelectedItem(partTwo);
				click(d, "Change");
			});
			sections.buttonClicked(null);
			assertEquals(partTwo, paper.getQuestionArray()[0].getOwner());

			// Each handler registers the handler for the dialog that its own action opens. For
			// example, Confirm Change Sections is set up before Change is clicked.
			answer("Change Multiple Question Section", d -> {
				ExamDialog dialog = (ExamDialog) d;
				paper.getQuestionArray()[1].setSelected(true);
				paper.getQuestionArray()[2].setSelected(true);
				answer("Change Section for Selected", s -> {
					find(s, JComboBox.class, c -> true).setSelectedItem(partTwo);
					answer("Confirm Change Sections", c -> click(c, "Yes"));
					click(s, "Change");
				});
				// Questions 1 and 2 are marked as selected before the selection dialog is
				// confirmed.
				ExamDialog.confirmSelection(dialog);
			});
			click(find(sections, JSplitButton.class, b -> true).getPopupMenu(), "Change Multiple Section");
			// Question 0 was moved earlier, so now all three questions belong to Part Two.
			for (int i = 0; i < 3; i++) assertEquals(partTwo, paper.getQuestionArray()[i].getOwner());
		});
	}

	@Test
	void answerPoolMarksAndAdvancedEntryTester() throws Exception {
		FillInBlankQuestion question = new FillInBlankQuestion("Question 4", paper.getDefaultSection());
		SwingUtilities.invokeAndWait(() -> {
			paper.addQuestion(question);
			AppState.frame.getExplorer().refreshQuestionNode(paper, question);
		});
		SwingUtilities.invokeAndWait(() -> {
			question.settings.setValueAt(6, "No");
			// Selecting the question's node in the explorer is expected to load it into the shared
			// fill-in-the-blank editor used below.
			find(AppState.frame.getContentPane(), JTree.class, t -> true).setSelectionPath(
					new TreePath(AppState.frame.getExplorer().findNode(question).getPath()));
		});
		SwingUtilities.invokeAndWait(() -> {
			FillBlankEditorPanel editor = FillInBlankQuestion.sharedEditor;
			click(editor, "Add Answer");
			click(editor, "Add Answer");
			// Each "Add Answer" click adds one pool entry.
			assertEquals(2, question.answerPool.size());
			editor.answerPoolModel.selectAll();
			answer("Change Marks for Selected", d -> {
				find(d, JComboBox.class, c -> true).setSelectedItem(AnswerMark.HALF);
				// Registered before Change, which opens the confirmation.
				answer("Confirm Change Mark", c -> click(c, "Yes"));
				click(d, "Change");
			});
			click(editor, "Change Marks");
			for (Object entry : question.answerPool) assertEquals(AnswerMark.HALF, ((AnswerEntry) entry).getMark());

			MainAnswer blank = (MainAnswer) question.mainAnswers.get(0);
			EntryDialog dialog = new EntryDialog(blank);
			String[] status = new String[2];
			answer("Build Advanced Matching Entry", d -> {
				type(d, 0, "the grey/gray cat(s)");
				type(d, 1, "The Gray Cats");
				click(d, "Test");
				// The status label is found by "atch", which appears in both "Match found!" and
				// "No match.".
				status[0] = find(d, JLabel.class, l -> String.valueOf(l.getText()).contains("atch")).getText();
				type(d, 1, "a dog");
				click(d, "Test");
				status[1] = find(d, JLabel.class, l -> String.valueOf(l.getText()).contains("atch")).getText();
				click(d, "Save Entry");
			});
			// Returns only after Save Entry has closed the dialog, so both statuses are set when
			// the asserts run.
			click(dialog.dialog, "Build Advanced Entry");
			assertEquals("Match found!", status[0]);
			assertEquals("No match.", status[1]);
			// Saving adds exactly one other answer, and its type is ADVANCED.
			assertEquals(1, blank.getOtherAnswerCount());
			assertEquals(AnswerType.ADVANCED, ((AnswerEntry) blank.getOtherAnswers().get(0)).getAnswerType());
		});
	}

	@Test
	void deleteEntryRemovesTheHighlightedOtherAnswer() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MainAnswer blank = new MainAnswer(null, "cat");
			for (String text : new String[] { "kitten", "kitty", "puss" }) blank.addOtherAnswer(new AnswerEntry(text, AnswerMark.FULL));
			OtherAnswersEditor editor = new OtherAnswersEditor(blank);
			editor.table.setRowSelectionInterval(0, 0);
			// A single mouse press at (5, 5) starts editing row 0, column 1. The selection then
			// moves to row 2, "puss", and Delete Entry must remove that selected row, leaving
			// "kitten" and "kitty".
			editor.table.editCellAt(0, 1, new MouseEvent(editor.table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			editor.table.setRowSelectionInterval(2, 2);
			click(editor.dialog, "Delete Entry");
			assertEquals(2, blank.getOtherAnswerCount());
			assertEquals("kitten", ((AnswerEntry) blank.getOtherAnswers().get(0)).getText());
			assertEquals("kitty", ((AnswerEntry) blank.getOtherAnswers().get(1)).getText());

			EntryDialog entries = new EntryDialog(blank);
			entries.table.setRowSelectionInterval(0, 0);
			entries.table.editCellAt(0, 1, new MouseEvent(entries.table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
			// The same check on EntryDialog: row 0 is being edited, row 1 ("kitty") is selected,
			// so only "kitten" remains.
			entries.table.setRowSelectionInterval(1, 1);
			click(entries.dialog, "Delete Entry");
			assertEquals(1, blank.getOtherAnswerCount());
			assertEquals("kitten", ((AnswerEntry) blank.getOtherAnswers().get(0)).getText());
		});
	}

	@Test
	void duplicatedDesignItemKeepsItsBorderWidth() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DesignItem item = new DesignItem();
			item.setBorderWidth(4);
			DesignItem[] copy = new DesignItem[1];
			ElementRowController[] rows = new ElementRowController[1];
			// Proxy for the controller. rowFor builds an ElementRow for the given item. elementAt
			// records the item it receives as the copy and returns a toolbar for it. Every other
			// method returns null.
			rows[0] = (ElementRowController) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { ElementRowController.class }, (proxy, method, args) -> {
						if (!method.getName().equals("elementAt")) return method.getName().equals("rowFor") ? new ElementRow((DesignItem) args[0], rows[0]) : null;
						copy[0] = (DesignItem) args[0];
						return new SelectionToolbarPanel(copy[0], rows[0]);
					});
			SelectionToolbarPanel panel = new SelectionToolbarPanel(item, rows[0]);
			find(panel, AbstractButton.class, b -> "Duplicate".equals(b.getToolTipText())).doClick();
			// Duplicate must hand elementAt a copy that keeps border width 4.
			assertEquals(4, copy[0].getBorderWidth());
		});
	}

	@Test
	void chooseAnswersSetsTheCorrectOptionsOfAMultipleSelectQuestion() throws Exception {
		Paper question = new Paper("Question 5", paper.getDefaultSection());
		SwingUtilities.invokeAndWait(() -> {
			paper.addQuestion(question);
			AppState.frame.getExplorer().refreshQuestionNode(paper, question);
		});
		SwingUtilities.invokeAndWait(() -> {
			find(AppState.frame.getContentPane(), JTree.class, t -> true).setSelectionPath(
					new TreePath(AppState.frame.getExplorer().findNode(question).getPath()));
		});
		SwingUtilities.invokeAndWait(() -> {
			JTable properties = find(AppState.frame.getPropertiesPanel(), JTable.class, t -> true);
			// Starts editing row 1, column 1 of the properties table. That cell's editor is
			// expected to be a container holding a "..." button.
			properties.editCellAt(1, 1);
			answer("Choose Answers for Question 5", d -> {
				find(d, JCheckBox.class, b -> "B".equals(b.getText())).setSelected(true);
				find(d, JCheckBox.class, b -> "D".equals(b.getText())).setSelected(true);
				click(d, "Save Changes");
			});
			click((Container) properties.getEditorComponent(), "...");
			// Checking B and D is saved as the string "B,D".
			assertEquals("B,D", ((MultiSelectQuestion) question.settings).correctOptions);
		});
	}

	@Test
	void configureDefaultsSavesToTheDatabaseAndReloads() throws Exception {
		// The current values are read first, so the fields can be found by the text they show.
		String duration = String.valueOf(ExamSettings2.getInstance().getPaperDefaultDuration());
		String label = ExamSettings2.getInstance().getCaseStudyLabel();
		SwingUtilities.invokeAndWait(() -> {
			answer("Configure Default Settings", d -> {
				// Entering 4 is expected to bring up the Invalid Number dialog. Its handler
				// accepts the message, changes the field to 97, sets the label, applies the
				// defaults and saves.
				find(d, JTextField.class, t -> duration.equals(t.getText())).setText("4");
				answer("Invalid Number", m -> {
					click(m, "OK");
					find(d, JTextField.class, t -> "4".equals(t.getText())).setText("97");
					find(d, JTextField.class, t -> label.equals(t.getText())).setText("Passage");
					click(d, "Apply as Default Setting");
					answer("Message", o -> click(o, "OK"));
					click(d, "Save Changes");
				});
				click(d, "Save Changes");
			});
			// Opens the dialog on the event thread. This returns only after the nested handlers
			// have saved and closed it.
			ProjectController.showDefaultSettings();
		});
		// Clearing the cached instance through reflection makes getInstance read again, so the
		// asserts check the stored values and not just the ones in memory.
		Field instance = ExamSettings2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals(97, ExamSettings2.getInstance().getPaperDefaultDuration());
		assertEquals("Passage", ExamSettings2.getInstance().getCaseStudyLabel());
		assertTrue(ExamSettings2.getInstance().isShouldPrepopulate());
	}

	@Test
	void recentProjectsOpenRemoveMissingAndClear() throws Exception {
		File saved = dir.resolve("first.smexproj").toFile();
		File missing = dir.resolve("second.smexproj").toFile();
		// The missing project is saved first and the kept project second, with a new project after
		// each save, so both go into the recent list.
		for (File file : new File[] { missing, saved }) {
			SwingUtilities.invokeAndWait(() -> {
				AppState.frame.getProject().setFile(file);
				ProjectController.saveProject(false);
			});
			SwingUtilities.invokeAndWait(() -> ProjectController.newProject());
		}
		// Deleting this file leaves one recent entry that points to no file.
		assertTrue(missing.delete());
		DocumentController menu = ProjectController.lc;
		SwingUtilities.invokeAndWait(() -> assertEquals(2, menu.recentItems.size()));
		SwingUtilities.invokeAndWait(() -> click(menu.recentMenu.getPopupMenu(), saved.toString()));
		// Opening from the menu completes after the click returns, so the test polls up to about
		// 10 s for the project's file to be set.
		for (int i = 0; i < 100 && AppState.frame.getProject().getFile() == null; i++) Thread.sleep(100);
		assertEquals(saved, AppState.frame.getProject().getFile());
		SwingUtilities.invokeAndWait(() -> {
			click(menu.recentMenu.getPopupMenu(), "Remove Missing Projects");
			ProjectController.newProject();
			// After Remove Missing Projects, only the saved project's entry is left.
			assertEquals(saved.toString(), ((JMenuItem) menu.recentItems.get(0)).getText());
			assertEquals(1, menu.recentItems.size());
			// Registered before the click, because clearing asks for confirmation in a modal
			// dialog.
			answer("Select an Option", d -> click(d, "Yes"));
			click(menu.recentMenu.getPopupMenu(), "Clear Recent Projects History");
			// Reloading reads the database, so a count of zero shows the history was cleared in
			// storage too.
			menu.loadRecentProjects();
			assertEquals(0, menu.recentItems.size());
		});

		// opening a missing project removes its row only; "_" in its path matches no other row
		File lookalike = dir.resolve("fir_t.smexproj").toFile();
		for (File file : new File[] { lookalike, saved }) {
			SwingUtilities.invokeAndWait(() -> {
				AppState.frame.getProject().setFile(file);
				ProjectController.saveProject(false);
			});
			SwingUtilities.invokeAndWait(() -> ProjectController.newProject());
		}
		assertTrue(lookalike.delete());
		SwingUtilities.invokeAndWait(() -> {
			// Opening the deleted lookalike is expected to show the Project File Missing message.
			// Its handler dismisses it.
			answer("Project File Missing", d -> click(d, "OK"));
			click(menu.recentMenu.getPopupMenu(), lookalike.toString());
			menu.loadRecentProjects();
			// Only the saved project's row is left, so removing the lookalike did not also remove
			// "first".
			assertEquals(1, menu.recentItems.size());
			assertEquals(saved.toString(), ((JMenuItem) menu.recentItems.get(0)).getText());
		});
	}

	/**
	 * Polls from the test thread up to 100 times, 100 ms apart, and throws AssertionError naming
	 * the title if no such dialog shows.
	 */
	static Dialog showing(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof Dialog && ((Dialog) window).getTitle().startsWith(title)) return (Dialog) window;
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog " + title);
	}

	/**
	 * Each check runs on the event thread. The Void argument is always null.
	 */
	static void until(String what, Predicate<Void> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			boolean[] met = new boolean[1];
			SwingUtilities.invokeAndWait(() -> met[0] = condition.test(null));
			if (met[0]) return;
			Thread.sleep(100);
		}
		throw new AssertionError(what);
	}

	@Test
	void downloadedQuestionsLandInTheChosenPaper() throws Exception {
		QuestionBankServer bank = new QuestionBankServer(0, QuestionBankServer.loadData(null));
		bank.start();
		try {
			// Stores the local server's base URL as question_bank_url in the copied database, so
			// the download panel is expected to contact the test server.
			SqliteDatabase setting = new SqliteDatabase("INSERT INTO utilities VALUES ('question_bank_url', ?)");
			setting.getStatement().setString(1, "http://127.0.0.1:" + bank.getPort() + "/smartquestions/v1");
			setting.getStatement().executeUpdate();
			setting.close();
			DesignPaper target = new DesignPaper("Paper 2", "", "", 0L, paper.getOwner());
			SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().refreshPaperSubtree(paper.getOwner(), target));
			// Queued rather than waited for. The dialog is then found with showing while this
			// thread keeps working.
			SwingUtilities.invokeLater(() -> new QuestionDownloadPanel(target));
			Dialog dialog = showing("Download Questions");
			SwingUtilities.invokeAndWait(() -> {
				click(dialog, "Logout");
				// The showing text field that is not a password field is taken as the login name.
				find(dialog, JTextField.class, f -> f.isShowing() && !(f instanceof JPasswordField)).setText("teacher@example.com");
				find(dialog, JPasswordField.class, f -> true).setText("secret");
				click(dialog, "Login");
			});
			// A showing list with exactly two entries means the schemes have loaded.
			until("schemes", v -> find(dialog, JList.class, l -> l.isShowing() && l.getModel().getSize() == 2) != null);
			SwingUtilities.invokeAndWait(() -> find(dialog, JList.class, l -> l.getModel().getSize() == 2).setSelectedIndex(0));
			until("subjects", v -> find(dialog, JList.class, l -> l.getModel().getSize() > 0 && String.valueOf(l.getModel().getElementAt(0)).contains("Mathematics")) != null);
			// Registered before Download Questions, whose completion message would otherwise
			// block.
			answer("Process completed", d -> click(d, "OK"));
			SwingUtilities.invokeAndWait(() -> {
				find(dialog, JList.class, l -> l.getModel().getSize() > 0 && String.valueOf(l.getModel().getElementAt(0)).contains("Mathematics")).setSelectedIndex(0);
				// Asks for 2 questions, the count the next wait expects in the target paper.
				find(dialog, JTextField.class, f -> f.isShowing() && f.isEditable()).setText("2");
				click(dialog, "Download Questions");
			});
			until("questions", v -> target.getQuestionArray().length == 2);
			// The first downloaded question must carry B as its correct option.
			assertEquals("B", ((QuestionOptions) ((MultipleChoiceQuestion) target.getQuestionArray()[0]).getEditorModel()).correctOption);
		} finally {
			// The server is stopped even when a step fails.
			bank.stop();
		}
	}
}
