/*
 * Pairs an answer text with the credit it earns and the way it is compared: a SIMPLE text
 * comparison by default, or ADVANCED pattern matching once setAnswerType changes it.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.fileformat.AnswerType;
import com.jalbetor.apps.smartexaminer.manager.fileformat.Credit;

public final class AnswerOption {
    private String text;
    private Credit mark;
    private AnswerType type;

    /**
     * Every public construction starts as SIMPLE, so the type changes only through setAnswerType.
     */
    public AnswerOption(String optionText, Credit credit) {
	this(optionText, credit, AnswerType.SIMPLE);
    }

    private AnswerOption(String optionText, Credit credit, AnswerType type) {
        text = optionText;
        mark = credit;
	this.type = type;
    }

    public final void setAnswerType(AnswerType type) {
	this.type = type;
    }

    public final AnswerType getAnswerType() {
	return type;
    }

    public final Credit getMark() {
        return mark;
    }

    public final String getText() {
        return text;
    }
}
