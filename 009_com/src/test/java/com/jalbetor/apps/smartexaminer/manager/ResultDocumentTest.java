/*
 * Grades one examinee's stored answers into a PDF result document. The select-and-place question
 * is first drawn on a real canvas, and its payload goes into a four-question exam JSON. That JSON
 * is encrypted with AppUtil.textEncryptor into data.txt inside EXAM003.smex, in a folder served by
 * ManagerWebService, and AppUtil.baseUrl points at that service. The database then gets one mapped
 * examinee with a stored answers row and one examinee with no mapping. ReportPrinter.generate runs
 * for each, and the PDF's text and image count are checked with PDFBox.
 */
package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jasypt.util.text.BasicTextEncryptor;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegrator;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionItemEntryView;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.LeftPanel;
import com.jalbetor.apps.smartexaminer.manager.reportprinter.ReportPrinter;

import managerweb.ManagerWebService;

/**
 * The result document: an examinee's stored answers to a paper with each question type the
 * designer makes (single select, multiple select, fill in the blank, select and place drawn on
 * the 006 canvas), graded against the exam file that the web service (stand-in) keeps, to PDF.
 */
class ResultDocumentTest {
	/**
	 * A database name used only by this class, dropped after all its tests.
	 */
	private static final String DB = "smartexaminer_resulttest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	/** The select-and-place canvas as the designer embeds it. */
	static final class Canvas extends DragAndDropQuestionIntegrator {
		/**
		 * The panel is built on this canvas, so its items and the canvas's integrator controller
		 * hold the same design.
		 */
		final ApplicationPanel panel = new ApplicationPanel(this);

		void addDroppableChild(String droppable, String draggable) {
			// The drop is recorded on the SOLUTION page, which makes the dragged item the correct
			// answer for that drop target.
			integratorController.addDroppableChild(new DragAndDropQuestionDroppableChildContext(droppable, draggable, DesignModel.Page.SOLUTION));
		}

		/** What the designer keeps as the question's designIntegratorPayload. */
		String payload() {
			// Puts the canvas's exported design under "design" and its integrator state under
			// "integrator".
			return new JSONObject().put("design", getIntegratorActions().getExportPayload()).put("integrator", toJSON()).toString();
		}
	}

	/** A box and an ellipse made on the canvas, the ellipse dragged into the box as the solution: {payload, box id, ellipse id}. */
	static String[] selectAndPlace() throws Exception {
		// A one-element array lets the event-thread lambda hand the new canvas back to this
		// thread.
		Canvas[] canvas = new Canvas[1];
		SwingUtilities.invokeAndWait(() -> canvas[0] = new Canvas());
		Object left = ImportWizardsTest.find(canvas[0].panel, LeftPanel.class, p -> true);
		// The left panel's popup menu is private, so it is read by reflection.
		java.lang.reflect.Field popup = LeftPanel.class.getDeclaredField("popup");
		popup.setAccessible(true);
		SwingUtilities.invokeAndWait(() -> {
			// Clicks "New Box" and then "Ellipse", so the box is made first; items 0 and 1 below
			// are taken in that order.
			for (String name : new String[] { "New Box", "Ellipse" }) click((JPopupMenu) getQuietly(popup, left), name);
		});
		List<ItemController> items = new ArrayList<>(canvas[0].panel.getItems());
		String box = items.get(0).getItem().getFullId(), ellipse = items.get(1).getItem().getFullId();
		String[] types = { "Drop", "Drag" };
		// Item 0, the box, becomes the Drop target and item 1, the ellipse, becomes the Drag item,
		// using the buttons in each item's entry view.
		for (int i = 0; i < 2; i++) {
			ItemController item = items.get(i);
			String type = types[i];
			// A separate event-thread pass that only looks up the item's entry view; the click
			// follows in a second pass, after anything queued in between has run.
			SwingUtilities.invokeAndWait(() -> ImportWizardsTest.find(canvas[0].getPanel(), DragAndDropQuestionItemEntryView.class, v -> v.getItemController() == item)
					.getComponentCount());
			SwingUtilities.invokeAndWait(() -> ImportWizardsTest.find(ImportWizardsTest.find(canvas[0].getPanel(), DragAndDropQuestionItemEntryView.class,
					v -> v.getItemController() == item), AbstractCommandButton.class, b -> type.equals(b.getText())).doActionClick());
		}
		String[] result = new String[3];
		SwingUtilities.invokeAndWait(() -> {
			// The ellipse is dropped into the box and the payload is taken in the same
			// event-thread pass, so the payload includes that drop.
			canvas[0].addDroppableChild(box, ellipse);
			result[0] = canvas[0].payload();
		});
		result[1] = box;
		result[2] = ellipse;
		return result;
	}

