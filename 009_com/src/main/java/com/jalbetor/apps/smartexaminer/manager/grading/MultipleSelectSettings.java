/*
 * Settings for a multiple-select question: the single-select defaults with a plural "Correct
 * Options" label, partial scoring switched off and one extra "Partial Scoring" label.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

public final class MultipleSelectSettings extends QuestionSettings3
{
	public MultipleSelectSettings(final MultipleSelectQuestion question) {
		super(question);
		multipleSelectQuestion = question;
		
		resetDefaults();
		
		optionLabels[1] = "Correct Options";
		
		blankLabel = "";
		
		partialScoringEnabled = false;
		extraLabels = new String[] { "Partial Scoring" };
		
		syncOptions();
	}
	
	private String blankLabel;
	
	private boolean partialScoringEnabled;
	
	private String[] extraLabels;
	
	private MultipleSelectQuestion multipleSelectQuestion;
}
