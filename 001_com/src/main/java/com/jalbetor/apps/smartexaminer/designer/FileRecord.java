/*
 * Groups named exam items under one file. The constructor stores the first name-and-item entry, a
 * display name and a File built from the content path, and addEntry appends more entries.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.util.ArrayList;

public final class FileRecord {
	private ArrayList	entries;
	private String		name;
	private File		file;
	
	public FileRecord(ExamItem ContentHolder, String ParamName, String Content, String Filename) {
		entries = new ArrayList();
		
		entries.add(new NamedValue(ParamName, ContentHolder));
		
		name = Filename;
		// The File comes from Content, while Filename only becomes the name.
		file = new File(Content);
	}
	
	public final void addEntry(ExamItem ContentHolder, String ParamName) {
		entries.add(new NamedValue(ParamName, ContentHolder));
	}
	
	public final String getName() { return this.name; }
	public final File getFile() { return this.file; }
	
	/**
	 * The constructor always adds an entry, so this and getLabel read the entry given at
	 * construction.
	 */
	public final ExamItem getExam() {
		if (entries.isEmpty()) {
			return null;
		}
		
		return (ExamItem) ((NamedValue) entries.get(0)).getValue();
	}
	
	public final String getLabel() {
		if (entries.isEmpty()) {
			return "";
		}
		
		return ((NamedValue) entries.get(0)).getName();
	}
}
