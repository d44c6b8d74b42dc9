/*
 * Handles the web service reply to one file upload. On a successful request whose JSON status is
 * true it asks BackupManager for the next upload. Otherwise it shows an error, and the restore
 * chain stops with the database untouched.
 */
package com.jalbetor.apps.smartexaminer.manager;

import org.json.me.JSONObject;

final class UploadResponseHandler implements ResultListener2
{
    private BackupManager owner;

    UploadResponseHandler(BackupManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResult(ImportResult response)
    {
        if (response.isSuccess())
        {
            try
            {
                JSONObject resObject;
                resObject = new JSONObject(response.getMessage());
                if (resObject.getBoolean("status"))
                {
                    owner.uploadNextFile();
                }
                else
                {
                    ExamAndExamineeActions.showProgress("Error Processing data on Server", "Error");
                }
            }
            catch (Exception ex)
            {
                // Catches replies that cannot be parsed, and also any exception thrown by
                // uploadNextFile.
                ExamAndExamineeActions.showProgress("Error Parsing Server response", "Error");
            }
        }
        else
        {
            ExamAndExamineeActions.showProgress(response.getMessage(), "Error");
        }
    }
}
