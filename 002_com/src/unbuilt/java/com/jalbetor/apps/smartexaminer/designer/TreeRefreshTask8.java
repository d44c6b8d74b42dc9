package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that calls refresh on the main window's getLevel() view.
 */
final class TreeRefreshTask8 implements Runnable
{

    TreeRefreshTask8(ActionRegistry parent)
    {
        super();
    }

    public final void run()
    {
        AppState.parentWindow.getLevel().refresh();
    }
    
}
