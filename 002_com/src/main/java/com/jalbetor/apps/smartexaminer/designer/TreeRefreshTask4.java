/*
 * Runnable that calls ProjectController.refresh(); PaperDeleteHandler queues it through
 * SwingUtilities.invokeLater.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class TreeRefreshTask4 implements Runnable
{

    TreeRefreshTask4(PaperDeleteHandler handler)
    {
        super();
    }

    public final void run()
    {
        ProjectController.refresh();
    }
    
}
