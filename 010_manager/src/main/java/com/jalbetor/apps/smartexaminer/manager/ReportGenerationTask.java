/*
 * Generates a report from a table model with ReportGenerator2, hides the progress dialog, and then
 * queues the next step with invokeLater: ReportErrorTask if generate threw, or ReportSaveTask with
 * the writer otherwise.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

final class ReportGenerationTask implements Runnable {

    private final AbstractTableModel tableModel;
    private final String title;
    private final ExportFormat format;
    private final String[] titles;
    private final Window owner;

    ReportGenerationTask(AbstractTableModel tableModel,
            String title, ExportFormat format, String[] titles, Window owner) {
        this.tableModel = tableModel;
        this.title = title;
        this.format = format;
        this.titles = titles;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ReportGenerator2 writer = new ReportGenerator2(
                tableModel,
                title, format, titles);
        // The failure is held rather than handled in the catch, so progress is hidden once on both
        // paths before the follow-up task is chosen.
        Exception failure = null;

        try {
            writer.generate();
        } catch (Exception ex) {
            failure = ex;
            ex.printStackTrace();
        }

        ExamAndExamineeActions.hideProgress();

        if (failure != null) {
            SwingUtilities.invokeLater(new ReportErrorTask(this, owner, failure));
            return;
        }

        SwingUtilities.invokeLater(new ReportSaveTask(writer, owner));
    }
}
