/*
 * Holds the option count, shuffle and case-study settings of a single-select question. It also
 * keeps that question's option list the same length as the option count.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.AppUtil;

public class QuestionSettings3 extends SettingsBase
{
	public QuestionSettings3(final SingleSelectQuestion question) {
		this.question = question;
		
		resetDefaults();
		
		syncOptions();
	}

	private SingleSelectQuestion question;

	/**
	 * This field has an initializer, so it is already set when the constructor calls
	 * resetDefaults, which copies it into emptyChoice.
	 */
	private String chooseLabel = "--Choose--";
	
	private String emptyChoice;
	
	protected String[] optionLabels = new String[] { "Option Count", "Correct Option", "Allow Shuffle Choices", "Question Section", "Add Case Study/Passage", "Case Study Label", "Question Score/Value" };

	protected int optionCount;
	
	protected boolean allowShuffle;
	
	protected final void resetDefaults() {
		optionCount = 4;
		emptyChoice = chooseLabel;
		allowShuffle = true;
		addCaseStudy = false;
		caseStudyLabel = "Case Study";

		questionValue = 1;
	}
	
	/**
	 * Pads with empty strings or drops entries from the end. With 2 options and optionCount 4, two
	 * "" entries are added; with 6 options, the last two are removed.
	 */
	public final void syncOptions() {//syncing the "options" array is done here
		while(question.options.size() < optionCount)
			question.options.add("");
		while(question.options.size() > optionCount)
			question.options.remove(question.options.size() - 1);
	}
	
	/**
	 * Takes the first character of each upper-cased entry of AppUtil.letters, so that array needs
	 * at least optionCount entries.
	 */
	public final Character[] getOptionLetters() {
		Character[] arr = new Character[optionCount];
		
		for(int i = 0; i < optionCount; i++)
			arr[i] = AppUtil.letters[i].toUpperCase().charAt(0);
		
		return arr;
	}
}
