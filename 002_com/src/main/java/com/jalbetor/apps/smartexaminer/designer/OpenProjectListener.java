package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Listener that opens a recent project when clicked.
 */
final class OpenProjectListener implements ActionListener
{
    private MainMenu owner;

    private OpenProjectListener(MainMenu owner)
    {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; it only selects this package-visible overload of the private
     * constructor.
     */
    OpenProjectListener(MainMenu owner, byte b)
    {
        this(owner);
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The action command holds the project file path.
        String location = e.getActionCommand();

        // Initialize the new File object...
        File f = null;

        // Check if the project file exists...
        if((f = new File(location)).exists() == true)
        {
            // Open the project...
            ProjectController.openFile(f);
        }
        // If not, remove it from recent projects and inform the user
        else
        {
            // Remove the entry and refresh...
            MainMenu.removeRecentProject(owner, (JMenuItem)e.getSource());
            // The stale entry is removed before this message, so the menu no longer offers it. The
            // event source must be a JMenuItem, or the cast fails.
            JOptionPane.showMessageDialog(AppState.frame, "Project cannot be found. Project file may have been deleted or moved.", "Project File Missing", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
