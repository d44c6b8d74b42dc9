/*
 * Holds one expected answer: its main text plus alternative options, each with its own credit.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import java.util.LinkedList;
import java.util.List;

public final class AnswerGroup {
    private final String mainAnswer;
    private LinkedList alternatives;

    public AnswerGroup(String answer) {
        mainAnswer = answer;
        alternatives = new LinkedList();
    }

    /**
     * Ignores an alternative whose text exactly equals one already held, with case and spaces
     * counted, so the first one added keeps its credit.
     */
    public final void addAlternative(AnswerOption alternative) {
        for (AnswerOption option : (LinkedList<AnswerOption>) alternatives) {
            if (!option.getText().equals(alternative.getText())) continue;
            return;
        }
        alternatives.add(alternative);
    }

    public final List getAlternatives() {
        return alternatives;
    }

    public final String getMainAnswer() {
        return mainAnswer;
    }
}
