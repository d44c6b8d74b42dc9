/*
 * Save-dialog filter that follows the format of the report held by its ReportSaveTask, reading it
 * again on every call.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ReportFileFilter extends FileFilter {
    private ReportSaveTask task;

    ReportFileFilter(ReportSaveTask task) {
        super();
        this.task = task;
    }

    @Override
    public final boolean accept(File file) {
        // Directories always pass so the user can browse. Files pass on a case-insensitive
        // extension match: .pdf for PDF, .xls or .xlsx for EXCEL. For any other format only
        // directories are listed.
        return file.isDirectory() ||
                ((task.report.format == ExportFormat.PDF && file.getName().toLowerCase().endsWith(".pdf")) ||
                ((task.report.format == ExportFormat.EXCEL && (file.getName().toLowerCase().endsWith(".xls") ||
                file.getName().toLowerCase().endsWith(".xlsx")))));
    }

    @Override
    public final String getDescription() {
        if (task.report.format == ExportFormat.PDF) {
            return "PDF Files (*.pdf)";
        } else if (task.report.format == ExportFormat.EXCEL) {
            return "Microsoft Excel (*.xlsx)";
        }
        return "";
    }
}
