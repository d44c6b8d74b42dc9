/*
 * Contract for turning one file into another, with the resulting file returned.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

import java.io.File;

public interface FileConverter {
	File convert(File file);
}
