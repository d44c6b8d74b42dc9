package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Replaces owner.schemes with the returned list. Each Token holds a scheme name and its Integer
 * code, which valueChanged reads into selectedSchemeCode.
 */
final class SchemesResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    SchemesResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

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
                    // display the schemes returned
                    owner.schemes.clear();

                    JSONArray schemes = result.getJSONArray("response");
                    for(int i = 0; i < schemes.length(); ++i)
                    {
                        JSONObject scheme = schemes.getJSONObject(i);
                        owner.schemes.add(new Token(scheme.getString("scheme"), Integer.valueOf(scheme.getInt("code"))));
                    }

                    // The model is refreshed after filling so the list shows the new schemes. The
                    // wait dialog closes only on success; failures show their error text instead.
                    owner.schemesModel.refresh();
                    AppState2.closeWaitDialog();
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
