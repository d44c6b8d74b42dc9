/*
 * Hides the progress dialog as soon as a deactivation result arrives, then queues
 * DeactivationResultTask on the Swing event thread.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

final class DeactivationResponseHandler implements ResultListener2 {

    @Override
    public final void onResult(ImportResult result) {
        ExamAndExamineeActions.hideProgress();
        SwingUtilities.invokeLater(new DeactivationResultTask(this, result));
    }

}
