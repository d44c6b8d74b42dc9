/*
 * Handles the web service reply for an examinee update. In every case it hides the progress dialog
 * and queues disposal of the edit dialog. On transport success it refreshes the photo timestamp,
 * shows the examinee again, and parses the reply. A true status queues a success message. A false
 * status reports the server's errorCode and errorMessage, and a parse failure reports its message.
 * A transport failure reports the result message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

final class ExamineeUpdateResponseHandler implements ResultListener2 {
    private final PartitionDialog dialog;
    private final Examinee examinee;
    
    ExamineeUpdateResponseHandler(final ExamineeUpdateListener listener, final PartitionDialog dialog, final Examinee examinee) {
        this.dialog = dialog;
        this.examinee = examinee;
    }
    
    @Override
    public final void onResult(final ImportResult result) {
        if (result.isSuccess()) {
            ExamAndExamineeActions.hideProgress();
            SwingUtilities.invokeLater(this.dialog::dispose);
            this.examinee.refreshPhotoTimestamp();
            ExamineePanel2.getInstance().showExaminee(this.examinee);
            try {
                final JSONObject object;
                if ((object = new JSONObject(result.getMessage())).getBoolean("status")) {
                    SwingUtilities.invokeLater(new ExamineeUpdatedNotifier(this));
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
