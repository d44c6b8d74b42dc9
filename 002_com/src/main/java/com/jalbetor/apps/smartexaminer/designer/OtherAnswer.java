/*
 * Holds one alternative answer text with its mark and answer type. Each setter stores the new
 * value and then calls ProjectController.markProjectEdited(), so every later change flags the
 * project as edited. The constructors assign the fields directly, so creating an answer does not
 * flag an edit.
 */
package com.jalbetor.apps.smartexaminer.designer;

public final class OtherAnswer
{
    private String answer;
    private AnswerMark mark;
    private AnswerType answerType;
    
    public final void setAnswerType(final AnswerType answerType) {
        this.answerType = answerType;
        ProjectController.markProjectEdited();
    }
    
    public final AnswerType getAnswerType() {
        return this.answerType;
    }
    
    public final AnswerMark getMark() {
        return this.mark;
    }
    
    public final void setMark(final AnswerMark mark) {
        this.mark = mark;
        ProjectController.markProjectEdited();
    }
    
    public final String getAnswer() {
        return this.answer;
    }
    
    public final void setAnswer(final String answer) {
        this.answer = answer;
        ProjectController.markProjectEdited();
    }
    
    public OtherAnswer(final String s, final AnswerMark mark) {
        // Callers that give no type get AnswerType.SIMPLE.
        this(s, mark, AnswerType.SIMPLE);
    }
    
    public OtherAnswer(final String answer, final AnswerMark mark, final AnswerType answerType) {
        this.answer = answer;
        this.mark = mark;
        this.answerType = answerType;
    }
}
