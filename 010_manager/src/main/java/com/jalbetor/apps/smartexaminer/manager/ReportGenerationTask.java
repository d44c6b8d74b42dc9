package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Runs off the Swing thread. It writes the report, then queues either the display task or the
 * error task onto the Swing thread.
 */
final class ReportGenerationTask implements Runnable {

    private final AbstractTableModel tableModel;
    private final String title;
    private final ExportFormat options;
    private final String[] titles;
    private final Window owner;

    ReportGenerationTask(AbstractTableModel tableModel,
            String title, ExportFormat options, String[] titles, Window owner) {
        this.tableModel = tableModel;
        this.title = title;
        this.options = options;
        this.titles = titles;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ReportGenerator2 writer = new ReportGenerator2(
                tableModel,
                title, options, titles);
        // Holds any failure from write(). Null means the report can be displayed.
        Exception cr = null;

        try {
            writer.generate();
        } catch (Exception ex) {
            cr = ex;
            ex.printStackTrace();
        }

        // Progress is hidden on both paths, before either follow-up task is queued.
        ExamAndExamineeActions.hideProgress();

        if (cr != null) {
            SwingUtilities.invokeLater(new ReportErrorTask(this, owner, cr));
            return;
        }

        SwingUtilities.invokeLater(new ReportSaveTask(writer, owner));
    }
}
