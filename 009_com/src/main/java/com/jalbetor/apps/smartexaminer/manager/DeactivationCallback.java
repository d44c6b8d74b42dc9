/*
 * Receives the deactivation response, hides the progress indicator, then queues
 * DeactivationResultHandler on the Swing event thread to act on it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class DeactivationCallback implements ResultListener2 {

    @Override
    public final void onResult(ImportResult response) {
        ExamAndExamineeActions.hideProgress();
        SwingUtilities.invokeLater(new DeactivationResultHandler(this, response));
    }
}
