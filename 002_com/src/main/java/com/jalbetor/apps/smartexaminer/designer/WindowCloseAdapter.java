package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * {@link java.awt.event.WindowListener} that exits the application when the
 * main window is closing.
 */
final class WindowCloseAdapter extends WindowAdapter
{
    /**
     * Creates a new <code>WindowCloseAdapter</code>.
     *
     * @param parentFrame the main window
     */
    WindowCloseAdapter(DesignerFrame parentFrame)
    {
        
    }

    /**
     * Every close request of the main window goes through exitApplication. The constructor
     * argument is ignored.
     */
    public final void windowClosing(WindowEvent e)
    {
        ProjectController.exitApplication();
    }
}
