package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

/** The fill-in-the-blank and multiple-select editors write and preview a question. */
class QuestionEditorsTest {

	private Section section() {
		Starter.locateDatabase(); // the settings a new exam reads, as the start finds them
		return new DesignPaper("Paper 1", "", "", 0, new Exam("Test", "", "", 0, null)).getDefaultSection();
	}

	@Test
	void fillInBlankEditorSavesTypedAnswersAndPreviewsThem() {
		FillInBlankQuestion question = new FillInBlankQuestion("Question 1", section());
		question.settings.setValueAt(0, "2");
		FillBlankEditorPanel editor = FillInBlankQuestion.sharedEditor;
		editor.loadFrom(question);
		editor.answerFields[1].setText("eight");
		editor.saveTo(question);
		assertEquals("eight", ((MainAnswer) question.mainAnswers.get(1)).getMainAnswer());
		editor.prepareFor(question);
		String html = ((JEditorPane) editor.previewScroll.getViewport().getView()).getText();
		assertTrue(html.contains("value=\"eight\""), html);
		editor.answerFields[1].setText("nine"); // typed but not saved: the preview of the question shows what it holds
		editor.prepareFor(question);
		html = ((JEditorPane) editor.previewScroll.getViewport().getView()).getText();
		assertTrue(html.contains("value=\"eight\"") && !html.contains("nine"), html);
	}

	@Test
	void multipleSelectPreviewOffersCheckBoxes() {
		Starter.loadStyleSheet();
		Paper question = new Paper("Question 1", section());
		question.getViewPanel().updatePreview(question);
		String html = question.getViewPanel().previewPane.getText();
		assertTrue(html.contains("checkbox") && !html.contains("radio"), html);
	}
}
