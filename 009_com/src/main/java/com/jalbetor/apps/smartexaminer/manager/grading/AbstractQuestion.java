/*
 * Passes the question text and section straight to Question and adds nothing.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

public abstract class AbstractQuestion extends Question {
	public AbstractQuestion(String question, Section section) {
		super(question, section);
	}
}
