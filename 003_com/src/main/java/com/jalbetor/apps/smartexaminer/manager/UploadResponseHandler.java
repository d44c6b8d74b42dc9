package com.jalbetor.apps.smartexaminer.manager;

import org.json.me.JSONObject;

final class UploadResponseHandler implements ProcessListener
{
    private BackupManager owner;

    UploadResponseHandler(BackupManager owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(HttpResponse response)
    {
        if (response.isSuccess())
        {
            try
            {
                JSONObject resObject;
                resObject = new JSONObject(response.getBody());
                if (resObject.getBoolean("status"))
                {
                    owner.uploadNextFile();
                }
                else
                {
                    ManagerDialogs.showProgressDialog("Error Processing data on Server", "Error");
                }
            }
            catch (Exception ex)
            {
                ManagerDialogs.showProgressDialog("Error Parsing Server response", "Error");
            }
        }
        else
        {
            ManagerDialogs.showProgressDialog(response.getBody(), "Error");
        }
    }
}
