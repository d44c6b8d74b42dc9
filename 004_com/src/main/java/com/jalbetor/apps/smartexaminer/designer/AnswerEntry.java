/*
 * Holds one answer's text, its mark and its answer type. Each setter reports the change through
 * ProjectController.markProjectEdited, but the constructors do not, so building entries never
 * marks the project edited.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class AnswerEntry {

    private String text;
    private AnswerMark mark;
    private AnswerType answerType;

    public AnswerEntry(String s, AnswerMark m) {
        // The two-argument form sets the type to SIMPLE, which is what readFrom relies on when an
        // entry has no answerType key.
        this(s, m, AnswerType.SIMPLE);
    }

    public AnswerEntry(String s, AnswerMark m, AnswerType at) {
        text = s;
        mark = m;
        answerType = at;
    }

    public final void setAnswerType(AnswerType at) {
        answerType = at;
        ProjectController.markProjectEdited();
    }

    public final AnswerType getAnswerType() {
        return answerType;
    }

    public final AnswerMark getMark() { return mark; }

    public final void setMark(AnswerMark m) {
        mark = m;
        ProjectController.markProjectEdited();
    }

    public final String getText() { return text; }

    public final void setText(String s) {
        text = s;
        ProjectController.markProjectEdited();
    }
}
