/*
 * Shows an error dialog over the given window, with the failure's message added to a fixed
 * report-error text; the generation task argument is not kept.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Window;

import javax.swing.JOptionPane;

final class ReportErrorTask implements Runnable {

    private final Exception failure;
    private final Window owner;

    ReportErrorTask(ReportGenerationTask generationTask, Window owner, Exception failure) {
        this.owner = owner;
        this.failure = failure;
    }

    @Override
    public final void run() {
        JOptionPane.showMessageDialog(owner, "An Error was discovered while generating "
                + "your Report:\n" + failure.getMessage(), "Report Error", JOptionPane.ERROR_MESSAGE);
    }
}
