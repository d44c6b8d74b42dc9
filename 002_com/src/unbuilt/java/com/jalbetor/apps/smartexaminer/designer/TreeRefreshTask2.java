/*
 * Runnable, queued by QuestionDeleteHandler, that refreshes AppState.parentWindow's level on the
 * event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class TreeRefreshTask2 implements Runnable
{

    TreeRefreshTask2(QuestionDeleteHandler parent)
    {
        super();
    }

    public final void run()
    {
        AppState.parentWindow.getLevel().refresh();
    }

}
