/*
 * Collects the parts of one question into HTML element trees and writes them into a question on
 * the paper. A start method picks which part receives content, and openTag and closeTag nest
 * elements below that point. addDraftToPaper must come before finishDraft, and a part must be
 * started before any open call, or openTag throws. resetState leaves currentTag alone, so a start
 * method is needed after finishDraft before new content reaches the fresh parts.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.MultipleChoiceQuestion;
import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.html.Element2;
import com.jalbetor.apps.smartexaminer.designer.html.DivElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public final class QuestionBuilder {

    /**
     * Cleared on every part switch except startDescriptionTag, so a paragraph set for one part isn't
     * carried into the next.
     */
    private XWPFParagraph paragraph;
    private final DesignPaper paper;
    /**
     * These part roots are replaced with empty elements on every reset, including the description.
     */
    private Element2 instructionTag, bodyTag, caseStudyTag, explanationTag, descriptionTag;
    private String correctOption;
    /**
     * Holds one element per startOptionTag call, in call order. Position in this list is what an
     * option letter is checked against.
     */
    private List<Element2> options;
    /**
     * The insertion point. openTag moves it down into a new child, and closeTag moves it back up.
     */
    private Element2 currentTag;
    private MultipleChoiceQuestion draft;
    /**
     * True once setCorrectOption has run, even when the stored letter ended up empty.
     */
    private boolean correctSet;

    public QuestionBuilder(DesignPaper p) {
        paper = p;
        resetState();
    }

    /**
     * Creates a question with the paper's next name in its default section, and adds it to the
     * paper at once. Part elements are not reset here, so anything gathered since the last
     * finishDraft goes into this draft.
     */
    public final void addDraftToPaper() {
        draft = new MultipleChoiceQuestion(paper.nextQuestionName(), paper.getDefaultSection());
        paper.addQuestion(draft);
    }

    /**
     * Does nothing without a draft. A title that is empty once tags are stripped becomes "Choose
     * the correct option". The case study is set only when it has text or an <img> tag. Resetting
     * afterwards leaves no draft.
     */
    public final void finishDraft() {
        if (draft == null) {
            return;
        }
        draft.setInstruction(AppState.stripHtml(instructionTag.toString()).trim().isEmpty() ? "Choose the correct option" : instructionTag.toString());
        draft.setQuestion(bodyTag.toString());
        if (!AppState.stripHtml(caseStudyTag.toString()).trim().isEmpty() 
                || caseStudyTag.toString().toLowerCase().contains("<img")) {
            draft.addCaseStudy(caseStudyTag.toString());
        }
        draft.setExplanation(explanationTag.toString());
        draft.setCorrectOption(correctOption);
        // Options are turned into HTML strings in the order they were started.
        draft.setOptions(
                options.stream().map(Object::toString).toArray(
                        x -> new String[x]
                )
        );
        resetState();
    }

    public final boolean hasDraft() {
        return draft != null;
    }

    /**
     * Called from the constructor and after every finished draft. The builder then holds no draft,
     * no options and an empty correct option.
     */
    private void resetState() {
        paragraph = null;
        correctSet = false;
        draft = null;
        instructionTag = new DivElement();
        bodyTag = new DivElement();
        caseStudyTag = new DivElement();
        explanationTag = new DivElement();
        descriptionTag = new DivElement();
        options = new ArrayList<>();
        correctOption = "";
    }

    public final Element2 getCurrentTag() {
        return currentTag;
    }

    public final void startDescriptionTag() {
        currentTag = descriptionTag;
    }

    /**
     * The description goes to the exam, not to the draft.
     */
    public final void commitDescription() {
        paper.getOwner().setDescription(descriptionTag.toString());
        paragraph = null;
    }

    public final void startInstructionTag() {
        currentTag = instructionTag;
        paragraph = null;
    }

    public final void startBodyTag() {
        currentTag = bodyTag;
        paragraph = null;
    }

    public final void startCaseStudyTag() {
        currentTag = caseStudyTag;
        paragraph = null;
    }

    /**
     * Each call adds a new option and makes it current. Content for an earlier option cannot be
     * resumed afterwards.
     */
    public final void startOptionTag() {
        currentTag = new DivElement();
        options.add(currentTag);
        paragraph = null;
    }

    public final void startExplanationTag() {
        currentTag = explanationTag;
        paragraph = null;
    }

    public final void setCorrectOption(String correctOpt) {
        correctSet = true;
        // Keeps the text after the first colon, or the whole string if there is none. Example:
        // "Answer: c" gives "c". If indexOfLetter gives 2 for 'c' and 4 options exist, the result
        // is "C". Options must be started before this call, because the count is checked now.
        correctOption = correctOpt.substring(correctOpt.indexOf(":") + 1).trim();
        // Keep only the option letter, and only if it names an existing option
        correctOption = correctOption != null && !correctOption.isEmpty()
                && AppState.indexOfLetter(correctOption.trim().charAt(0)) + 1 <= options.size()
                && AppState.indexOfLetter(correctOption.trim().charAt(0)) != -1
                ? (correctOption.trim().charAt(0) + "").toUpperCase()
                : "";
        paragraph = null;
    }

    public final boolean hasCorrectOption() {
        return correctSet;
    }

    public final boolean hasOptions() {
        return !options.isEmpty();
    }

    public final void startParagraphTag() {
        openTag("p");
    }

    public final void endParagraph() {
        closeTag();
    }

    /**
     * Lists and list items have no end method of their own. They are closed with closeTag.
     */
    public final void startUnorderedList() {
        openTag("ul");
    }

    public final void startOrderedList() {
        openTag("ol");
    }

    public final void startListItem() {
        openTag("li");
    }

    public final void startTable() {
        openTag("table");
    }

    public final void endTable() {
        closeTag();
    }

    public final void startTableRow() {
        openTag("tr");
    }

    public final void endTableRow() {
        closeTag();
    }

    public final void startTableCell() {
        openTag("td");
    }

    public final void endTableCell() {
        closeTag();
    }

    public final void setParagraph(XWPFParagraph p) {
        paragraph = p;
    }

    public final boolean hasParagraph() {
        return paragraph != null;
    }

    public final XWPFParagraph getParagraph() {
        return paragraph;
    }

    /**
     * The new element becomes a child of the current one and then becomes current. It throws if no
     * part was ever started.
     */
    private void openTag(String tag) {
        DivElement node = new DivElement(tag);
        if (currentTag == null) {
            throw new IllegalStateException("Current tag is null");
        }
        currentTag.addChild(node);
        currentTag = node;
    }

    /**
     * Each openTag needs one closeTag for the insertion point to return to the part root.
     */
    public final void closeTag() {
        currentTag = currentTag.getParent();
    }
}
