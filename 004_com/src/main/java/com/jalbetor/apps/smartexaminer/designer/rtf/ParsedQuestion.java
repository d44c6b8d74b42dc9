/*
 * Splits the lines of one question block into labelled parts: instruction, question text, section,
 * answer, explanation and options. parseLines walks the list from startIndex and matches each
 * entry of lines by a prefix that ignores case and spaces, while it takes the stored value from
 * the same index of rawLines. Labelled lines go into linesByIndex, keyed by index. An unlabelled
 * line is joined with "<br/>" onto the nearest labelled line above, or onto questionText when no
 * labelled line has been seen yet. A clean-up pass then trims trailing breaks, and a final pass
 * copies the values into the fields that the getters read with defaults.
 */
package com.jalbetor.apps.smartexaminer.designer.rtf;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.NamedValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParsedQuestion {
    protected String answer;

    protected String section;

    protected List options;

    private String instruction;
    private String questionText;
    private String explanation;

    /**
     * Indexes of labelled lines in the order found; the clean-up pass visits exactly these.
     */
    private List lineIndexes;
    private int lastLineIndex;
    /**
     * Set by the first line that starts with "a" and '.', ')' or ':'. parseLines never resets it,
     * so it carries over if parseLines runs again on the same instance.
     */
    private boolean optionsStarted;

    private LinkedHashMap linesByIndex;

    protected ParsedQuestion() {
    }

    public ParsedQuestion(List lines, int startIndex) {
        // The public constructor passes one list for both matching and values.
        parseLines(lines, lines, startIndex);
    }

    protected final void parseLines(List lines, List rawLines, int startIndex) {
        String rawLine;
        String matchLine;

        lastLineIndex = -1;

        questionText = "";

        lineIndexes = new ArrayList();
        options = new ArrayList();

        if (linesByIndex == null) {
            linesByIndex = new LinkedHashMap();
        } else {
            linesByIndex.clear();
        }

        // The loop is bounded by rawLines, so lines must have at least as many entries.
        for (int index = startIndex; index < rawLines.size(); index++) {
            NamedValue namedValue;

            rawLine = (String) rawLines.get(index);
            matchLine = (String) lines.get(index);

            // Spaces are removed before the test, so "Instruction :" and "INSTRUCTION:" both
            // match; the value is the raw text after the first colon, trimmed.
            if (matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("instruction:")) {
                lastLineIndex = index;
                lineIndexes.add(index);

                namedValue = new NamedValue("instruction", rawLine.substring(rawLine.indexOf(":") + 1).trim());
                linesByIndex.put(index, namedValue);
            } else if (matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("question:")) {
                lastLineIndex = index;
                lineIndexes.add(index);

                namedValue = new NamedValue("question", rawLine.substring(rawLine.indexOf(":") + 1).trim());
                linesByIndex.put(index, namedValue);
            } else if (matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("section:")) {
                lastLineIndex = index;
                lineIndexes.add(index);

                namedValue = new NamedValue("section", rawLine.substring(rawLine.indexOf(":") + 1).trim());
                linesByIndex.put(index, namedValue);
            } else if (matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("ans:") || matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("answer:") || matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("correctoption:")) {
                lastLineIndex = index;
                lineIndexes.add(index);

                namedValue = new NamedValue("answer", rawLine.substring(rawLine.indexOf(":") + 1).trim());
                linesByIndex.put(index, namedValue);
            } else if (matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("ref:") || matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("exp:") || matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("explanation:") || matchLine.trim().replaceAll(" ", "").toLowerCase().startsWith("reference:")) {
                lastLineIndex = index;
                lineIndexes.add(index);

                namedValue = new NamedValue("explanation", rawLine.substring(rawLine.indexOf(":") + 1).trim());
                linesByIndex.put(index, namedValue);
            } else if (matchLine.trim().toLowerCase().replaceAll(" ", "").matches("[a-z](\\.|\\)|\\:).+") && optionsStarted || matchLine.trim().toLowerCase().replaceAll(" ", "").matches("a(\\.|\\)|\\:).+")) {
                optionsStarted = true;
                lastLineIndex = index;
                lineIndexes.add(index);

                namedValue = null;

                // The value is cut after the first '.', ')' or ':' in the raw line, so "B) 42"
                // gives "42".
                if (matchLine.trim().toLowerCase().replaceAll(" ", "").matches("[a-z]\\..+")) {
                    namedValue = new NamedValue("option", (rawLine.substring(rawLine.indexOf(".") + 1).trim()));
                } else if (matchLine.trim().toLowerCase().replaceAll(" ", "").matches("[a-z]\\).+")) {
                    namedValue = new NamedValue("option", rawLine.substring(rawLine.indexOf(")") + 1).trim());
                } else if (matchLine.trim().toLowerCase().replaceAll(" ", "").matches("[a-z]\\:.+")) {
                    namedValue = new NamedValue("option", rawLine.substring(rawLine.indexOf(":") + 1).trim());
                }

                linesByIndex.put(index, namedValue);
            } else if (lastLineIndex != -1) {
                // Continuation lines are appended to the nearest labelled line above.
                for (int lastIndex = index - 1; lastIndex >= startIndex; lastIndex--) {
                    // The backward walk always finds a key, because lastLineIndex != -1 means a
                    // labelled line was stored at or after startIndex. A blank raw line still
                    // appends "<br/>", and the clean-up removes it only when it trails.
                    if (linesByIndex.containsKey(lastIndex)) {
                        (namedValue = (NamedValue) linesByIndex.get(lastIndex)).setValue(((String) namedValue.getValue()) + "<br/>" + rawLine);

                        linesByIndex.put(lastIndex, namedValue);

                        break;
                    }
                }
            } else {
                // Lines before any labelled line form the question text, joined with "<br/>".
                questionText += (questionText.isEmpty() ? rawLine : "<br/>" + rawLine);
            }
        }

        if (!questionText.isEmpty()) {
            questionText = questionText.trim();

            // Each pass drops one trailing "<br/>" (five characters) and trims again, so
            // "What?<br/><br/>" becomes "What?".
            while (questionText.endsWith("<br/>")) {
                questionText = questionText.substring(0, questionText.length() - 5).trim();
            }
        }

        // The same trailing-break clean-up is applied to every labelled value.
        for (Object application : lineIndexes) {
            NamedValue namedValue;
            String value;

            value = ((String) (namedValue = (NamedValue) linesByIndex.get((Integer) application)).getValue()).trim();

            while (value.endsWith("<br/>")) {
                value = value.substring(0, value.length() - 5).trim();
            }

            namedValue.setValue(value);

            linesByIndex.put((Integer) application, namedValue);
        }

        // Entries are visited in line order. A repeated label therefore keeps its last value, a
        // "question:" line replaces any unlabelled question text, and every option is kept in
        // order after RtfImporter.htmlToText and a trim.
        for (Object question : linesByIndex.entrySet()) {
            switch (((NamedValue) ((Map.Entry) question).getValue()).getLabel()) {
                case "instruction":
                    instruction = (String) ((NamedValue) ((Map.Entry) question).getValue()).getValue();
                    break;
                case "answer":
                    answer = (String) ((NamedValue) ((Map.Entry) question).getValue()).getValue();
                    break;
                case "explanation":
                    explanation = (String) ((NamedValue) ((Map.Entry) question).getValue()).getValue();
                    break;
                case "option":
                    options.add(RtfImporter.htmlToText((String) ((NamedValue) ((Map.Entry) question).getValue()).getValue()).trim());
                    break;
                case "question":
                    questionText = (String) ((NamedValue) ((Map.Entry) question).getValue()).getValue();
                    break;
                case "section":
                    section = (String) ((NamedValue) ((Map.Entry) question).getValue()).getValue();
                    break;
            }
        }
    }

    public final String getInstruction() {
        return instruction == null ? "Choose the correct option" : instruction;
    }


    public final String getQuestionText() {
        return questionText;
    }


    public final String getExplanation() {
        return explanation == null ? "" : explanation;
    }

    public String getSection() {
        // A section shorter than three characters after trimming falls back to "Default", so "AB"
        // gives "Default".
        return section == null || section.trim().length() < 3 ? "Default" : section.trim();
    }


    public final String[] getOptions() {
        // With no option lines the result is four empty strings, not an empty array.
        if (options.isEmpty()) {
            return new String[]{"", "", "", ""};
        }

        return (String[]) options.toArray(new String[0]);
    }

    public String getAnswerLetter() {
        if (answer == null || answer.isEmpty()) {
            return "";
        }

        // The first answer character is kept, upper-cased, only when AppState.indexOfLetter is not
        // -1 and is below the option count. For example, "d" with 3 options gives "".
        if (AppState.indexOfLetter(answer.trim().charAt(0)) + 1 <= options.size() && AppState.indexOfLetter(answer.trim().charAt(0)) != -1) {
            return new StringBuilder().append(answer.trim().charAt(0)).toString().toUpperCase();
        }

        return "";
    }
}
