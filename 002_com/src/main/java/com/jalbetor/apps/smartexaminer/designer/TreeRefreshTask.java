package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that calls refresh on the main window's getLevel() view.
 */
final class TreeRefreshTask implements Runnable
{

    TreeRefreshTask(ExamTreeController parent)
    {
        super();
    }

    public final void run()
    {
        DesignerHelper.parentWindow.getLevel().refresh();
    }
    
}
