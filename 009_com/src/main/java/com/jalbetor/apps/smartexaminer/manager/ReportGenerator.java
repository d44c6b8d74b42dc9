package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * A Task that generates a Report.
 *
 */
final class ReportGenerator implements Runnable {

    /** The TableModel that contains the data on the GUI. */
    private AbstractTableModel tableModel;

    /** The title of the Report to be generated. */
    private String title;

    /** The format of the Report. */
    private ExportFormat format;

    /** The headings that go into the Report. */
    private String[] headers;

    final Window owner;

    /**
     * Creates a {@link ReportGenerator} with the specified params.
     *
     * @param tableModel_
     *            the TableModel of the GUI.
     * @param title_
     *            the title of the Report.
     * @param format_
     *            the format of the Report.
     * @param headers_
     *            the headings/columns of the Report.
     */
    ReportGenerator(AbstractTableModel tableModel_, String title_, ExportFormat format_,
            String[] headers_, Window owner) {
        super();
        tableModel = tableModel_;
        title = title_;
        format = format_;
        headers = headers_;
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        ReportGenerator2 rg = new ReportGenerator2(tableModel, title, format, headers);
        try {
            rg.generate();
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(new ReportSaveTask(rg, owner));
        } catch (Exception e) {
            e.printStackTrace();
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(new ReportErrorNotifier(this, e));
        }
    }

}
