/*
 * Keeps a main answer and an ordered list of alternative OtherAnswer entries. The mutators end by
 * calling AppState2.markProjectModified(), while the constructor only initialises state.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AnswerEntry
{
    private String mainAnswer;
    private LinkedList<OtherAnswer> otherAnswers;
    
    // Adds the answer unless one with the same text is already present.
    public final void addOtherAnswer(final OtherAnswer e) {
        // Duplicates are judged by answer text alone, compared case-sensitively. An entry "Paris"
        // with a different mark or type is still rejected, and the early return leaves the
        // modified flag unset.
        final Iterator<OtherAnswer> iterator = this.otherAnswers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAnswer().equals(e.getAnswer())) {
                return;
            }
        }
        this.otherAnswers.add(e);
        AppState2.markProjectModified();
    }
    
    public final int getOtherAnswerCount() {
        return this.otherAnswers.size();
    }
    
    public final void clearOtherAnswers() {
        this.otherAnswers.clear();
        AppState2.markProjectModified();
    }
    
    /**
     * An out-of-range index makes LinkedList throw before the project is flagged.
     */
    public final void removeOtherAnswer(final int n) {
        this.otherAnswers.remove(n);
        AppState2.markProjectModified();
    }
    
    public final void setOtherAnswer(final int n, final OtherAnswer otherAnswer) {
        // Replacing by index skips the text duplicate check that addOtherAnswer applies.
        this.otherAnswers.set(n, otherAnswer);
        AppState2.markProjectModified();
    }
    
    public final List<OtherAnswer> getOtherAnswers() {
        // This is the live backing list, so edits made through it do not flag the project.
        return this.otherAnswers;
    }
    
    public final String getMainAnswer() {
        return this.mainAnswer;
    }
    
    public final void setMainAnswer(final String mainAnswer) {
        this.mainAnswer = mainAnswer;
        AppState2.markProjectModified();
    }
    
    public AnswerEntry(final FillInBlankQuestion question, final String mainAnswer) {
        this.mainAnswer = mainAnswer;
        this.otherAnswers = new LinkedList<>();
    }
}
