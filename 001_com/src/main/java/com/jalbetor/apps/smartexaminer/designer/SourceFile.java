/*
 * Ties an exam item and a parameter name to a local File parsed from a URL string, plus a text
 * value that is set later.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public final class SourceFile {
	private ExamItem	exam;
	
	private String		name;
	private String		value;
	private File		file;
	
	public SourceFile(ExamItem Exam, String ParamName, String URL) {
		exam = Exam;
		name = ParamName;
		
		// A malformed URL or URI prints a trace and leaves file null; a URL that is not a file URL
		// makes new File throw IllegalArgumentException, which is not caught here.
		try {
			URL url = new URL(URL);
			
			try {
				file = new File(url.toURI());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	public final ExamItem getExam() { return this.exam; }
	public final String getName() { return this.name; }
	
	public final void setValue(String Value) { this.value = Value; }
	public final String getValue() { return this.value; }
	
	public final File getFile() { return this.file; }
}
