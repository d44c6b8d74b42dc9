/*
 * A single answer entry holding its text, a mark and an answer type. The setters flag the project
 * as edited, while the constructors do not.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class AnswerOption {

    private String text;

    private AnswerMark mark;

    private AnswerType type;

    public AnswerOption(String text, AnswerMark mark) {
        // Defaults the type to SIMPLE. FillInBlankQuestion.load relies on this when a saved entry
        // has no "answerType" key.
        this(text, mark, AnswerType.SIMPLE);
    }

    public AnswerOption(String text, AnswerMark mark, AnswerType type) {
        this.text = text;
        this.mark = mark;
        this.type = type;
    }
    
    public final void setType(AnswerType type) {
        this.type = type;
        ProjectController.markProjectEdited();
    }
    
    public final AnswerType getType() {
        return type;
    }

    public final AnswerMark getMark() {
        return mark;
    }

    public final void setMark(AnswerMark mark) {
        this.mark = mark;
        ProjectController.markProjectEdited();
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        ProjectController.markProjectEdited();
    }
    
}
