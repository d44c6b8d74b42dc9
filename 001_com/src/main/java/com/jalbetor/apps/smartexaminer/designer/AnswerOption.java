package com.jalbetor.apps.smartexaminer.designer;

public final class AnswerOption {

    private String text;

    private MarkValue mark;

    private AnswerType type;

    /**
     * Options created without a type default to SIMPLE.
     */
    public AnswerOption(String text, MarkValue mark) {
        this(text, mark, AnswerType.SIMPLE);
    }

    /**
     * Unlike the setters, the constructor does not mark the project modified.
     */
    public AnswerOption(String text, MarkValue mark, AnswerType type) {
        this.text = text;
        this.mark = mark;
        this.type = type;
    }
    
    public final void setType(AnswerType type) {
        this.type = type;
        ProjectController.markModified();
    }
    
    public final AnswerType getType() {
        return type;
    }

    public final MarkValue getMark() {
        return mark;
    }

    public final void setMark(MarkValue mark) {
        this.mark = mark;
        ProjectController.markModified();
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        ProjectController.markModified();
    }
    
}
