/*
 * A named section of a ClientRecord, identified by an integer code, that registers itself with its
 * parent record during construction. Its string form is its name.
 */
package com.jalbetor.apps.smartexaminer.manager.grading;

import com.jalbetor.apps.smartexaminer.manager.ClientRecord;

import java.util.LinkedList;

public final class Section
{
	public Section(final String sectionName, final String sectionDescription, final int code, final ClientRecord parent) {
		name = sectionName;
		description = sectionDescription;
		
		sectionCode = code;
		
		paper = parent;
		
		// This runs before questions and settings are assigned, so at that moment the parent sees
		// a section whose list and settings are still null. The parent must be non-null.
		paper.addSection(this);
		
		questions = new LinkedList();
		
		settings = new SectionSettings(this);
		
		ShuffleMode shuffleMode = ShuffleMode.RANDOMIZED;
	}
	
	public final int getSectionCode() {
		return sectionCode;
	}
	
	private String name;
	private String description;
	
	private int sectionCode;
	
	private ClientRecord paper;
	
	private SectionSettings settings;
	
	private LinkedList questions;
	
	public final String toString()
	{
		return name;
	}
}
