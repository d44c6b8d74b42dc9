package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

/**
 * Abstract class used for creating file handlers
 *
 */
public abstract class FileHandler implements FileLoaderBase {

	/**
	 * Called with each file the handler is given to process.
	 */
	public abstract void onFileReceived(File file);
	
}	// End class FileHandler