	/**
	 * Turns the checked IllegalAccessException into an unchecked one, so the read can be used
	 * inside an event-thread lambda.
	 */
	private static Object getQuietly(java.lang.reflect.Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void click(MenuElement menu, String name) {
		// Walks the whole menu tree. Every item with a matching name is clicked, and any element
		// that does not match is searched in turn.
		for (MenuElement e : menu.getSubElements()) {
			if (e instanceof JMenuItem && name.equals(((JMenuItem) e).getText())) ((JMenuItem) e).doClick();
			else click(e, name);
		}
	}

	@Test
	void storedAnswersOfEachQuestionTypeAreGradedIntoTheDocument() throws Exception {
		String[] design = selectAndPlace();
		// Question fields shared by all four questions, and below, settings shared by the two
		// choice questions.
		String common = "\"instruction\":\"Answer\",\"caseStudy\":\"\",\"explanation\":\"\",\"needsStyleSheet\":false,";
		String choice = "\"addCaseStudy\":false,\"allowShuffleChoices\":false,\"caseStudyLabelText\":\"\",\"sectionCode\":0,\"questionValue\":1,\"optionCount\":3,";
		// The question values are 1 + 1 + 2 + 2 = 6, the maximum_score stored in the reports row.
		String questions = "{\"questionType\":\"Multiple Choice (Single Select)\",\"title\":\"Q1\"," + common + "\"question\":\"Capital of Nigeria\","
				+ "\"settings\":{" + choice + "\"correctOption\":\"B\"},\"options\":[\"Lagos\",\"Abuja\",\"Kano\"]},"
				+ "{\"questionType\":\"Multiple Choice (Multiple Select)\",\"title\":\"Q2\"," + common + "\"question\":\"Rivers of Nigeria\","
				+ "\"settings\":{" + choice + "\"correctOption\":\"\",\"correctOptions\":\"A,C\",\"partialScoring\":true},\"options\":[\"Niger\",\"Nile\",\"Benue\"]},"
				+ "{\"questionType\":\"Fill in the Blank\",\"title\":\"Q3\"," + common + "\"question\":\"Name two cities\","
				+ "\"settings\":{\"sectionCode\":0,\"numberOfAnswers\":2,\"addCaseStudy\":false,\"caseStudyLabelText\":\"\",\"caseSensitiveMatching\":false,"
				+ "\"ignoreMultipleSpaces\":true,\"partialScoring\":false,\"stripSpaces\":true,\"strictOrdering\":true,\"questionValue\":2,\"preloadedFields\":1},"
				+ "\"answers\":{\"answer0\":{\"mainAnswer\":\"Abuja\",\"otherAnswers\":[{\"answer\":\"FCT\",\"mark\":\"HALF\",\"answerType\":\"Simple\"}]},"
				+ "\"answer1\":{\"mainAnswer\":\"Lagos\",\"otherAnswers\":[]}},"
				+ "\"answerPool\":[{\"answer\":\"Abuja\",\"mark\":\"FULL\"},{\"answer\":\"FCT\",\"mark\":\"HALF\"},{\"answer\":\"Lagos\",\"mark\":\"FULL\"}]},"
				+ "{\"questionType\":\"Select and Place (Drag and Drop)\",\"title\":\"Q4\"," + common + "\"question\":\"Put the ellipse in the box\","
				+ "\"settings\":{\"partialScoring\":false,\"addCaseStudy\":false,\"caseStudyLabelText\":\"\",\"sectionCode\":0,\"questionValue\":2},"
				+ "\"designIntegratorPayload\":" + design[0] + "}";
		// One answer per question, in question order: B for single select, A,B for multiple
		// select, "FCT" and "Lagos" for the blanks, and the ellipse placed in the box.
		String answers = "[{\"optionOrder\":\"A|B|C\",\"correctOption\":\"B\",\"answeredOption\":\"B\"},"
				+ "{\"optionOrder\":\"A|B|C\",\"correctOptions\":\"A,C\",\"answeredOptions\":\"A,B\"},"
				+ "{\"userAnswers\":{\"userAnswerCount\":2,\"userAnswer0\":\"FCT\",\"userAnswer1\":\"Lagos\"}},"
				+ "{\"droppableChildrenPreviewMap\":{\"" + design[1] + "\":[\"" + design[2] + "\"]}}]";
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (8, 'EX008', 'Tunde', 'Bello')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, 3, 7)",
				"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (11, 9, 5)");
		// The answers are bound as a parameter rather than passed to deploy, which splits its rows
		// on semicolons and needs them written as SQL literals.
		DatabaseQuery insert = new DatabaseQuery("INSERT INTO reports (fkpaper_examinee_map, question_count, answered, score, maximum_score, question_data) VALUES (11, 4, 4, 4.5, 6, ?)");
		insert.getStatement().setString(1, answers);
		insert.getStatement().executeUpdate();
		insert.close();
		// The exam file below is encrypted with this same encryptor and password, so the printer
		// can read it back through AppUtil.textEncryptor.
		AppUtil.textEncryptor = new BasicTextEncryptor();
		AppUtil.textEncryptor.setPassword("test");
		Path folder = Files.createTempDirectory("web");
		// The archive is named after the exam code and holds a single data.txt entry.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.resolve("EXAM003.smex").toFile()))) {
			zip.putNextEntry(new ZipEntry("data.txt"));
			zip.write(AppUtil.textEncryptor.encrypt("{\"code\":\"EXAM003\",\"title\":\"Geography\",\"papers\":[{\"title\":\"Paper 1\",\"questions\":[" + questions + "]}]}").getBytes());
		}
		// The port given is 0, and the base URL is built from getPort(), so the test does not
		// depend on a fixed port.
		ManagerWebService web = new ManagerWebService(0, folder);
		web.start();
		AppUtil.baseUrl = "http://127.0.0.1:" + web.getPort() + "/SmartExaminer";
		ExamRecord exam = new ExamRecord(3, "EXAM003", "Geography", "", 0, "", false, false, 0, 0, 0, "");
		try {
			// Examinee 7 is the one with a paper mapping and a stored answers row.
			File document = new ReportPrinter(exam, null).generate(7);
			try (PDDocument pdf = PDDocument.load(document)) {
				String text = new PDFTextStripper().getText(pdf);
				assertTrue(text.contains("Ada Obi (EX007)"), text);
				// These figures are the stored row's values (score 4.5, maximum 6, 4 questions, 4
				// answered), not a new grading.
				assertTrue(text.contains("Paper 1: score 4.5 of 6.0, 4 of 4 questions answered"), text);
				assertTrue(text.contains("CHOSEN OPTION: B") && text.contains("CHOSEN OPTIONS: A,B"), text);
				// Each of the two blanks is worth 1: "FCT" is a HALF answer for the first blank
				// (0.5) and "Lagos" fully matches the second (1), giving 1.5.
				assertTrue(text.contains("Name two cities") && text.contains("Score: 1.5"), text);
				assertTrue(text.contains("INITIAL STATE") && text.contains("SOLUTION") && text.contains("EXAMINEE ANSWER"), text);
				int images = 0;
				for (PDPage page : pdf.getPages())
					for (COSName name : page.getResources().getXObjectNames()) images += page.getResources().getXObject(name) instanceof PDImageXObject ? 1 : 0;
				assertEquals(3, images);
			}
			// Examinee 8 has no exam mapping or report, so no document is expected.
			assertNull(new ReportPrinter(exam, null).generate(8));
		} finally {
			// The web service is stopped even when an assertion fails.
			web.stop();
		}
	}
}
