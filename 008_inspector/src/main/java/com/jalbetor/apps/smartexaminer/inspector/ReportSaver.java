package com.jalbetor.apps.smartexaminer.inspector;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Asks for a destination and moves the generated temp file there. generate() must already have run
 * so that report.file is set.
 */
final class ReportSaver implements Runnable
{
	final ReportGenerator report;
	private Window window;
	
	ReportSaver(ReportGenerator report, Window window)
	{
		this.report = report;
		this.window = window;
	}
	
	@Override
	public final void run()
	{
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save Report to File");
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setFileFilter(new ReportFileFilter(this));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int status = fileChooser.showSaveDialog(window);
		if(status == JFileChooser.APPROVE_OPTION)
		{
			File selectedFile = fileChooser.getSelectedFile();
			String ext = "";
			if(report.format == 1)
			{
				ext = ".pdf";
			}
			else if(report.format == 2)
			{
				ext = ".xlsx";
			}
			else if(report.format == 3)
			{
				ext = ".csv";
			}
			// The check is case-insensitive, so "Report.PDF" is kept. For an unknown format ext is
			// "", which every name ends with, so nothing is appended.
			if(!selectedFile.getName().toLowerCase().endsWith(ext))
			{
				selectedFile = new File(selectedFile.getAbsolutePath() + ext);
			}
			if(selectedFile.exists())
			{
				if(JOptionPane.showConfirmDialog(window, "A file already exists with the selected name.\nWould you like to overwrite the file?", "Overwrite File?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				{
					return;
				}
				selectedFile.delete();
			}
			try
			{
				Files.copy(report.file.toPath(), selectedFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				// The temp file is removed only after a successful copy. On failure it stays in
				// place.
				report.file.delete();
				JOptionPane.showMessageDialog(window, "Report has been successfully saved to the file:\n"
						+ selectedFile.getAbsolutePath(), "Report Saved", JOptionPane.INFORMATION_MESSAGE);
				try
				{
					// Opening is best effort. Failures such as having no associated application
					// are ignored because the save has already succeeded.
					Desktop.getDesktop().open(selectedFile);
				}
				catch (Exception e)
				{
					// do nothing
				}
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(window, "An Error was discovered while generating your Report:\n"
						+ e.getMessage(), "Report Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
	}
}
