/*
 * Builds a report from a table model, a title, an export format and column names, then hands the
 * outcome to the Swing event thread. The progress dialog is hidden on both paths before anything
 * is posted. A finished build goes to ReportViewerTask, and any exception in the try block is
 * printed and passed to ReportErrorNotifier instead.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

final class ReportGenerationTask implements Runnable {
	
	private final AbstractTableModel tableModel;
	private final String reportTitle;
	private final ExportFormat reportSettings;
	private final String[] reportColumns;
	private final Window ownerWindow;
	
	ReportGenerationTask(AbstractTableModel specifiedModel, String specifiedTitle,
			ExportFormat specifiedSettings, String[] specifiedColumns, Window owner) {
		tableModel = specifiedModel;
		reportTitle = specifiedTitle;
		reportSettings = specifiedSettings;
		reportColumns = specifiedColumns;
		ownerWindow = owner;
	}
	
	@Override
	public final void run() {
		ReportBuilder rb = new ReportBuilder(tableModel, reportTitle, reportSettings, reportColumns);
		try {
			rb.build();
			ExamAndExamineeActions.hideProgress();
			SwingUtilities.invokeLater(new ReportViewerTask(rb, ownerWindow));
		} catch(Exception e) {
			e.printStackTrace();
			ExamAndExamineeActions.hideProgress();
			SwingUtilities.invokeLater(new ReportErrorNotifier(this, ownerWindow, e));
		}
	}
	
}
