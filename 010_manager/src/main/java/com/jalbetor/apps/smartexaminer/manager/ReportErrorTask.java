package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.JOptionPane;

/**
 * Shows a report failure's message in an error dialog, on the Swing thread. The generation task
 * argument is not stored.
 */
final class ReportErrorTask implements Runnable {

    private final Exception cr;
    private final Window owner;

    ReportErrorTask(ReportGenerationTask generationTask, Window owner, Exception cr) {
        this.owner = owner;
        this.cr = cr;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(owner, "An Error was discovered while generating "
                + "your Report:\n" + cr.getMessage(), "Report Error", JOptionPane.ERROR_MESSAGE);
    }
}
