package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.io.FileFilter;

/** Accepts the help documents in the docs folder, leaving out the images that sit beside them. */
final class DocFileFilter implements FileFilter {
	private final HelpFrame owner;

	DocFileFilter(HelpFrame owner) {
		this.owner = owner;
	}

	@Override
	public final boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && name.contains(".") && !name.matches(".*\\.(png|jpe?g|gif|bmp)$");
	}
}
