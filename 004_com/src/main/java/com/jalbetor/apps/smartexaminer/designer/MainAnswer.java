/*
 * Holds one blank's main answer and its ordered list of alternative AnswerEntry items for a
 * FillInBlankQuestion. Every mutator calls ProjectController.markProjectEdited. The one exception
 * is an addOtherAnswer whose text is already present, which returns without changing anything.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.LinkedList;
import java.util.List;

public final class MainAnswer {

    private FillInBlankQuestion question;
    private String mainAnswer;
    private LinkedList otherAnswers;

    public MainAnswer(FillInBlankQuestion q, String s) {

        question = q;
        mainAnswer = s;
        otherAnswers = new LinkedList();
    }

    public final void addOtherAnswer(AnswerEntry a) {

        //Check to ensure there are no duplicates.
        for (AnswerEntry existing : (LinkedList<AnswerEntry>) otherAnswers) {
            // The duplicate check is exact and case-sensitive, unlike answersMatch, so 'Paris' and
            // 'paris' can both be added.
            if (existing.getText().equals(a.getText()))
                return;
        }

        otherAnswers.add(a);
        ProjectController.markProjectEdited();
    }

    public final int getOtherAnswerCount() {
        return otherAnswers.size();
    }

    public final void clearOtherAnswers() {
        otherAnswers.clear();
        ProjectController.markProjectEdited();
    }

    public final void removeOtherAnswer(int position) {
        otherAnswers.remove(position);
        ProjectController.markProjectEdited();
    }

    public final void setOtherAnswer(int position, AnswerEntry a) {
        otherAnswers.set(position, a);
        ProjectController.markProjectEdited();
    }

    /**
     * Returns the live list, not a copy, so changes made through it do not call markProjectEdited.
     */
    public final List getOtherAnswers() { return otherAnswers; }
    public final String getMainAnswer() { return mainAnswer; }
    public final void setMainAnswer(String s) {
        mainAnswer = s;
        ProjectController.markProjectEdited();
    }
}
