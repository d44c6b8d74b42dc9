package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that refreshes the window title and the project menu actions.
 */
final class TreeRefreshTask7 implements Runnable
{

    TreeRefreshTask7(DesignIcons parent)
    {
        super();
    }

    public final void run()
    {
        ProjectController.refresh();
    }
    
}
