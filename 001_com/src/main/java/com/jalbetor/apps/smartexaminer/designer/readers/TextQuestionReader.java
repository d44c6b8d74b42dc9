/*
 * Reads a UTF-8 text file of questions into a DesignPaper. Lines before the first question start
 * become the paper's instruction; each question block is collected, parsed with ParsedQuestion and
 * stored as a MultipleChoiceQuestion. readQuestionBlock calls itself for the next block, so all
 * questions after the first are read through this recursion, one level per question, with the
 * shared reader and the question field carrying state between levels.
 */
package com.jalbetor.apps.smartexaminer.designer.readers;

import com.jalbetor.apps.smartexaminer.designer.MultipleChoiceQuestion;
import com.jalbetor.apps.smartexaminer.designer.DesignPaper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TextQuestionReader implements QuestionReader {

	protected ParsedQuestion question;

	private BufferedReader reader;

	@Override
	public void read(File file, DesignPaper paper, QuestionFormat format) {
		try {
			// Any exception while reading is printed and swallowed; the reader is closed in either
			// case.
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), StandardCharsets.UTF_8));
			readQuestions(paper, format);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	protected final void readQuestions(DesignPaper ctnr, QuestionFormat format) {
		String line;
		String instruction = "";

		while ((line = readLine()) != null) {
			// Does new question starts
			if (isQuestionStart(line, format)) {
				// This call reads every remaining question through recursion, so the loop stops
				// after it.
				readQuestionBlock(ctnr, format, line);
				break;
			} else {
				// Instruction or passage starts or continues here
				instruction += (instruction.isEmpty() ? line : "<br/>" + line);
			}
		}
        if (!instruction.isEmpty()) {
           instruction = instruction.trim();
           while(instruction.endsWith("<br/>")) {
               instruction = instruction.substring(0, instruction.length() - 5).trim();
           }
        }
		ctnr.setInstruction(instruction);
	}

	private void readQuestionBlock(DesignPaper container, QuestionFormat format, String firstLine) {
		// The item is named and added before its block is read and before the recursive call,
		// which keeps questions in file order.
		MultipleChoiceQuestion item = new MultipleChoiceQuestion(container.nextQuestionName(),
				container.getDefaultSection());

		container.addQuestion(item);

		String question = "";

		// We need to read entire block of a question
		String line;
		List<String> questionLines = new ArrayList<>();
		questionLines.add(firstLine);
		while ((line = readLine()) != null) {
			// A new numbered line ends the block only once the block has an answer line, so a
			// numbered line appearing earlier stays part of the current question.
			if (isQuestionStart(line, format) && hasAnswerLine(questionLines)) {
				// The next question starts once the current block has an answer line
				readQuestionBlock(container, format, line);
				break;
			} else {
				// We need to continue reading current question block
				questionLines.add(line);
			}
		}
		if (format != QuestionFormat.Q_NUMBER_SEPARATE_LINE) {
			// Takes the text after the first '.' of the numbered line; in the separate-line format
			// that line is just the number, so the question text starts empty.
			question = firstLine.substring(firstLine.indexOf(".") + 1).trim();
		}
		// Parsing starts at index 1 to skip the numbered first line. The field must be set after
		// the recursive call above, because deeper calls overwrite it and fillItem reads it.
		this.question = parseBlock(questionLines, 1);
		if (!this.question.getQuestionText().isEmpty()) {
			question += (question.isEmpty() ? "" : "<br/>") + this.question.getQuestionText();
		}
		fillItem(item, question);
	}

	protected void fillItem(MultipleChoiceQuestion item, String question) {
		item.setQuestion(question);
		item.setInstruction(this.question.getInstruction());
		item.setExplanation(this.question.getExplanation());
		item.setCorrectOption(this.question.getCorrectOption());
		item.setOptions(this.question.getOptions());

	}

	/**
	 * An IOException is printed and reported as null, which callers treat as the end of the file.
	 */
	protected String readLine() {
		try {
			return reader.readLine();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	protected ParsedQuestion parseBlock (List<String> questionLines, int index){
		return new ParsedQuestion(questionLines, 1);
		
	}

	/**
	 * Returns true as soon as any line of the block is an answer marker.
	 */
	protected boolean hasAnswerLine(List<String> questionLines) {
		for (String questionLine : questionLines) {
			if (isAnswerLine(questionLine)) {
				return true;
			}
		}
		return false;
	}

}
