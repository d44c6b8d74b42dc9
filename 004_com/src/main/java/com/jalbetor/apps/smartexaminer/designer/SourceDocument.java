/*
 * Records a document path and its File, together with the ExamItems that refer to it. The first
 * entry, added by the constructor, supplies the owner and display name, while the alternate name
 * is kept separately for getName.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.util.ArrayList;

public final class SourceDocument {

	private String path, name;
	private ArrayList entries;
	private File file;
	
	public SourceDocument(ExamItem owner, String name, String path, String alternateName) {
		entries = new ArrayList();
		entries.add(new NamedValue(name, owner));
		this.path = path;
		this.name = alternateName;
		// A null path makes the File constructor throw NullPointerException.
		file = new File(path);
	}
	
	public final void addEntry(ExamItem owner, String name) {
		entries.add(new NamedValue(name, owner));
	}
	
	public final String getName() {
		return name;
	}
	
	public final File getFile() {
		return file;
	}
	
	public final ExamItem getOwner() {
		if (entries.isEmpty())
			return null;
		
		return (ExamItem) ((NamedValue) entries.get(0)).getValue();
	}
	
	public final String getDisplayName() {
		if (entries.isEmpty())
			return "";
		
		return ((NamedValue) entries.get(0)).getName();
	}
}
