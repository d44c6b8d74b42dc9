/*
 * Handles the server's reply to the examinee photo upload started by SaveExamineesAction. Every
 * path hides the progress and calls showDialogOnEdt with the action's owner dialog. A JSON reply
 * whose status is true schedules the success message. A false status, a parse failure or a failed
 * request each pass an error text and a title to showProgress.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

final class ImageUploadResponseHandler implements ResultListener2 {
    
    private SaveExamineesAction saveAction;

    ImageUploadResponseHandler(SaveExamineesAction saveAction) {
        this.saveAction = saveAction;
    }
    
    @Override
    public final void onResult(ImportResult valid) {
        if (valid.isSuccess()) {
            ExamAndExamineeActions.hideProgress();
            ExamAndExamineeActions.showDialogOnEdt(saveAction.owner);
            try {
                // The result message is the raw JSON reply; a missing status, errorCode or
                // errorMessage key leads to the Parse Error branch.
                JSONObject response = new JSONObject(valid.getMessage());
                if (response.getBoolean("status")) {
                    SwingUtilities.invokeLater(new SuccessDialogRunnable(this));
                } else {
                    ExamAndExamineeActions.showProgress("Unable to save images to Server:\n" + response.getString("errorCode") + ": " + response.getString("errorMessage"), "Server Process Error");
                }
            } catch (Exception ex) {
                ExamAndExamineeActions.showProgress("Unable to save images to Server:\n" + ex.getMessage(), "Parse Error");
            }
        } else {
            ExamAndExamineeActions.hideProgress();
            ExamAndExamineeActions.showDialogOnEdt(saveAction.owner);
            ExamAndExamineeActions.showProgress("Unable to save images to Server:\n" + valid.getMessage(), "Server Communication Error");
        }
    }
};
