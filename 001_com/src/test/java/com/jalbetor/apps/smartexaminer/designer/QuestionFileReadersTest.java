/*
 * Writes small question files into a temporary folder, reads each one with one of the three
 * parsers through a shared helper, and checks the question text, option text and correct letter
 * that end up in the paper. The helper builds a new exam and paper for every read, so a second
 * read of the same path starts from an empty question list. Every parse uses the number-with-dot
 * style, so question blocks open with "1.", "2." and so on.
 */
package com.jalbetor.apps.smartexaminer.designer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalbetor.apps.smartexaminer.designer.docxhtml.DocumentStyleSource;
import com.jalbetor.apps.smartexaminer.designer.rtf.NumberingStyle;
import com.jalbetor.apps.smartexaminer.designer.rtf.PlainTextParser;
import com.jalbetor.apps.smartexaminer.designer.rtf.QuestionParser;
import com.jalbetor.apps.smartexaminer.designer.rtf.RtfImporter;

import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The question-file wizard's .txt, .rtf and .docx readers fill a paper with one multiple-choice question per numbered block (the .docx wizard: PaperJobsTest). */
class QuestionFileReadersTest {
	/**
	 * JUnit injects a new temporary directory before each test and removes it afterwards, so the
	 * fixed file names cannot clash between tests.
	 */
	@TempDir
	Path dir;

	/**
	 * The parser fills the paper passed to it in place, and the helper returns that same paper.
	 */
	private DesignPaper read(QuestionParser parser, Path file) {
		Starter.locateDatabase(); // the settings a new exam reads, as the start finds them
		DesignPaper paper = new DesignPaper("Paper 1", "", "", 0, new Exam("Test", "", "", 0, null));
		parser.parse(file.toFile(), paper, NumberingStyle.NUMBER_WITH_DOT);
		return paper;
	}

	/**
	 * Throws ClassCastException if the question at that index is not a multiple-choice question.
	 */
	private MultipleChoiceQuestion question(DesignPaper paper, int index) {
		return (MultipleChoiceQuestion) paper.getQuestionList().get(index);
	}

	@Test
	void textFileGivesQuestionsWithOptionsAndAnswers() throws Exception {
		Path file = dir.resolve("questions.txt");
		// The leading "Read carefully." line has no number, so it is not counted as a question,
		// and the two numbered blocks give two questions; "Answer:" and "Ans:" both mark the
		// correct letter.
		Files.write(file, ("Read carefully.\n1. What is 2+2?\nA. 3\nB. 4\nAnswer: B\n"
				+ "2. Capital of France?\nA. Paris\nB. Rome\nAns: A\n").getBytes(StandardCharsets.UTF_8));
		DesignPaper paper = read(new PlainTextParser(), file);
		assertEquals(2, paper.getQuestionList().size());
		assertEquals("What is 2+2?", question(paper, 0).getQuestionText());
		// Options are indexed from zero, so index 1 is option B, whose text is "4".
		assertEquals("4", question(paper, 0).getOption(1));
		assertEquals("B", question(paper, 0).getCorrectOption());
		assertEquals("A", question(paper, 1).getCorrectOption());
	}

	@Test
	void rtfFileKeepsBoldText() throws Exception {
		Path file = dir.resolve("questions.rtf");
		// Minimal RTF where \b and \b0 switch bold on and off around "bold", and each \par ends a
		// line, giving the same question, options and answer lines as the text test.
		Files.write(file, ("{\\rtf1\\ansi\\deff0 {\\fonttbl {\\f0 Times;}}\\f0 1. What is \\b bold\\b0 ?\\par "
				+ "A. yes\\par B. no\\par Answer: A\\par }").getBytes(StandardCharsets.US_ASCII));
		DesignPaper paper = read(new RtfImporter(), file);
		assertEquals(1, paper.getQuestionList().size());
		// The bold run is kept as HTML, so the question text holds the closing b tag right after
		// "bold".
		assertTrue(question(paper, 0).getQuestionText().contains("bold</b>"), question(paper, 0).getQuestionText());
		assertEquals("A", question(paper, 0).getCorrectOption());
		// The same file is overwritten and read again; because the helper starts a new paper, the
		// count is again one.
		Files.write(file, ("{\\rtf1\\ansi\\deff0 {\\fonttbl {\\f0 Times;}}{\\info{\\title Quiz}}\\f0 "
				+ "1. Which is blue?\\par A. sky\\par B. grass\\par Answer: \\b B\\b0\\par }").getBytes(StandardCharsets.US_ASCII));
		paper = read(new RtfImporter(), file); // an info group (as Word writes) and a bold answer letter
		assertEquals(1, paper.getQuestionList().size());
		assertEquals("Which is blue?", question(paper, 0).getQuestionText());
		// The letter is read as B even though its RTF wraps it in bold control words.
		assertEquals("B", question(paper, 0).getCorrectOption());
	}

	@Test
	void docxParagraphWithNumberingTurnedOffIsReadAsTyped() throws Exception {
		Path file = dir.resolve("questions.docx");
		try (XWPFDocument doc = new XWPFDocument(); OutputStream out = Files.newOutputStream(file)) {
			XWPFParagraph first = doc.createParagraph();
			first.createRun().setText("1. What is 2+2?");
			// Numbering id and level zero leave the typed "1." as the paragraph's only number, and
			// the parser must still treat it as a question start.
			first.setNumILvl(BigInteger.ZERO);
			first.setNumID(BigInteger.ZERO); // as Word writes a list paragraph whose numbering is switched off
			for (String line : new String[] { "A. 3", "B. 4", "Answer: B" }) {
				doc.createParagraph().createRun().setText(line);
			}
			doc.write(out);
		}
		DesignPaper paper = read(new DocumentStyleSource(), file);
		assertEquals(1, paper.getQuestionList().size());
		// One question with answer B shows that the first paragraph was read as a numbered
		// question despite its numbering properties.
		assertEquals("B", question(paper, 0).getCorrectOption());
	}
}
