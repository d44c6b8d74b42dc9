// Plain stand-in for the Aspose.Words document engine (com.aspose.words), a commercial engine no
// registry serves. It loads and saves .docx files through Apache POI but models no drawing shapes,
// so getChildNodes finds none and the callers' shape-to-picture pass leaves a document as it is.
package com.aspose.words;

public class CompatibilityOptions {
	private int version;

	/**
	 * Records the word processor version to lay out for; the stand-in lays nothing out.
	 */
	public void optimizeFor(int version) {
		this.version = version;
	}
}
