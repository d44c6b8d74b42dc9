package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

/**
 * Notifies user that the export operation was successful
 */
final class ExportSuccessNotifier implements Runnable
{
	/** ResultExporter */
	private ResultExporter exporter;
	
	ExportSuccessNotifier(ResultExporter exporter)
	{
		this.exporter = exporter;
	}
	
	@Override
	public final void run()
	{
		// ResultExporter posts this Runnable to the event thread after the file is written; it
		// shows the exam title and the saved file's absolute path in an information dialog.
		JOptionPane.showMessageDialog(AppContext.mainWindow, "The results for all Examinees for '" + exporter.exam.getTitle() + "' have been saved to:\n" + exporter.outputFile.getAbsolutePath(), "File Saved!", JOptionPane.INFORMATION_MESSAGE);
	}
}
