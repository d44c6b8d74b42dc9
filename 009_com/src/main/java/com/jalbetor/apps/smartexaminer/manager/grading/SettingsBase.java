/*
 * Question settings shared across types: the mark value, and whether a case study is shown along
 * with its label.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

public abstract class SettingsBase
{
	public final boolean hasCaseStudy() {
		return addCaseStudy;
	}

	protected Number questionValue;

	protected boolean addCaseStudy;
	protected String caseStudyLabel;
}
