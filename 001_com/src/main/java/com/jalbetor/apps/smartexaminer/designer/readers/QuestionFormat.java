/*
 * Lists the question numbering styles a reader can be told to expect, each with a description for
 * users that includes an example.
 */
package com.jalbetor.apps.smartexaminer.designer.readers;

public enum QuestionFormat {
    NUMBER_WITH_DOT("Number with a dot (for example: \"1.\", \"2.\")"),
    Q_NUMBER_WITH_DOT("Q-prefixed number with a dot (for example: \"Q1.\", \"Q2.\")"),
    Q_NUMBER_SEPARATE_LINE("Q-prefixed number without a dot on a separate line (for example: \"Q1\", \"Q2\")"),
    Q_QITH_DOT("Q-prefix with a dot (for example: \"Q. The text of the question\")");
    
    /**
     * Set once per constant by the constructor and returned unchanged by getDescription.
     */
    private String description;

    QuestionFormat(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
    
}
