/*
 * Wraps a DesignerFrame so that making it visible can be passed around as a Runnable.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ShowWindowTask implements Runnable
{
    private DesignerFrame window;
    
    ShowWindowTask(DesignerFrame wnd)
    {
        this.window = wnd;
    }
    
    @Override
    public final void run()
    {
        window.setVisible(true);
    }
}
