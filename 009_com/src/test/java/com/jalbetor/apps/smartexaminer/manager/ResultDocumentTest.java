package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.jalbetor.apps.smartexaminer.manager.reportprinter.ReportPrinter;

import managerweb.ManagerWebService;

/**
 * The result document: an examinee's stored answers to a fill-in-the-blank question, graded
 * against the exam file that the web service (stand-in) keeps, written to PDF.
 */
class ResultDocumentTest {
	private static final String DB = "smartexaminer_resulttest";

	@AfterAll
	static void dropDatabase() throws Exception {
		StockDatabase.drop(DB);
	}

	@Test
	void storedAnswersAreGradedIntoTheDocument() throws Exception {
		StockDatabase.deploy(DB, "INSERT INTO exams (id, code, title) VALUES (3, 'EXAM003', 'Geography')",
				"INSERT INTO papers (id, fkexams, title) VALUES (5, 3, 'Paper 1')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (7, 'EX007', 'Ada', 'Obi')",
				"INSERT INTO examinees (id, examinee_code, firstname, lastname) VALUES (8, 'EX008', 'Tunde', 'Bello')",
				"INSERT INTO exam_examinee_map (id, fkexam, fkexaminee) VALUES (9, 3, 7)",
				"INSERT INTO paper_examinee_map (id, fkexam_examinee_map, fkpapers) VALUES (11, 9, 5)",
				"INSERT INTO reports (fkpaper_examinee_map, question_count, answered, score, maximum_score, question_data) VALUES (11, 1, 1, 1.5, 2, "
						+ "'[{\"userAnswers\":{\"userAnswerCount\":2,\"userAnswer0\":\"FCT\",\"userAnswer1\":\"Lagos\"}}]')");
		AppUtil.textEncryptor = new BasicTextEncryptor();
		AppUtil.textEncryptor.setPassword("test");
		String question = "{\"questionType\":\"Fill in the Blank\",\"title\":\"Q1\",\"instruction\":\"\",\"caseStudy\":\"\",\"question\":\"Name two cities\",\"explanation\":\"\","
				+ "\"settings\":{\"sectionCode\":1,\"numberOfAnswers\":2,\"addCaseStudy\":false,\"caseStudyLabelText\":\"\",\"caseSensitiveMatching\":false,"
				+ "\"ignoreMultipleSpaces\":true,\"partialScoring\":false,\"stripSpaces\":true,\"strictOrdering\":true,\"questionValue\":2,\"preloadedFields\":1},"
				+ "\"answers\":{\"answer0\":{\"mainAnswer\":\"Abuja\",\"otherAnswers\":[{\"answer\":\"FCT\",\"mark\":\"HALF\",\"answerType\":\"Simple\"}]},"
				+ "\"answer1\":{\"mainAnswer\":\"Lagos\",\"otherAnswers\":[]}},"
				+ "\"answerPool\":[{\"answer\":\"Abuja\",\"mark\":\"FULL\"},{\"answer\":\"FCT\",\"mark\":\"HALF\"},{\"answer\":\"Lagos\",\"mark\":\"FULL\"}]}";
		Path folder = Files.createTempDirectory("web");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(folder.resolve("EXAM003.smex").toFile()))) {
			zip.putNextEntry(new ZipEntry("data.txt"));
			zip.write(AppUtil.textEncryptor.encrypt("{\"code\":\"EXAM003\",\"title\":\"Geography\",\"papers\":[{\"title\":\"Paper 1\",\"questions\":[" + question + "]}]}").getBytes());
		}
		ManagerWebService web = new ManagerWebService(0, folder);
		web.start();
		AppUtil.baseUrl = "http://127.0.0.1:" + web.getPort() + "/SmartExaminer";
		ExamRecord exam = new ExamRecord(3, "EXAM003", "Geography", "", 0, "", false, false, 0, 0, 0, "");
		try {
			File document = new ReportPrinter(exam, null).generate(7);
			try (PDDocument pdf = PDDocument.load(document)) {
				String text = new PDFTextStripper().getText(pdf);
				assertTrue(text.contains("Ada Obi (EX007)"), text);
				assertTrue(text.contains("Name two cities"), text);
				assertTrue(text.contains("Score: 1.5"), text);
			}
			assertNull(new ReportPrinter(exam, null).generate(8));
		} finally {
			web.stop();
		}
	}
}
