package com.jalbetor.apps.smartexaminer.designer;

/**
 * When run, this refreshes the window title from the current project state.
 */
final class CleanupTask implements Runnable 
{

    @Override
    public final void run()
    {
        ProjectController.updateWindowTitle();
        ProjectController.mainWindow.getSideBar();
        
        AppSettings settings = ProjectController.appSettings;
    }
        
}
