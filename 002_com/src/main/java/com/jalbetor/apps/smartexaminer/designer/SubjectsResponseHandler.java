/*
 * Handles the subjects reply: on a valid reply with status true, it refills owner.subjects from
 * the "response" array, refreshes subjectsModel and hides the wait dialog. Every failure (an
 * invalid reply, status false, a parse error or onError) reports through
 * ProjectController.showStatus and clears the owner's scheme selection, so choosing a scheme again
 * can start a new fetch.
 */
package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

final class SubjectsResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    SubjectsResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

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
                    // display the subjects returned
                    owner.subjects.clear();

                    // Each entry must have subject, schemeCode and laceCode; a missing key throws
                    // into the Parse Error branch.
                    JSONArray subjects = result.getJSONArray("response");
                    for(int i = 0; i < subjects.length(); ++i)
                    {
                        JSONObject subject = subjects.getJSONObject(i);

                        // The NamedValue value is the scheme code. The extra is the laceCode that the
                        // download request reads back.
                        NamedValue tk = new NamedValue(subject.getString("subject"), subject.getInt("schemeCode"));
                        tk.setExtra(Integer.valueOf(subject.getInt("laceCode")));

                        owner.subjects.add(tk);
                    }

                    owner.subjectsModel.refreshContents();
                    ProjectController.hideWaitDialog();
                }

                else
                {
                    ProjectController.showStatus(result.getString("errorMessage"), "Error: " + result.getString("errorCode"));
                    // Clearing fires valueChanged with no selection, which returns early, so no
                    // new request follows.
                    owner.schemesList.clearSelection();
                }
            }

            catch(Exception ex) {ProjectController.showStatus(ex.getMessage(), "Parse Error"); owner.schemesList.clearSelection();}
        }

        else
        {
            ProjectController.showStatus(vr.getMessage(), "Connection Error");
            owner.schemesList.clearSelection();
        }
    }

    @Override
    public final void onError(String message)
    {
        ProjectController.showStatus(message, "Connection Error");
        owner.schemesList.clearSelection();
    }
}
