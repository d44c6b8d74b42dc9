package com.jalbetor.apps.smartexaminer.designer;

/**
 * Makes the given designer window visible when run.
 */
final class ShowWindowTask implements Runnable
{
    private MainFrame window;
    
    ShowWindowTask(MainFrame wnd)
    {
        this.window = wnd;
    }
    
    @Override
    public final void run()
    {
        window.setVisible(true);
    }
}
