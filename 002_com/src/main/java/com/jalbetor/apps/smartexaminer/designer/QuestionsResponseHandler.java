package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

import org.json.me.JSONObject;

/**
 * On success, hands the response text, the owner's app and its dialog to JsonQuestionImportTask.
 * Failures show an error through showWaitDialog.
 */
final class QuestionsResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    QuestionsResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

    @Override
    public final void onResponse(ValidationResult vr)
    {
        if(vr.isSuccessful())
        {
            try
            {
                JSONObject result = new JSONObject(vr.getText());

                if(result.getBoolean("status"))
                {
                    ImportContext ctx = new ImportContext(result.getString("response"), owner.app, owner.dialog);
                    // The import is queued on the Swing event thread, because this callback may
                    // run on an executor thread.
                    SwingUtilities.invokeLater(new JsonQuestionImportTask(ctx));
                }

                else
                    AppState2.showWaitDialog(result.getString("errorMessage"), "Error: " + result.getString("errorCode"));
            }

            catch(Exception ex) {AppState2.showWaitDialog(ex.getMessage(), "Parse Error");}
        }

        else
            AppState2.showWaitDialog(vr.getText(), "Connection Error");
    }

    @Override
    public final void onError(String message)
    {
        AppState2.showWaitDialog(message, "Connection Error");
    }
}
