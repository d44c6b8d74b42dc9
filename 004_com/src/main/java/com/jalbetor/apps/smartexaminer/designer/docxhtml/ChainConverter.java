/*
 * Passes a file through the given converters in order, each receiving the previous one's output,
 * and returns the last output.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

import java.io.File;

public final class ChainConverter implements FileConverter {
	private FileConverter[] converters;

	public ChainConverter(FileConverter... converters) {
		this.converters = converters;
	}

	@Override
	public final File convert(File file) {
		for (final FileConverter converter: converters)
			file = converter.convert(file);
		return file;
	}
	
}
