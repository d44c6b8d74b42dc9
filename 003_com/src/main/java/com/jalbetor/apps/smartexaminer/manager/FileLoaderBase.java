package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

/**
 * Receives a file that a SampleDownloader has finished downloading.
 */
public interface FileLoaderBase {
	void onFileReceived(File file);
}
