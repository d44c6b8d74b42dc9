package com.jalbetor.apps.smartexaminer.designer;

/**
 * This is one alternative accepted answer with its mark and entry type. Setters mark the project
 * modified, constructors do not.
 */
public final class OtherAnswer
{
    private String answer;
    private Mark mark;
    private EntryType answerType;
    
    public final void setAnswerType(final EntryType answerType) {
        this.answerType = answerType;
        ProjectFiles.markProjectModified();
    }
    
    public final EntryType getAnswerType() {
        return this.answerType;
    }
    
    public final Mark getMark() {
        return this.mark;
    }
    
    public final void setMark(final Mark mark) {
        this.mark = mark;
        ProjectFiles.markProjectModified();
    }
    
    public final String getAnswer() {
        return this.answer;
    }
    
    public final void setAnswer(final String answer) {
        this.answer = answer;
        ProjectFiles.markProjectModified();
    }
    
    public OtherAnswer(final String s, final Mark mark) {
        // The default is SIMPLE, which loaded entries keep when they have no answerType.
        this(s, mark, EntryType.SIMPLE);
    }
    
    public OtherAnswer(final String answer, final Mark mark, final EntryType answerType) {
        this.answer = answer;
        this.mark = mark;
        this.answerType = answerType;
    }
}
