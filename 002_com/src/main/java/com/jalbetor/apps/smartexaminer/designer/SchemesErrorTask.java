/*
 * Runs when building the schemes request throws: waits 1.5 s, then hides the wait dialog.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class SchemesErrorTask implements Runnable
{
    SchemesErrorTask(QuestionDownloadPanel owner) {}

    @Override
    public final void run()
    {
        try {Thread.sleep(1500);}
        catch(Exception ex) {}

        ProjectController.hideWaitDialog();
    }
}
