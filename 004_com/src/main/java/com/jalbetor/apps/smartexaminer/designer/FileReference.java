/*
 * Pairs an owning ExamItem and a name with the local file that a URL string points to, plus an
 * optional tag set after creation.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Represents a reference to a file (on disk). Currently only supports local files.
 */
public final class FileReference {

	private ExamItem owner;
	private String tag;
	private String url;
	private String name;
	private File file;

	public FileReference(ExamItem owner, String name, String url) {
		this.owner = owner;
		this.name = name;
		this.url = url;
		
		URL uri;
		
		// The conversion runs URL, then URI, then File. A malformed URL or bad URI syntax prints a
		// stack trace and leaves file null. A non-file URL such as http makes File(URI) throw
		// IllegalArgumentException out of the constructor.
		try {
			uri = new URL(url);
			
			try {
				file = new File(uri.toURI());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public final ExamItem getOwner() {
		return owner;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setTag(String path) {
		tag = path;
	}
	
	public final String getTag() {
		return tag;
	}
	
	public final File getFile() {
		return file;
	}
}
