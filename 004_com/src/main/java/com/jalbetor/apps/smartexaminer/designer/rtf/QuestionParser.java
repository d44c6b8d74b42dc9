/*
 * Shared line-classifying helpers for parsers of question files; only parse has no default body.
 * matchesNumbering recognises the first line of a question for a NumberingStyle. The label tests
 * recognise labelled lines by prefix after trimming, removing spaces and lower-casing.
 * stripNumbering removes the leading number from an Apache POI Word paragraph by editing its runs.
 */
package com.jalbetor.apps.smartexaminer.designer.rtf;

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

public interface QuestionParser {
    void parse(File file, DesignPaper paper, NumberingStyle style);

    default boolean matchesNumbering(String line, NumberingStyle style){
        if (line == null) {
            return false;
        }

        switch (style) {
            case NUMBER_WITH_DOT:
                // The line needs a number without a leading zero, a dot and at least one more
                // character, so "12. Text" matches but "0. Text" and a bare "3." do not.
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
                // The whole trimmed line must be the number, as in "Q12"; "Q12 Text" does not
                // match.
                if (line.trim().matches("[qQ][1-9][0-9]*")) {
                    return true;
                }

                break;

            case Q_QITH_DOT:
                // "Q. Text" matches, and because the dot must follow Q directly, "Q1. Text" does
                // not.
                if (line.trim().matches("([qQ]\\.)[\\s\\S]+")) {
                    return true;
                }

                break;
        }

        return false;
    }

    // Removes the leading question number from the paragraph's runs.
    default void stripNumbering(String line, NumberingStyle style, XWPFParagraph paragraph) {
        String remainder;
        String text;

        // Separate-line numbering leaves nothing to strip from the question paragraph.
        if (line == null || style == NumberingStyle.Q_NUMBER_SEPARATE_LINE) {
            return;
        }

        String pattern = null,
                spattern;

        switch (style) {
            case NUMBER_WITH_DOT:
                pattern = "([1-9][0-9]*\\.)[\\s\\S]+";
                break;

            case Q_NUMBER_WITH_DOT:
                pattern = "([qQ][1-9][0-9]*\\.)[\\s\\S]+";
                break;

            case Q_QITH_DOT:
                pattern = "([qQ]\\.)[\\s\\S]+";
                break;
        }

        // The number is removed only when the whole trimmed line has this style's numbering.
        if (!line.trim().matches((pattern))) {
            return;
        }

        // Swapping the final '+' for '*' lets runs that hold only the number, such as "12.",
        // match.
        spattern = pattern.substring(0, pattern.length() - 1) + "*";

        List runs;
        List prepares;
        XWPFRun newRun;
        Matcher lineMatcher;
        Matcher cm;


        String current;

        prepares = new ArrayList();

        runs = paragraph.getRuns();

        // Runs are joined left to right. While the joined text is still a start of line, the runs
        // are held in prepares. Once the joined text matches spattern, its number group is checked
        // against the line's.
        for (int i = 0; i < runs.size(); i++) {
            XWPFRun run = (XWPFRun) runs.get(i);

            text = run.text();

            // A run with null text stops the method at once.
            if (text == null) {
                return;
            }

            current = "";

            for (Object distribut : prepares) {
                current += ((XWPFRun) distribut).text();
            }

            current += run.text();

            if (current.matches(spattern)) {
                lineMatcher = Pattern.compile(pattern).matcher(line);
                cm = Pattern.compile(spattern).matcher(current);

                if (lineMatcher.groupCount() > 0 && cm.groupCount() > 0) {
                    if (lineMatcher.find() && cm.find()) {
                        // When the number in the runs differs from the line's number, the method
                        // stops.
                        if (!lineMatcher.group(1).equals(cm.group(1))) {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                while (!prepares.isEmpty()) {
                    prepares.remove(0);
                    paragraph.removeRun(0);
                }

                // A new run at index 0 takes the matching run's formatting and the text after its
                // first dot. This pushes the old run to index 1, where it is removed. For run "12.
                // What" at i == 0, the new text is "What".
                newRun = paragraph.insertNewRun(0);
                text = run.text();
                remainder = text.substring(text.indexOf(".") + 1);

                if (i == 0 ) {
                    remainder = StringUtils.stripStart(remainder, null);
                }

                ParagraphUtils.copyRun(newRun, run, remainder);

                paragraph.removeRun(1);

                continue;
            }

            if (line.startsWith(current)) {
                prepares.add(run);
            } else {
                return;
            }
        }
    }

    /**
     * Case and spaces are ignored, so "Correct Option:" and "ANS :" both count, the same answer
     * labels ParsedQuestion uses.
     */
    default boolean isAnswerLine(String line) {
        if (line.trim().replaceAll(" ", "").toLowerCase().startsWith("ans:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("answer:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("correctoption:")) {
            return true;
        }

        return false;
    }

    default boolean isInstructionLine(String line) {
        if (line.trim().replaceAll(" ", "").toLowerCase().startsWith("instruction:")) {
            return true;
        }
        return false;
    }

    default boolean isSectionLine(String line) {
        return line.trim().replaceAll(" ", "").toLowerCase().startsWith("section:");
    }

    default boolean isQuestionLine(String line) {
        if (line.trim().replaceAll(" ", "").toLowerCase().startsWith("question:")) {
            return true;
        }

        return false;
    }

    /**
     * Four prefixes mark a passage; for example, "Case Study:" matches once spaces are removed and
     * case is ignored.
     */
    default boolean isPassageLine(String line) {
        if (line.trim().replaceAll(" ", "").toLowerCase().startsWith("casestudy:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("passage:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("comprehension:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("example:")) {
            return true;
        }

        return false;
    }

    default boolean isExplanationLine(String line) {
        if (line.trim().replaceAll(" ", "").toLowerCase().startsWith("ref:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("exp:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("explanation:") || line.trim().replaceAll(" ", "").toLowerCase().startsWith("reference:")) {
            return true;
        }

        return false;
    }

    /**
     * && binds before ||: any letter prefix counts only while optionsStarted is true, whereas
     * "a.", "a)" or "a:" followed by text always counts.
     */
    default boolean isOptionLine(String line, boolean optionsStarted) {
        if (line.trim().toLowerCase().replaceAll(" ", "").matches("[a-z](\\.|\\)|\\:).+") && optionsStarted || line.trim().toLowerCase().replaceAll(" ", "").matches("a(\\.|\\)|\\:).+")) {
            return true;
        }

        return false;
    }
}
