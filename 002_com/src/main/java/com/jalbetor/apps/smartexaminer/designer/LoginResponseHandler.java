package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONObject;

/**
 * Handles the login reply. On success, the returned id goes into AppState.lastMessage, which the
 * questions request sends as its Authorization value.
 */
final class LoginResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    LoginResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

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
                    // store the returned user id
                    AppState.lastMessage = String.valueOf(result.getLong("response"));

                    // if the user wants to remain logged in, update utilities
                    if(owner.keepLoggedInBox.isSelected())
                    {
                        AppState.showWarnings = false;
                        Settings.getInstance().updateUtility("uid", AppState.lastMessage);
                        Settings.getInstance().updateUtility("ask_login", "false");
                    }
                    
                    // Switching to the selection view also starts the scheme fetch.
                    owner.showSelectionView();
                }

                else
                    AppState2.showWaitDialog(result.getString("errorMessage"), "Login Error: " + result.getString("errorCode"));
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
