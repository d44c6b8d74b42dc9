package com.jalbetor.apps.smartexaminer.designer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Fills owner.subjects from the reply. Every failure path shows an error and clears the scheme
 * selection, so selecting the scheme again retries the fetch.
 */
final class SubjectsResponseHandler implements ResponseCallback
{
    private QuestionDownloadPanel owner;

    SubjectsResponseHandler(QuestionDownloadPanel owner) {this.owner = owner;}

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
                    // display the subjects returned
                    owner.subjects.clear();

                    JSONArray subjects = result.getJSONArray("response");
                    for(int i = 0; i < subjects.length(); ++i)
                    {
                        JSONObject subject = subjects.getJSONObject(i);

                        // The Token value is the scheme code. The extra is the laceCode that the
                        // download request reads back.
                        Token tk = new Token(subject.getString("subject"), subject.getInt("schemeCode"));
                        tk.setExtra(Integer.valueOf(subject.getInt("laceCode")));

                        owner.subjects.add(tk);
                    }

                    // The wait dialog closes only on success. The failure paths show their error
                    // through showWaitDialog instead.
                    owner.subjectsModel.refresh();
                    AppState2.closeWaitDialog();
                }

                else
                {
                    AppState2.showWaitDialog(result.getString("errorMessage"), "Error: " + result.getString("errorCode"));
                    owner.schemesList.clearSelection();
                }
            }

            catch(Exception ex) {AppState2.showWaitDialog(ex.getMessage(), "Parse Error"); owner.schemesList.clearSelection();}
        }

        else
        {
            AppState2.showWaitDialog(vr.getText(), "Connection Error");
            owner.schemesList.clearSelection();
        }
    }

    @Override
    public final void onError(String message)
    {
        AppState2.showWaitDialog(message, "Connection Error");
        owner.schemesList.clearSelection();
    }
}
