package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that refreshes the window title and the project menu actions.
 */
final class TreeRefreshTask8 implements Runnable
{

    TreeRefreshTask8(DesignIcons parent)
    {
        super();
    }

    public final void run()
    {
        ProjectController.refresh();
    }
    
}
