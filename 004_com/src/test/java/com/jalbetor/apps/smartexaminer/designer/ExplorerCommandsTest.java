/*
 * Drives the Exam Explorer's commands end to end against a real DesignerFrame on the Swing event
 * thread. Setup loads the database settings and the style sheet, builds the frame, starts a new
 * project and prepares an "Imported" exam with one paper and two questions, which several tests
 * reuse. All tests share that one frame and project, so exams and papers added by one test remain
 * for the later ones. Private menu items and editor fields are reached by reflection. After each
 * action, an empty invokeAndWait lets the work queued on the event thread finish before anything
 * is asserted.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Exam Explorer commands on a new project: import exams and checked questions, the tree menus (Duplicate of a timed exam too), new questions with the defaults. */
class ExplorerCommandsTest {

	static Exam imported;
	static DesignPaper importedPaper;
	static DesignNode first, second;

	@BeforeAll
	static void newProject() throws Exception {
		// The database location and settings, then the style sheet, are loaded on the test thread
		// before any Swing work starts.
		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		Starter.loadStyleSheet();
		// The frame and the model objects are created on the event thread. The two questions go
		// into the paper's default section and are also added to the paper's question list.
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame = new DesignerFrame();
			ProjectController.newProject();
			imported = new Exam("Imported", "", "", 0L, null);
			importedPaper = new DesignPaper("Paper 1", "", "", 0L, imported);
			imported.addPaper(importedPaper);
			first = new MultipleChoiceQuestion("Question 1", importedPaper.getDefaultSection());
			second = new MultipleChoiceQuestion("Question 2", importedPaper.getDefaultSection());
			importedPaper.addQuestion(first);
			importedPaper.addQuestion(second);
		});
		// An empty task returns only after every task queued before it has run, including anything
		// posted by newProject.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> AppState.frame.dispose());
	}

	@Test
	void importExamsAddsTheExamWithItsPapersAndQuestions() throws Exception {
		// updateSelection receives the Imported exam as the only chosen item.
		SwingUtilities.invokeAndWait(() -> new SelectionHandler().updateSelection(new ExamItem[] { imported }));
		SwingUtilities.invokeAndWait(() -> { });
		DesignIcons explorer = AppState.frame.getExplorer();
		assertTrue(AppState.frame.getProject().getExams().contains(imported));
		// The first question's tree node must sit directly under the paper's node. This shows that
		// the paper and its questions were added to the tree along with the exam.
		assertEquals(importedPaper, ((DefaultMutableTreeNode) explorer.findNode(first).getParent()).getUserObject());
	}

	@Test
	void importSelectedAddsOnlyTheCheckedQuestions() throws Exception {
		// The target paper is owned by the project's first exam, but it has no tree node until
		// refreshPaperSubtree adds one.
		DesignPaper target = new DesignPaper("Target", "", "", 0L, (Exam) AppState.frame.getProject().getExams().getFirst());
		Exam source = new Exam("Source", "", "", 0L, null);
		DesignPaper paper = new DesignPaper("Paper 1", "", "", 0L, source);
		source.addPaper(paper);
		DesignNode checked = new MultipleChoiceQuestion("Checked", paper.getDefaultSection());
		DesignNode unchecked = new MultipleChoiceQuestion("Unchecked", paper.getDefaultSection());
		paper.addQuestion(checked);
		paper.addQuestion(unchecked);
		// The checked flags are set at all three levels: exam, paper and one question. The other
		// question stays unchecked.
		source.setSelected(true);
		paper.setSelected(true);
		checked.setSelected(true);
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getExplorer().refreshPaperSubtree(target.getOwner(), target);
		});
		// The listener is built for the target paper and given the source exam as the chosen item.
		// The asserts below expect only the checked question to reach the target.
		SwingUtilities.invokeAndWait(() -> new DeleteNestedQuestionsListener(AppState.frame.getExplorer(), target)
				.updateSelection(new ExamItem[] { source }));
		SwingUtilities.invokeAndWait(() -> { });
		// Exactly one question, and it is the checked one, so the unchecked question was left
		// behind.
		assertEquals(1, target.getQuestionArray().length);
		assertEquals(checked, target.getQuestionArray()[0]);
	}

	@Test
	void importPapersLeavesOutTheUncheckedQuestions() throws Exception {
		Exam target = (Exam) AppState.frame.getProject().getExams().getFirst();
		Exam source = new Exam("Source", "", "", 0L, null);
		DesignPaper paper = new DesignPaper("Paper 2", "", "", 0L, source);
		source.addPaper(paper);
		DesignNode checked = new MultipleChoiceQuestion("Checked", paper.getDefaultSection());
		paper.addQuestion(checked);
		paper.addQuestion(new MultipleChoiceQuestion("Unchecked", paper.getDefaultSection()));
		source.setSelected(true);
		paper.setSelected(true);
		checked.setSelected(true);
		// This time the listener is built for the target exam. The paper object itself must join
		// the target, and its unchecked question must be dropped from it.
		SwingUtilities.invokeAndWait(() -> new DeletePapersListener(AppState.frame.getExplorer(), target)
				.updateSelection(new ExamItem[] { source }));
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(target.getPapers().contains(paper));
		assertEquals(1, paper.getQuestionArray().length);
		assertEquals(checked, paper.getQuestionArray()[0]);
	}

	@Test
	void leavingAPaperKeepsItsTypedInstruction() throws Exception {
		// instructionEditor is private to DateTimeFormPanel, so reflection opens it. The
		// properties panel is read through that declared field.
		Field field = DateTimeFormPanel.class.getDeclaredField("instructionEditor");
		field.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			// refreshViews shows the paper in the right panel so that the editor belongs to it.
			// stopEditing must then carry the typed text into the paper.
			DesignIcons.refreshViews(importedPaper);
			try {
				((HTMLEditorPane) field.get(AppState.frame.getRightPanelModel().getPropertiesPanel())).setText("Answer all");
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			importedPaper.stopEditing();
		});
		// The check uses contains so that markup around the typed text still passes. The second
		// argument prints the actual instruction if the check fails.
		assertTrue(importedPaper.getInstruction().contains("Answer all"), importedPaper.getInstruction());
	}

	@Test
	void aNewFillInTheBlankQuestionHasAnAnswerForEachBlank() {
		FillInBlankQuestion question = new FillInBlankQuestion("Question 3", importedPaper.getDefaultSection());
		// A freshly built fill-in-the-blank question must have as many main answers as its
		// settings' answerCount.
		assertEquals(question.settings.answerCount, question.mainAnswers.size());
	}

	@Test
	void aNewExamIsSavedWithTheCodeTheLoaderReads() throws Exception {
		// Checks only that toJson writes a "code" key, for an exam built without a form panel.
		assertTrue(new Exam("New Exam", "", "", 0L, null).toJson().has("code"));
	}

	/**
	 * Menu commands act on the tree selection, so findNode must already have a node for the item.
	 */
	static void select(ExamItem item) {
		AppState.frame.getExplorer().tree.setSelectionPath(new TreePath(AppState.frame.getExplorer().findNode(item).getPath()));
	}

	/**
	 * Menu items are private fields of DesignIcons, looked up by field name. A wrong name fails
	 * the test with an AssertionError.
	 */
	static AbstractButton item(String name) {
		try {
			Field field = DesignIcons.class.getDeclaredField(name);
			field.setAccessible(true);
			return (AbstractButton) field.get(AppState.frame.getExplorer());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void click(String name) {
		AbstractButton item = item(name);
		item.setEnabled(true); // as the popup menu does on opening, for the states used here
		item.doClick();
	}

	@Test
	void treeMenusMoveDuplicateCopyCutPasteRenumberAndCollapse() throws Exception {
		// The two papers belong to the first exam and are placed in the tree by
		// refreshPaperSubtree. addNewQuestion adds each question to the paper and to the tree. All
		// three share the title "Question" so that the renumbering step later shows its effect.
		Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
		DesignPaper from = new DesignPaper("From", "", "", 0L, exam), to = new DesignPaper("To", "", "", 0L, exam);
		DesignNode[] q = new DesignNode[3];
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getExplorer().refreshPaperSubtree(exam, from);
			AppState.frame.getExplorer().refreshPaperSubtree(exam, to);
			for (int i = 0; i < 3; i++) {
				DesignIcons.addNewQuestion(from, q[i] = new MultipleChoiceQuestion("Question", from.getDefaultSection()));
			}
		});
		// Moving q0 down swaps it with q1, giving q1, q0, q2.
		SwingUtilities.invokeAndWait(() -> { select(q[0]); click("moveDownQuestionItem"); });
		assertEquals(List.of(q[1], q[0], q[2]), List.of(from.getQuestionArray()));
		// Duplicate adds a copy of q2 to From, leaving four questions there. Copy then places q2
		// on the clipboard, and the paste into To gives To its first question.
		SwingUtilities.invokeAndWait(() -> { select(q[2]); click("duplicateQuestionItem"); click("copyQuestionItem"); });
		SwingUtilities.invokeAndWait(() -> { select(to); click("pasteQuestionItem"); });
		// Cutting q1 takes it out of From, and the second paste puts it into To. That leaves three
		// questions in From and two in To, with q1 second.
		SwingUtilities.invokeAndWait(() -> { select(q[1]); click("cutQuestionItem"); });
		SwingUtilities.invokeAndWait(() -> { select(to); click("pasteQuestionItem"); });
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(3, from.getQuestionArray().length);
		assertEquals(2, to.getQuestionArray().length);
		assertEquals(q[1], to.getQuestionArray()[1]);
		// The tree must follow the move, so q1's node now hangs under To.
		assertEquals(to, ((DefaultMutableTreeNode) AppState.frame.getExplorer().findNode(q[1]).getParent()).getUserObject());
		SwingUtilities.invokeAndWait(() -> {
			select(to);
			// The synthetic mouse event has a click count of 1 and popup trigger set to true, as a
			// right click would. Opening the menu recomputes which items are enabled.
			AppState.frame.getExplorer().showPaperMenu(new java.awt.event.MouseEvent(AppState.frame.getExplorer().tree, 0, 0, 0, 0, 0, 1, true));
		});
		assertFalse(item("pasteQuestionItem").isEnabled()); // the cut question is pasted once
		// Renumber titles From's three questions by their position.
		SwingUtilities.invokeAndWait(() -> { select(from); click("renumberQuestionsItem"); });
		assertEquals(List.of("Question 1", "Question 2", "Question 3"), List.of(from.getQuestionArray()).stream().map(DesignNode::getTitle).toList());
		// The paths are taken once and reused through the collapse, re-expand and expand steps.
		TreePath examPath = new TreePath(AppState.frame.getExplorer().findNode(exam).getPath());
		TreePath fromPath = new TreePath(AppState.frame.getExplorer().findNode(from).getPath());
		SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().tree.expandPath(fromPath));
		SwingUtilities.invokeAndWait(() -> click("collapseAllButton"));
		assertFalse(AppState.frame.getExplorer().tree.isExpanded(examPath));
		SwingUtilities.invokeAndWait(() -> AppState.frame.getExplorer().tree.expandPath(examPath));
		assertFalse(AppState.frame.getExplorer().tree.isExpanded(fromPath)); // papers are collapsed too
		SwingUtilities.invokeAndWait(() -> click("expandAllButton"));
		assertTrue(AppState.frame.getExplorer().tree.isExpanded(examPath));
		// The exam just added is taken with getLast once the queued work has run.
		SwingUtilities.invokeAndWait(ProjectController::addExam);
		SwingUtilities.invokeAndWait(() -> { });
		Exam timed = (Exam) AppState.frame.getProject().getExams().getLast();
		SwingUtilities.invokeAndWait(() -> {
			timed.setRequired(true); // next year, March, 15, 09:30, Africa/Lagos
			// All six indexes are set before refreshViews, so the shown form carries them.
			// Duplicate must copy each one; the final assert checks them in the same order.
			timed.setYearIndex(2); timed.setMonthIndex(3); timed.setDayIndex(15); timed.setHourIndex(10); timed.setMinuteIndex(31); timed.setTimeZoneIndex(30);
			DesignIcons.refreshViews(timed);
			select(timed);
			click("duplicateExamItem");
		});
		SwingUtilities.invokeAndWait(() -> { });
		// The duplicate is also appended last, so getLast now returns the copy.
		Exam copy = (Exam) AppState.frame.getProject().getExams().getLast();
		// Selecting the copy shows it in the form before its indexes are read.
		SwingUtilities.invokeAndWait(() -> select(copy));
		assertEquals(List.of(2, 3, 15, 10, 31, 30), List.of(copy.getYearIndex(), copy.getMonthIndex(), copy.getDayIndex(),
				copy.getHourIndex(), copy.getMinuteIndex(), copy.getTimeZoneIndex()));
	}

	@Test
	void newQuestionsOfEachTypeTakeTheConfiguredDefaults(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception {
		// While the defaults are set, databasePath names a copy in the test's temporary folder. It
		// is restored before any questions are made.
		String database = AppState.databasePath;
		AppState.databasePath = Files.copy(Path.of(database), dir.resolve("defaults.db3")).toString();
		ExamSettings2 defaults = ExamSettings2.getInstance();
		defaults.setShouldPrepopulate(true);
		defaults.setDefaultInstruction("Choose one");
		defaults.setDefaultOptionCount(3);
		defaults.setQuestionValue(2.5);
		defaults.setMultiSelectPartialScoring(true);
		defaults.setCaseSensitiveMatching(true);
		AppState.databasePath = database;
		DesignNode[] made = new DesignNode[3];
		// Each text is passed as the action command to the explorer's actionPerformed, with the
		// Imported paper selected.
		String[] types = { "Multiple Choice (Single Select)", "Multiple Choice (Multiple Select)", "Fill in the Blank" };
		for (int i = 0; i < 3; i++) {
			// type copies i because a lambda can only use effectively final locals.
			int type = i;
			SwingUtilities.invokeAndWait(() -> {
				select(importedPaper);
				AppState.frame.getExplorer().actionPerformed(new java.awt.event.ActionEvent(this, 0, types[type]));
			});
			// The last question in the paper is the one that was just made.
			SwingUtilities.invokeAndWait(() -> made[type] = importedPaper.getQuestionArray()[importedPaper.getQuestionArray().length - 1]);
		}
		// Option count and instruction are checked on the single-select question, partial scoring
		// and question value on the multi-select one, and case sensitivity and instruction on the
		// fill-in-the-blank one.
		assertEquals(3, ((MultipleChoiceQuestion) made[0]).settings.optionCount);
		assertEquals("Choose one", made[0].getInstruction());
		assertTrue(((MultiSelectQuestion) ((Paper) made[1]).settings).partialScoring);
		assertEquals(2.5, ((Paper) made[1]).settings.questionValue.doubleValue());
		assertTrue(((FillInBlankQuestion) made[2]).settings.caseSensitive);
		assertEquals("Choose one", made[2].getInstruction());
	}

	@Test
	void previousPullsThePartOfTheQuestionAbove() throws Exception {
		Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
		DesignPaper paper = new DesignPaper("Pull", "", "", 0L, exam);
		MultipleChoiceQuestion above = new MultipleChoiceQuestion("Question", paper.getDefaultSection());
		MultipleChoiceQuestion below = new MultipleChoiceQuestion("Question", paper.getDefaultSection());
		// Only the question above has text, so whatever reaches the field can only have come from
		// it.
		above.questionText = "Name the capital";
		HTMLEditorPane field = new HTMLEditorPane();
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getExplorer().refreshPaperSubtree(exam, paper);
			DesignIcons.addNewQuestion(paper, above);
			DesignIcons.addNewQuestion(paper, below);
		});
		// With the part name "question", showPreviousPart fills the field from the question above
		// below in the paper.
		SwingUtilities.invokeAndWait(() -> ProjectController.showPreviousPart(field, below, "question"));
		assertTrue(field.getText().contains("Name the capital"), field.getText());
	}
}
