/*
 * Handles the web service reply after new examinees are added. In every case it hides the progress
 * dialog and queues disposal of the dialog on the event thread. On transport success it parses the
 * reply as JSON; a true status queues ExamineeAddedNotifier. A false status reports the server's
 * errorCode and errorMessage, and a parse failure reports its message, both through showProgress.
 * A transport failure reports the result message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

final class ImageSaveResultHandler implements ResultListener2 {
	
    private final PartitionDialog dialog;
    
    ImageSaveResultHandler(final AddExamineeListener listener, final PartitionDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onResult(final ImportResult result) {
        if (result.isSuccess()) {
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(this.dialog::dispose);
            try {
                final JSONObject object;
                if ((object = new JSONObject(result.getMessage())).getBoolean("status")) {
                    SwingUtilities.invokeLater(new ExamineeAddedNotifier(this));
                    return;
                }
                ExamAndExamineeActions.showProgress("Unable to save images to Server:\n" + object.getString("errorCode") + ": " + object.getString("errorMessage"), "Server Process Error");
            }
            catch (Exception x) {
                ExamAndExamineeActions.showProgress("Unable to save images to Server:\n" + x.getMessage(), "Parse Error");
            }
        }
        else {
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(this.dialog::dispose);
            ExamAndExamineeActions.showProgress("Unable to save images to Server:\n" + result.getMessage(), "Server Communication Error");
        }
    }
}
