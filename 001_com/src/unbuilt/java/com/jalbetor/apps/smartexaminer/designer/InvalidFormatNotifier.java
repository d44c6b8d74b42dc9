/*
 * Runnable that shows an error dialog over AppState.parentFrame saying the selected file's
 * structure does not match its extension; the ProjectImporter passed to the constructor is not
 * stored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class InvalidFormatNotifier implements Runnable 
{
    InvalidFormatNotifier(ProjectImporter wrapper){}

    @Override
    public final void run()
    {
        JOptionPane.showMessageDialog(AppState.parentFrame, "The Selected File's Structure does not match the File's extension.", 
                                      "Invalid Format", JOptionPane.ERROR_MESSAGE);
    }
}
