/*
 * Runnable that refreshes the project window title through ProjectController, then reads the main
 * frame's right panel and the controller's shared settings object.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class CleanupTask implements Runnable 
{

    @Override
    public final void run()
    {
        ProjectController.updateTitle();
        AppState.frame.getRightPanel();
        
        DesignerConstants settings = ProjectController.aw;
    }
        
}
