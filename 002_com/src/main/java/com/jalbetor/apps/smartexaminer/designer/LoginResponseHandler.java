package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONObject;

/**
 * Handles the login reply. On success, the returned id goes into AppState.userId, which the
 * questions request sends as its Authorization value.
 */
final class LoginResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    LoginResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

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
                    // store the returned user id
                    AppState.userId = String.valueOf(result.getLong("response"));

                    // if the user wants to remain logged in, update utilities
                    if(owner.keepLoggedInBox.isSelected())
                    {
                        AppState.askLogin = false;
                        ExamSettings2.saveProperty("uid", AppState.userId);
                        ExamSettings2.saveProperty("ask_login", "false");
                    }
                    
                    // Switching to the selection view also starts the scheme fetch.
                    owner.showSelectionView();
                }

                else
                    ProjectController.showStatus(result.getString("errorMessage"), "Login Error: " + result.getString("errorCode"));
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
