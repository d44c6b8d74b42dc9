// Plain stand-in for the Aspose.Words document engine (com.aspose.words), a commercial engine no
// registry serves. It loads and saves .docx files through Apache POI but models no drawing shapes,
// so getChildNodes finds none and the callers' shape-to-picture pass leaves a document as it is.
package com.aspose.words;

import java.io.OutputStream;

public class ShapeRenderer {
	/**
	 * Drawing a shape is the engine's renderer, which this stand-in does not rebuild.
	 */
	public void save(OutputStream out, ImageSaveOptions options) {
		throw new UnsupportedOperationException("Rendering shapes needs the Aspose.Words engine");
	}
}
