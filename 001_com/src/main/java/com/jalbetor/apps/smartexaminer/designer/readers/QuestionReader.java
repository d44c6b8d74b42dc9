/*
 * Defines how a question file is read into a DesignPaper and supplies the shared line tests that
 * implementations use. isQuestionStart decides where a question begins under each numbering
 * format, and stripNumberPrefix removes that number from a Word paragraph whose text may be split
 * across several runs. The remaining predicates recognise answer, instruction, question, passage,
 * explanation and option markers by comparing the trimmed, space-free, lowercased line against
 * fixed prefixes, mirroring the tests in ParsedQuestion.
 */
package com.jalbetor.apps.smartexaminer.designer.readers;

import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.docxhtml.ParagraphUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;

public interface QuestionReader {

	void read(File file, DesignPaper container, QuestionFormat format);

	/**
	 * A null line is never a start; for example "12. Name the..." starts a question under
	 * NUMBER_WITH_DOT, "0. x" does not, and under Q_NUMBER_SEPARATE_LINE the line must be only
	 * "Q3" or similar.
	 */
	default boolean isQuestionStart(String line, QuestionFormat format) {
		if (line == null) {
			return false;
		}
		switch (format) {
			case NUMBER_WITH_DOT:
				if (line.trim().matches("([1-9][0-9]*\\.)[\\s\\S]+")) {
					return true;
				}
				break;
			case Q_NUMBER_WITH_DOT:
				if (line.trim().matches("([qQ][1-9][0-9]*\\.)[\\s\\S]+")) {
					return true;
				}
				break;
			case Q_NUMBER_SEPARATE_LINE:
				if (line.trim().matches("[qQ][1-9][0-9]*")) {
					return true;
				}
				break;
			case Q_QITH_DOT:
				if (line.trim().matches("([qQ]\\.)[\\s\\S]+")) {
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}
	
	// Removes the question number prefix from the paragraph's leading runs
	default void stripNumberPrefix (String line, QuestionFormat format, XWPFParagraph paragraph) {
		if (line == null) {
			return;
		}
		String Qformat = null, partialFormat = null;
		switch (format) {
		case NUMBER_WITH_DOT:
			Qformat = "([1-9][0-9]*\\.)[\\s\\S]+";
			break;
		case Q_NUMBER_WITH_DOT:
			Qformat = "([qQ][1-9][0-9]*\\.)[\\s\\S]+";
			break;
		case Q_NUMBER_SEPARATE_LINE:
			// The number sits on its own line, so there is nothing to strip from the paragraph.
			return;
		case Q_QITH_DOT:
			Qformat = "([qQ]\\.)[\\s\\S]+";
			break;
		default:
			break;
		}
		if (line.trim().matches(Qformat)) {
			// Turning the final '+' into '*' lets the pattern match once the number and dot are
			// present with nothing after them.
			partialFormat = Qformat.substring(0, Qformat.length() - 1) + "*";
			List<XWPFRun> partialRuns = new ArrayList<>();
			List<XWPFRun> runs = paragraph.getRuns();
			for (int i = 0; i < runs.size(); i++) {
				XWPFRun run = runs.get(i);
				if (run.text() == null) {
					return;
				}
				String partialRunText = "";
				for (XWPFRun partialRun : partialRuns) {
					partialRunText += partialRun.text();
				}
				partialRunText += run.text();
				
				// The dot first appears in the current run, since accumulated text without a dot
				// cannot match, so cutting this run after its first '.' removes the end of the
				// prefix.
				if (partialRunText.matches(partialFormat)) {
					Pattern fullPtn = Pattern.compile(Qformat);
					Pattern partialPtn = Pattern.compile(partialFormat);
					Matcher fullMat = fullPtn.matcher(line);
					Matcher partialMat = partialPtn.matcher(partialRunText);
					if (fullMat.groupCount() > 0 && partialMat.groupCount() > 0) {
						if (fullMat.find() && partialMat.find()) {
							// Compares the captured number, such as "12.", so the runs are changed
							// only when they hold the line's own number.
							if (fullMat.group(1).equals(partialMat.group(1))) {
								while (!partialRuns.isEmpty()) {
									partialRuns.remove(0);
									// The partial runs are the leading runs, so each removal takes
									// index 0.
									paragraph.removeRun(0);
								}
								XWPFRun newRun = paragraph.insertNewRun(0);
								String text = run.text();
								text = text.substring(text.indexOf(".") + 1);
								if (i == 0) {
									text = StringUtils.stripStart(text, null);
								}
								ParagraphUtils.copyRun(newRun, run, text);
								// The new run was inserted at 0, pushing the original run to index
								// 1; for runs "1" and "2. What" the result is one run " What".
								paragraph.removeRun(1);
							} else {
								return;
							}
						} else {
							return;
						}
					} else {
						return;
					}
				} else if (line.startsWith(partialRunText)) {
					partialRuns.add(run);
				} else {
					return;
				}
			}
		}
	}

	default boolean isAnswerLine(String line) {
		if (line.trim().replaceAll(" ", "").
				toLowerCase().startsWith("ans:") ||
				line.trim().replaceAll(" ", "").
				toLowerCase().startsWith("answer:") ||
				line.trim().replaceAll(" ", "").
				toLowerCase().startsWith("correctoption:")) {
			return true;
		}
		return false;
	}

	default boolean isInstructionLine(String line) {
		if (line.trim().replaceAll(" ", "").
				toLowerCase().startsWith("instruction:")) {
			return true;
		}
		return false;
	}

	default boolean isQuestionLine(String checkLine) {
		if (checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("question:")) {
			return true;
		}
		return false;
	}
	
	default boolean isPassageLine(String checkLine) {
		if (checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("casestudy:") ||
				checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("passage:") ||
				checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("comprehension:") ||
				checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("example:")) {
			return true;
		}
		return false;
	}

	default boolean isExplanationLine(String checkLine) {
		if (checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("ref:") ||
				checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("exp:") ||
				checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("explanation:") ||
				checkLine.trim().replaceAll(" ", "").
				toLowerCase().startsWith("reference:")) {
			return true;
		}
		return false;
	}
	
	/**
	 * An 'a' option line always counts; other letters count only when optionSeen is true.
	 */
	default boolean isOptionLine(String checkLine, boolean optionSeen) {
		if ((checkLine.trim().toLowerCase().replaceAll(" ", "").
				matches("[a-z](\\.|\\)|\\:).+") && optionSeen) || 
				checkLine.trim().toLowerCase().
				replaceAll(" ", "").matches("a(\\.|\\)|\\:).+")) {
			return true;
		}
		return false;
	}
}
