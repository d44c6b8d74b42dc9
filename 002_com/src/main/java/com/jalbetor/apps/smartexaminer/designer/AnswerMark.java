/*
 * Lists the fractions of a mark an answer can earn. Each value shows with spaces in place of
 * underscores and can be looked up again from that label.
 */
package com.jalbetor.apps.smartexaminer.designer;

public enum AnswerMark
{
    FULL, TWO_THIRD, HALF, ONE_THIRD, ONE_QUARTER;
    
    @Override
    public final String toString() {
        return super.toString().replaceAll("_", " ");
    }
    
    /**
     * Matches the spaced label exactly, so "TWO THIRD" yields TWO_THIRD, while "TWO_THIRD" or
     * unknown text yields null.
     */
    public static AnswerMark fromLabel(final String text) {
        AnswerMark[] values;
        for (int length = (values = values()).length, i = 0; i < length; ++i) {
            final AnswerMark am;
            if ((am = values[i]).toString().equals(text)) {
                return am;
            }
        }
        return null;
    }
}
