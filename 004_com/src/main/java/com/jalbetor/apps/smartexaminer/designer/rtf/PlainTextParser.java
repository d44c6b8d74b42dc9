/*
 * Turns a UTF-8 text file into questions on a DesignPaper. parse opens the shared reader and calls
 * parseIntroduction, which collects the lines before the first numbered line as the paper
 * description and hands that numbered line to parseQuestion. Each parseQuestion call reads its own
 * block and recurses into the next question before finishing its own. Questions are therefore
 * filled in from last to first, and the recursion depth equals the question count. currentQuestion
 * is overwritten by each call just before applyQuestion reads it.
 */
package com.jalbetor.apps.smartexaminer.designer.rtf;

import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.MultipleChoiceQuestion;
import com.jalbetor.apps.smartexaminer.designer.Section;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PlainTextParser implements QuestionParser {
    private BufferedReader reader;

    protected ParsedQuestion currentQuestion;

    @Override
    public void parse(File file, DesignPaper paper, NumberingStyle style) {
        // Any exception is printed and swallowed; the reader is closed in finally either way.
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            Files.newInputStream(
                                    file.toPath()
                            ),
                            StandardCharsets.UTF_8
                    )
            );

            parseIntroduction(paper, style);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {}
            }
        }

    }

    // Lines before the first numbered question become the paper's description.
    protected final void parseIntroduction(DesignPaper paper, NumberingStyle style) {
        String text = "";
        String line;

        while ((line = readLine()) != null) {
            // Byte-order-mark and zero-width-space characters are removed only from lines read
            // here; lines read inside parseQuestion are kept as they are.
            line = line.replace("\uFEFF", "").replace("\u200B", "");

            if (matchesNumbering(line, style)) {
                parseQuestion(paper, style, line);
                break;
            }

            text += text.isEmpty() ? line : "<br/>" + line;
        }

        if (!text.isEmpty()) {
            text = text.trim();

            while (text.endsWith("<br/>")) {
                text = text.substring(0, text.length() - 5).trim();
            }
        }

        // Runs after every question has been parsed, and sets the description even when it is
        // empty.
        paper.getOwner().setDescription(text);
    }

    private void parseQuestion(DesignPaper paper, NumberingStyle style, String firstLine) {
        // The question is added before its block is read, so the paper keeps file order even
        // though later questions are filled in first.
        MultipleChoiceQuestion question = new MultipleChoiceQuestion(paper.nextQuestionName(), paper.getDefaultSection());
        paper.addQuestion(question);

        String line;
        String questionText;

        ArrayList lines = new ArrayList();

        lines.add(firstLine);

        while ((line = readLine()) != null) {
            // A numbered line only starts the next question once this one has an answer line.
            if (matchesNumbering(line, style) && containsAnswer(lines)) {
                parseQuestion(paper, style, line);
                break;
            }

            lines.add(line);
        }

        questionText = "";

        if (style != NumberingStyle.Q_NUMBER_SEPARATE_LINE) {
            // For "12. What is 2+2?" this keeps "What is 2+2?"; a separate-line number such as
            // "Q12" contributes no text.
            questionText = firstLine.substring(firstLine.indexOf(".") + 1).trim();
        }

        currentQuestion = buildQuestion(lines, 1);

        if (!currentQuestion.getQuestionText().isEmpty()) {
            questionText += (questionText.isEmpty() ? "" : "<br/>") + currentQuestion.getQuestionText();
        }

        applyQuestion(question, questionText);

        Section section;

        // A question stays in the default section unless the parsed section name resolves to a
        // different section.
        if ((section = paper.findOrCreateSection(currentQuestion.getSection())) != paper.getDefaultSection()) {
            question.setOwner(section);
        }
    }

    protected void applyQuestion(MultipleChoiceQuestion question, String text) {
        question.setQuestion(text);
        question.setInstruction(currentQuestion.getInstruction());
        question.setExplanation(currentQuestion.getExplanation());
        question.setCorrectOption(currentQuestion.getAnswerLetter());
        question.setOptions(currentQuestion.getOptions());
    }

    /**
     * On IOException this returns null, which ends the reading loops as if the file had ended.
     */
    protected String readLine() {
        try {
            return reader.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    // Parsing always starts after the numbered first line.
    protected ParsedQuestion buildQuestion(List lines, int startIndex) {
        return new ParsedQuestion(lines, 1);
    }

    protected boolean containsAnswer(List lines) {
        for (Object line : lines) {
            if (isAnswerLine((String) line)) {
                return true;
            }
        }
        return false;
    }
}
