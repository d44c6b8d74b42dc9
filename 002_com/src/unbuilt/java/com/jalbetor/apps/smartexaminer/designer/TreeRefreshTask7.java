package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that calls refresh on the main window's getLevel() view.
 */
final class TreeRefreshTask7 implements Runnable
{

    TreeRefreshTask7(ActionRegistry parent)
    {
        super();
    }

    public final void run()
    {
        AppState.parentWindow.getLevel().refresh();
    }
    
}
