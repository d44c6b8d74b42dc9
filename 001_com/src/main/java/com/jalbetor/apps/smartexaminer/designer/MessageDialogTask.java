/*
 * Runnable that shows the stored message and title in a modal error dialog with no parent window.
 * With a null parent, JOptionPane uses a default frame and centers the dialog on screen.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class MessageDialogTask implements Runnable 
{

    private String message;
    private String title;

    MessageDialogTask(final String message, final String title)
    {
        this.message = message;
        this.title = title;
    }

    @Override
    public final void run()
    {
        JOptionPane.showMessageDialog(null, this.message, this.title, JOptionPane.ERROR_MESSAGE);
    }

}
