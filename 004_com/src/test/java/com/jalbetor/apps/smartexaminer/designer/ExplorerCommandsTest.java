package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import com.jalbetor.apps.smartexaminer.designer.form.DateTimeFormPanel;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Exam Explorer commands on a new project: import exams, import the checked questions, save/export commit the paper editor. */
class ExplorerCommandsTest {

	static Exam imported;
	static DesignPaper importedPaper;
	static DesignNode first, second;

	@BeforeAll
	static void newProject() throws Exception {
		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		Starter.loadStyleSheet();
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
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> AppState.frame.dispose());
	}

	@Test
	void importExamsAddsTheExamWithItsPapersAndQuestions() throws Exception {
		SwingUtilities.invokeAndWait(() -> new SelectionHandler().updateSelection(new ExamItem[] { imported }));
		SwingUtilities.invokeAndWait(() -> { });
		DesignIcons explorer = AppState.frame.getExplorer();
		assertTrue(AppState.frame.getProject().getExams().contains(imported));
		assertEquals(importedPaper, ((DefaultMutableTreeNode) explorer.findNode(first).getParent()).getUserObject());
	}

	@Test
	void importSelectedAddsOnlyTheCheckedQuestions() throws Exception {
		DesignPaper target = new DesignPaper("Target", "", "", 0L, (Exam) AppState.frame.getProject().getExams().getFirst());
		Exam source = new Exam("Source", "", "", 0L, null);
		DesignPaper paper = new DesignPaper("Paper 1", "", "", 0L, source);
		source.addPaper(paper);
		DesignNode checked = new MultipleChoiceQuestion("Checked", paper.getDefaultSection());
		DesignNode unchecked = new MultipleChoiceQuestion("Unchecked", paper.getDefaultSection());
		paper.addQuestion(checked);
		paper.addQuestion(unchecked);
		source.setSelected(true);
		paper.setSelected(true);
		checked.setSelected(true);
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getExplorer().refreshPaperSubtree(target.getOwner(), target);
		});
		SwingUtilities.invokeAndWait(() -> new DeleteNestedQuestionsListener(AppState.frame.getExplorer(), target)
				.updateSelection(new ExamItem[] { source }));
		SwingUtilities.invokeAndWait(() -> { });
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
		SwingUtilities.invokeAndWait(() -> new DeletePapersListener(AppState.frame.getExplorer(), target)
				.updateSelection(new ExamItem[] { source }));
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(target.getPapers().contains(paper));
		assertEquals(1, paper.getQuestionArray().length);
		assertEquals(checked, paper.getQuestionArray()[0]);
	}

	@Test
	void leavingAPaperKeepsItsTypedInstruction() throws Exception {
		Field field = DateTimeFormPanel.class.getDeclaredField("instructionEditor");
		field.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			DesignIcons.refreshViews(importedPaper);
			try {
				((HTMLEditorPane) field.get(AppState.frame.getRightPanelModel().getPropertiesPanel())).setText("Answer all");
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			importedPaper.stopEditing();
		});
		assertTrue(importedPaper.getHint().contains("Answer all"), importedPaper.getHint());
	}

	@Test
	void aNewFillInTheBlankQuestionHasAnAnswerForEachBlank() {
		FillInBlankQuestion question = new FillInBlankQuestion("Question 3", importedPaper.getDefaultSection());
		assertEquals(question.settings.answerCount, question.mainAnswers.size());
	}

	@Test
	void aNewExamIsSavedWithTheCodeTheLoaderReads() throws Exception {
		assertTrue(new Exam("New Exam", "", "", 0L, null).toJson().has("code"));
	}
}
