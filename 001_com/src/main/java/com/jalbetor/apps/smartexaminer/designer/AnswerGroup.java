/*
 * Holds one blank's main answer text together with a list of alternative AnswerOption entries.
 * Each mutating method reports the change through ProjectController.markProjectEdited, so the
 * project is flagged as edited. addOther ignores an option whose text is exactly equal to one
 * already in the list.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.LinkedList;
import java.util.List;

public final class AnswerGroup {

    private String text;
    
    private LinkedList otherAnswers;

    /**
     * The parent argument is not stored; only the main text and an empty list of alternatives are
     * kept.
     */
    public AnswerGroup(FillInBlankQuestion parent, String text) {
        this.text = text;
        this.otherAnswers = new LinkedList();
    }

    public final void addOther(AnswerOption other) {
        // Duplicates are detected with exact String.equals, so "Seven" and "seven" are both kept.
        // When a match is found the method returns early, and the project is not marked edited.
        for (AnswerOption option : (LinkedList<AnswerOption>)otherAnswers) {
            if (option.getText().equals(other.getText())) {
                return;
            }
        }
        otherAnswers.add(other);
        ProjectController.markProjectEdited();
    }

    public final int size() {
        return otherAnswers.size();
    }

    public final void clearOthers() {
        otherAnswers.clear();
        ProjectController.markProjectEdited();
    }

    public final void removeOther(int index) {
        otherAnswers.remove(index);
        ProjectController.markProjectEdited();
    }
    
    public final void setOther(int index, AnswerOption other) {
        otherAnswers.set(index, other);
        ProjectController.markProjectEdited();
    }

    /**
     * Returns the internal list itself, so callers that add to it directly skip both the duplicate
     * check and the edited flag.
     */
    public final List getOthers() {
        return otherAnswers;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        ProjectController.markProjectEdited();
    }
    
}
