package com.jalbetor.apps.smartexaminer.inspector;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ReportFileFilter extends FileFilter
{
	private ReportSaver saver;
	
	ReportFileFilter(ReportSaver saver)
	{
		this.saver = saver;
	}
	
	@Override
	public final boolean accept(File child)
	{
    	// Directories are always accepted so the user can browse. The XLSX format also lists .xls
    	// files.
    	if(child.isDirectory()
    			|| (saver.report.format == 1 && child.getName().toLowerCase().endsWith(".pdf"))
    			|| ((saver.report.format == 2) && (child.getName().toLowerCase().endsWith(".xls") || child.getName().toLowerCase().endsWith(".xlsx")))
    			|| (saver.report.format == 3 && child.getName().toLowerCase().endsWith(".csv")))
    	{
    		return true;
    	}
        return false;
	}
    
	@Override
    public final String getDescription()
    {
        if(saver.report.format == 1)
        {
			return "PDF Files (*.pdf)";
		}
		else if(saver.report.format == 2)
		{
			return "Microsoft Excel (*.xlsx)";
		}
		else if(saver.report.format == 3)
		{
			return "Comma Separated Values (*.csv)";
		}
		return "";
    }
}
