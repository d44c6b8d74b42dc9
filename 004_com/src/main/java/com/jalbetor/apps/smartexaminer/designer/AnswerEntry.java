package com.jalbetor.apps.smartexaminer.designer;

public final class AnswerEntry {

    private String text;
    private Mark mark;
    private AnswerType answerType;

    /**
     * Defaults to SIMPLE. readFrom relies on this for entries saved without an answer type.
     */
    public AnswerEntry(String s, Mark m) {
        this(s, m, AnswerType.SIMPLE);
    }

    /**
     * Constructors never mark the design modified, so building entries while loading does not flag
     * unsaved changes.
     */
    public AnswerEntry(String s, Mark m, AnswerType at) {
        text = s;
        mark = m;
        answerType = at;
    }

    /**
     * Every setter marks the design modified.
     */
    public final void setAnswerType(AnswerType at) {
        answerType = at;
        ProjectController.markProjectEdited();
    }

    public final AnswerType getAnswerType() {
        return answerType;
    }

    public final Mark getMark() { return mark; }

    public final void setMark(Mark m) {
        mark = m;
        ProjectController.markProjectEdited();
    }

    public final String getText() { return text; }

    public final void setText(String s) {
        text = s;
        ProjectController.markProjectEdited();
    }
}
