package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that calls refresh on the main window's getLevel() view.
 */
final class TreeRefreshTask7 implements Runnable
{

    TreeRefreshTask7(ExamTreeController parent)
    {
        super();
    }

    public final void run()
    {
        DesignerHelper.parentWindow.getLevel().refresh();
    }
    
}
