package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that refreshes the window title and the project menu actions.
 */
final class TreeRefreshTask6 implements Runnable
{

    TreeRefreshTask6(DesignIcons parent)
    {
        super();
    }

    public final void run()
    {
        ProjectController.refresh();
    }
    
}
