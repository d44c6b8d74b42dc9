/*
 * Drives the designer end to end: it runs the startup steps, builds a project with an exam, a
 * paper and a fill-in-the-blank question, adds an alternative answer through the entry dialog,
 * saves, clears the project and reads the file back. Each UI step runs in its own invokeAndWait,
 * so every later step sees what earlier ones left on AppState.frame.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Modify Other Allowed Answers: an entry added and edited in the dialog is saved with the project and read back. */
class OtherAnswersRoundTripTest {

	@Test
	void allowedAnswerSurvivesSaveAndOpen() throws Exception {
		AppState.splashWindow = new SplashWindow("files/images/designer-splash.png");
		Starter.locateDatabase();
		Starter.loadDatabaseSettings();
		Starter.locateImageFolder();
		Starter.loadStyleSheet();
		AppState.ensureTempDir();
		AppState.ensureSecondTempDir();
		File file = new File(Files.createTempDirectory("smex").toFile(), "answers.smexproj");
		// A one-element array lets one event-thread lambda hand the question to the next, since a
		// captured local must stay effectively final.
		FillInBlankQuestion[] question = new FillInBlankQuestion[1];

		SwingUtilities.invokeAndWait(() -> {
			AppState.frame = new DesignerFrame();
			ProjectController.newProject();
		});
		SwingUtilities.invokeAndWait(() -> {
			Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
			exam.setExamCode("E7");
			DesignPaper paper = new DesignPaper("Paper 1", "", "", 0L, exam);
			AppState.frame.getExplorer().refreshPaperSubtree(exam, paper);
			question[0] = new FillInBlankQuestion("Question 1", paper.getDefaultSection());
			AppState.frame.getExplorer().refreshQuestionNode(paper, question[0]);
		});
		SwingUtilities.invokeAndWait(() -> {
			MainAnswer blank = (MainAnswer) question[0].mainAnswers.get(0);
			blank.setMainAnswer("Paris");
			EntryDialog dialog = new EntryDialog(blank);
			// The "New Entry" button is found by its text and fired with itself as source, which
			// should add row 0 for the edits below; every component in the second panel is cast to
			// AbstractButton.
			for (Component c : dialog.dialog.getSecondPanel().getComponents()) {
				if ("New Entry".equals(((AbstractButton) c).getText())) {
					dialog.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, ""));
				}
			}
			// Column 1 takes the answer text and column 2 the mark, which the later getText and
			// getMark asserts read back.
			dialog.model.setValueAt("Lutetia", 0, 1);
			dialog.model.setValueAt(AnswerMark.HALF, 0, 2);
		});
		SwingUtilities.invokeAndWait(() -> {
			AppState.frame.getProject().setFile(file);
			ProjectController.saveProject(false);
			// Clearing the tree and the project means the values asserted below can only come from
			// the file.
			AppState.frame.getExplorer().clearTree();
			AppState.frame.setProject(null);
		});
		// The loader runs on the test thread, and the empty invokeAndWait after it returns only
		// once event-thread tasks queued before it have run.
		new ProjectLoader(file).run();
		SwingUtilities.invokeAndWait(() -> { });

		Exam exam = (Exam) AppState.frame.getProject().getExams().getFirst();
		FillInBlankQuestion loaded = (FillInBlankQuestion) exam.toPaperArray()[0].getQuestionArray()[0];
		MainAnswer blank = (MainAnswer) loaded.mainAnswers.get(0);
		assertEquals("Paris", blank.getMainAnswer());
		assertEquals(1, blank.getOtherAnswerCount());
		AnswerEntry entry = (AnswerEntry) blank.getOtherAnswers().get(0);
		assertEquals("Lutetia", entry.getText());
		assertEquals(AnswerMark.HALF, entry.getMark());
		SwingUtilities.invokeAndWait(() -> AppState.frame.dispose());
	}
}
