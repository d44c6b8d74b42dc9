/*
 * Only a valid reply whose status is true touches the owner: after refilling schemes, it refreshes
 * schemesModel and hides the wait dialog. Every other outcome (an invalid reply, status false, a
 * parse error or onError) goes to ProjectController.showStatus, with a title naming the failure.
 */
package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Replaces owner.schemes with the returned list. Each NamedValue holds a scheme name and its Integer
 * code, which valueChanged reads into filterValue.
 */
final class SchemesResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    SchemesResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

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
                    // display the schemes returned
                    owner.schemes.clear();

                    JSONArray schemes = result.getJSONArray("response");
                    for(int i = 0; i < schemes.length(); ++i)
                    {
                        JSONObject scheme = schemes.getJSONObject(i);
                        // An entry missing "scheme" or "code" throws, which lands in the Parse
                        // Error branch after the list was cleared and only partly refilled, with
                        // no model refresh.
                        owner.schemes.add(new NamedValue(scheme.getString("scheme"), Integer.valueOf(scheme.getInt("code"))));
                    }

                    owner.schemesModel.refreshContents();
                    ProjectController.hideWaitDialog();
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
