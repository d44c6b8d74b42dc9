/*
 * On a click, shows the compatibility icon's tooltip text in a message box over the file chooser's
 * window. The box is informational when the icon is the check icon and a warning otherwise.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class CompatibilityInfoListener extends MouseAdapter {

    @Override
    public final void mouseClicked(MouseEvent e) {
        JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(ProjectController.fileChooser),
                ProjectController.compatibilityIcon.getToolTipText(), "Compatibility",
                ProjectController.compatibilityIcon.getIcon() == ProjectController.checkIcon ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
    }

}
