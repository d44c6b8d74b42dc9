/*
 * Runnable, queued by QuestionMoveHandler, that refreshes AppState.parentWindow's level on the
 * event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class TreeRefreshTask3 implements Runnable
{

    TreeRefreshTask3(QuestionMoveHandler parent)
    {
        super();
    }

    public final void run()
    {
        AppState.parentWindow.getLevel().refresh();
    }
    
}
