/*
 * Runs on the Swing event thread after ValidationTask posts it, and saves the settings in two
 * passes over the panels in tabs.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JOptionPane;

final class ValidationCallback
implements Runnable {
    private ValidationTask task;

    ValidationCallback(ValidationTask validationTask) {
        super();
        this.task = validationTask;
    }

    @Override
    public final void run() {
        ImportResult validationResult;
        int index = 0;
        // The first pass validates every panel. The first failure hides the progress dialog, shows
        // that panel's message and returns, so no panel applies anything.
        while (index < this.task.settingsPanel.tabs.length) {
            validationResult = this.task.settingsPanel.tabs[index].validateSettings();
            if (!validationResult.isSuccess()) {
                ExamAndExamineeActions.hideProgress();
                // The settings dialog stays open for correction.
                JOptionPane.showMessageDialog(this.task.settingsPanel.dialog, validationResult.getMessage(), validationResult.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            ++index;
        }
        index = 0;
        // The second pass runs only when every panel passed, and it applies the panels in tab
        // order.
        while (index < this.task.settingsPanel.tabs.length) {
            this.task.settingsPanel.tabs[index].apply();
            ++index;
        }
        // The progress dialog is hidden before the modal message box, which blocks until it is
        // dismissed.
        ExamAndExamineeActions.hideProgress();
        // The settings dialog closes after it is dismissed.
        JOptionPane.showMessageDialog(this.task.settingsPanel.dialog, "Your Settings have been saved!", "Saved", JOptionPane.INFORMATION_MESSAGE);
        this.task.settingsPanel.dialog.dispose();
    }
}
