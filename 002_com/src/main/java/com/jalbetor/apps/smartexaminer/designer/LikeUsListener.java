package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

/**
 * Listener that opens the vendor's social media page.
 */
final class LikeUsListener implements ActionListener
{
    /**
     * Creates a new <code>LikeUsListener</code>.
     *
     * @param parentTask the <code>AboutDialogTask</code> that started this
     */
    LikeUsListener(AboutDialogTask parentTask)
    {

    }

    /**
     * Opens the vendor page in the system browser. If desktop support is missing or opening fails,
     * the same address is shown in a dialog instead, so the user always gets it.
     */
    public final void actionPerformed(ActionEvent e)
    {
        // Check if Desktop is supported on this platform...
        if(Desktop.isDesktopSupported() == true)
        {
            // Open the page...
            try
            {
                // The URI constructor can throw URISyntaxException, and browse can throw
                // IOException when no browser can be launched. Both lead to the fallback dialog.
                Desktop.getDesktop().browse(new URI("http://www.facebook.com/samplevendor"));
            }
            // If exception or failure occurs, show a message dialog.
            catch(IOException ex)
            {
                // Centred on the about dialog, the same parent used by the other fallback
                // branches.
                JOptionPane.showMessageDialog(DocumentController.aboutDialog, "<html>Please visit <u><b>www.facebook.com/samplevendor</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
            }
            catch(URISyntaxException ex)
            {
                JOptionPane.showMessageDialog(DocumentController.aboutDialog, "<html>Please visit <u><b>www.facebook.com/samplevendor</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        // If Desktop not supported, show a message dialog.
        else JOptionPane.showMessageDialog(DocumentController.aboutDialog, "<html>Please visit <u><b>www.facebook.com/samplevendor</b></u> to like us.\nThank you for your patronage.", "Like us on social sites.", JOptionPane.INFORMATION_MESSAGE);
    }
}
