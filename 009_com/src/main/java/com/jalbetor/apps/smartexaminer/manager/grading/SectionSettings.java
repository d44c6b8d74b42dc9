/*
 * Settings object for a section; it holds only a reference back to that section.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

public final class SectionSettings
{
	public SectionSettings(final Section section)
	{
		this.section = section;
	}
	
	private Section section;
}
