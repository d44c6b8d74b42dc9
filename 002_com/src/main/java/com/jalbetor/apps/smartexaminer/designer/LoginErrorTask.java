/*
 * Runs when building the login request throws: waits 1.5 s, then hides the wait dialog.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class LoginErrorTask implements Runnable
{
    LoginErrorTask(QuestionDownloadPanel owner) {}

    @Override
    public final void run()
    {
        try {Thread.sleep(1500);}
        catch(Exception exx) {}

        ProjectController.hideWaitDialog();
    }
}
