package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.net.URL;

/**
 * An image file that a field of an exam item refers to, kept in AppState.images while content is
 * saved or exported, so the file can be copied beside the data and its path replaced.
 */
public final class DesignAreaNode {

	private final ExamItem owner;
	private final String fieldName;
	private final File file;
	private String name;

	/**
	 * @param path the image's file URL or plain path
	 */
	public DesignAreaNode(ExamItem owner, String fieldName, String path) {
		this.owner = owner;
		this.fieldName = fieldName;
		File f;
		try {
			f = new File(new URL(path).toURI());
		} catch (Exception ex) {
			f = new File(path);
		}
		this.file = f;
		this.name = f.getName();
	}

	public ExamItem getOwner() { return owner; }

	public String getFieldName() { return fieldName; }

	public File getFile() { return file; }

	/** The file name written into the saved content. */
	public String getFileName() { return name; }

	public void setName(String name) { this.name = name; }

	public void setTag(String name) { this.name = name; }
}
