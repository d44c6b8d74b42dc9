/*
 * Question-numbering formats a source document may use, each with a readable description;
 * QuestionParser.matchesNumbering applies one line pattern per constant, and stripNumbering does
 * nothing for Q_NUMBER_SEPARATE_LINE.
 */
package com.jalbetor.apps.smartexaminer.designer.rtf;

public enum NumberingStyle {
    NUMBER_WITH_DOT("Number with a dot (for example: \"1.\", \"2.\")"),
    Q_NUMBER_WITH_DOT("Q-prefixed number with a dot (for example: \"Q1.\", \"Q2.\")"),
    Q_NUMBER_SEPARATE_LINE("Q-prefixed number without a dot on a separate line (for example: \"Q1\", \"Q2\")"),
    Q_QITH_DOT("Q-prefix with a dot (for example: \"Q. The text of the question\")");

    private final String description;

    NumberingStyle(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
