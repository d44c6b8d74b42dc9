/*
 * Handles the question download reply. On a valid reply with status true, it wraps the "response"
 * text, the owner's paper and dialog in an ExamHtmlHelper and posts a QuestionImportTask. An
 * invalid reply, status false, a parse error or onError reports through
 * ProjectController.showStatus, with a title naming the kind of failure.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

/**
 * On success, hands the response text, the owner's paper and its dialog to QuestionImportTask.
 * Failures show an error through showWaitDialog.
 */
final class QuestionsResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    QuestionsResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

    @Override
    public final void onResponse(ValidationResult vr)
    {
        if(vr.isValid())
        {
            try
            {
                JSONObject result = new JSONObject(vr.getMessage());

                if(result.getBoolean("status"))
                {
                    ExamHtmlHelper ctx = new ExamHtmlHelper(result.getString("response"), owner.paper, owner.dialog);
                    // invokeLater runs the import on the Swing event thread, after onResponse has
                    // returned.
                    SwingUtilities.invokeLater(new QuestionImportTask(ctx));
                }

                else
                    ProjectController.showStatus(result.getString("errorMessage"), "Error: " + result.getString("errorCode"));
            }

            catch(Exception ex) {ProjectController.showStatus(ex.getMessage(), "Parse Error");}
        }

        else
            ProjectController.showStatus(vr.getMessage(), "Connection Error");
    }

    @Override
    public final void onError(String message)
    {
        ProjectController.showStatus(message, "Connection Error");
    }
}
