/*
 * Runnable queued on the event thread by DesignerPanel's drop handling; it passes the dropped
 * project file to ProjectController.openFile.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;

final class FileOpenTask implements Runnable {

	private File projectFile;
	private DesignerPanel owner;

	FileOpenTask(DesignerPanel ownerPanel, File projectFile) {
		super();
		this.owner = ownerPanel;
		this.projectFile=projectFile;
	}

	@Override
	public final void run() {
		ProjectController.openFile(projectFile);
	}
}
