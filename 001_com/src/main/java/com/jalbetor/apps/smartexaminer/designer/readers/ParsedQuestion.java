/*
 * Splits a block of text lines into the parts of one multiple-choice question: instruction,
 * question text, options, answer and explanation. parseLines recognises marker lines, records each
 * as a named item keyed by its line index, and attaches unmarked lines either to the question text
 * or to the nearest earlier item. A final pass trims trailing line breaks and copies the items
 * into the fields the getters read. Markers are tested on one list while the stored text comes
 * from a parallel list, so formatted text can be parsed using its plain form.
 */
package com.jalbetor.apps.smartexaminer.designer.readers;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.NamedValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParsedQuestion {
    private String instruction;
    private String questionText;
    private String explanationText;
    protected String answer;
    /**
     * Filled in line order, so the first option line becomes the first entry.
     */
    protected List options;

    ///Attributes used internally by parser
    private int lastLineIndex;
    /**
     * Lists the index of every recognised marker line, used in the final trimming pass.
     */
    private List lineIndexes;
    /**
     * Not reset by parseLines, so once an 'a' option has been seen it stays true for any later
     * parse on the same object.
     */
    private boolean optionSeen;
    /**
     * Maps each marker line's index to its item; insertion order keeps items in line order for the
     * final copy.
     */
    private LinkedHashMap linesByIndex;

    /**
     * Lets subclasses run parseLines themselves with a separate list for marker checks.
     */
    protected ParsedQuestion() {}

    public ParsedQuestion(List lines, int startIndex) {
        // Uses the same list for checking and for text when no separate plain form exists.
        parseLines(lines, lines, startIndex);
    }

    // Markers are detected on checkLines, while the stored text is taken from lines
    protected final void parseLines(List checkLines, List lines, int startIndex) {
        lastLineIndex = -1;
        questionText = "";
        lineIndexes = new ArrayList();
        options = new ArrayList();
        // Markers are compared after trimming, removing spaces and lowercasing, so "Correct Option
        // :" becomes "correctoption:" and matches.
        if (linesByIndex == null) linesByIndex = new LinkedHashMap();
        else linesByIndex.clear();
        for (int index = startIndex; index < lines.size(); index++) {
            String line = (String) lines.get(index);
            String checkLine = (String) checkLines.get(index);
            //  Fill values
            //  Identify instruction
            if (checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("instruction:")) {
                lastLineIndex = index;
                lineIndexes.add(index);
                // The value is everything after the first ':' outside an HTML tag; if none is
                // found the index is -1 and the whole line is kept.
                NamedValue item = new NamedValue("instruction", line.substring(indexOutsideTags(line, ':') + 1).trim());
                linesByIndex.put(index, item);
            }
            //  Identify question
            else if (checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("question:")) {
                lastLineIndex = index;
                lineIndexes.add(index);
                NamedValue item = new NamedValue("question", line.substring(indexOutsideTags(line, ':') + 1).trim());
                linesByIndex.put(index, item);
            }
            //  Identify answer
            else if (checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("ans:") ||
                    checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("answer:") ||
                    checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("correctoption:")) {
                lastLineIndex = index;
                lineIndexes.add(index);
                NamedValue item = new NamedValue("answer", line.substring(indexOutsideTags(line, ':') + 1).trim());
                linesByIndex.put(index, item);
            }
            //  Identify explanation
            else if (checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("ref:") ||
                    checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("exp:") ||
                    checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("explanation:") ||
                    checkLine.trim().replaceAll(" ", "").
                    toLowerCase().startsWith("reference:")) {
                lastLineIndex = index;
                lineIndexes.add(index);
                NamedValue item = new NamedValue("explanation", line.substring(indexOutsideTags(line, ':') + 1).trim());
                linesByIndex.put(index, item);
            }
            //  Identify option
            else if ((checkLine.trim().toLowerCase().replaceAll(" ", "").
                    matches("[a-z](\\.|\\)|\\:).+") && optionSeen) || 
                    checkLine.trim().toLowerCase().
                    replaceAll(" ", "").matches("a(\\.|\\)|\\:).+")) {
                optionSeen = true;
                lastLineIndex = index;
                lineIndexes.add(index);
                // The outer test guarantees one of the three branches below matches, so the item
                // is always set.
                NamedValue item = null;
                if (checkLine.trim().toLowerCase().replaceAll(" ", "").
                        matches("[a-z]\\..+")) {
                    item = new NamedValue("option", line.substring(indexOutsideTags(line, '.') + 1).trim());
                }
                else if (checkLine.trim().toLowerCase().replaceAll(" ", "").
                        matches("[a-z]\\).+")) {
                    item = new NamedValue("option", line.substring(indexOutsideTags(line, ')') + 1).trim());
                }
                else if (checkLine.trim().toLowerCase().replaceAll(" ", "").
                        matches("[a-z]\\:.+")) {
                    item = new NamedValue("option", line.substring(indexOutsideTags(line, ':') + 1).trim());
                }
                linesByIndex.put(index, item);
            } 
            //  Identify question or option-continued text
            else {
                // Lines before any marker build the question text, joined with "<br/>".
                if (lastLineIndex == -1) questionText += 
                        (questionText.isEmpty() ? line: "<br/>" + line);
                else {
                    // Walks back to the nearest recognised line and appends this line to it, so an
                    // option wrapped over two lines stays one option; a line is always found
                    // because lastLineIndex marks one at or after startIndex.
                    for (int backIndex = index - 1; backIndex >= startIndex; backIndex--) {
                        if (linesByIndex.containsKey(backIndex)) {
                            NamedValue item;
                            (item = (NamedValue) linesByIndex.get(backIndex)).
                                    setValue((String) item.getValue() + "<br/>" + line);
                            linesByIndex.put(backIndex, item);
                            break;
                        }
                    }
                }
            }
        }
        //  Finalize parsing
        //  Strip trailing line breaks from the question text
        if (!questionText.isEmpty()) {
           questionText = questionText.trim();
           // Removes each trailing break five characters at a time: "What is it?<br/><br/>"
           // becomes "What is it?".
           while(questionText.endsWith("<br/>")) {
               questionText = questionText.substring(0, questionText.length() - 5).trim();
           }
        }
        //  Strip trailing line breaks from every recognised item
        for (Object lineIndex : lineIndexes) {
            int itemIndex = (int) lineIndex;
            NamedValue item = (NamedValue) linesByIndex.get(itemIndex);
            String itemValue = ((String) item.getValue()).trim();
            while(itemValue.endsWith("<br/>")) {
               itemValue = itemValue.substring(0, itemValue.length() - 5).trim();
            }
            item.setValue(itemValue);
            linesByIndex.put(itemIndex, item);
        }
        // Later items of a single-valued kind overwrite earlier ones, and an explicit "question:"
        // marker replaces the text gathered from unmarked lines.
        for (Map.Entry entry : (Set<Map.Entry>) linesByIndex.entrySet()) {
            NamedValue item = (NamedValue) entry.getValue();
            switch (item.getName()) {
                //  Instruction
                case "instruction":
                    instruction = (String) item.getValue();
                    break;
                //  Question
                case "question":
                    questionText = (String) item.getValue();
                    break;
                //  Answer
                case "answer":
                    answer = (String) item.getValue();
                    break;
                //  Explanation
                case "explanation":
                    explanationText = (String) item.getValue();
                    break;
                //  Option
                case "option":
                    String option = (String) item.getValue();
                    // Only options go through RtfReader.extractBodyHtml before being stored.
                    option = RtfReader.extractBodyHtml(option).trim();
                    options.add(option);
                    break;
            }
        }
    }

    /**
     * Skips characters between '<' and '>', so in "<span style=\"a:b\">Answer: C</span>" the colon
     * inside the attribute is ignored and the one after "Answer" is returned; returns -1 when the
     * delimiter appears only inside tags or not at all.
     */
    private static int indexOutsideTags(String line, char delimiter) {
        boolean inTag = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '<') inTag = true;
            else if (c == '>') inTag = false;
            else if (!inTag && c == delimiter) return i;
        }
        return -1;
    }

    public final String getInstruction() {
        // Falls back to a fixed default when no instruction marker was parsed.
        if (instruction == null) return "Choose the correct option";
        return instruction;
    }

    public final String getQuestionText() {
        return questionText;
    }

    public final String getExplanation() {
        if (explanationText == null) return "";
        return explanationText;
    }

    public final String[] getOptions() {
       // With no options parsed, returns four empty strings so callers still get four option
       // slots.
       if (options.isEmpty()) return new String[]{"", "", "", ""};
       return (String[]) options.toArray(new String[]{});
    }

    /**
     * Returns the answer's first letter in upper case only when AppState.indexOfLetter gives it a
     * position that is not -1 and lies within the parsed options; otherwise returns an empty
     * string.
     */
    public String getCorrectOption() {
        if (answer == null || answer.isEmpty()) return "";
        else if (AppState.indexOfLetter(answer.trim().charAt(0)) + 1 <= options.size() && AppState.indexOfLetter(answer.trim().charAt(0)) != -1) return (answer.trim().charAt(0) + "").toUpperCase();
        else return "";
    }
}
