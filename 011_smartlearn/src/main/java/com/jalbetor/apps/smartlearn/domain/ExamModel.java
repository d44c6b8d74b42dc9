/*
 * Immutable holder pairing a mode string with a question count; both fields are final and set once
 * by the constructor.
 */
package com.jalbetor.apps.smartlearn.domain;

/**
 * DTO representing quiz configuration.
 */
public class ExamModel {

    private final String mode;
    private final int questionCount;

    public ExamModel(String mode, int questionCount) {
        this.mode = mode;
        this.questionCount = questionCount;
    }

    public String getMode() {
        return mode;
    }

    public int getQuestionCount() {
        return questionCount;
    }
}
