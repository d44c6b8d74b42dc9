/*
 * A check box that draws its own icons, choosing the selected or not-selected image on every paint
 * from its current selection state.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public class TriStateCheckBox extends JCheckBox {

    private boolean unselectPending;
    /**
     * Each icon is loaded once per class, from an image beside this class on the classpath.
     */
    private static Icon selectedIcon = new ImageIcon(TriStateCheckBox.class.getResource("files/images/selected_icon.png"));
    private static Icon notSelectedIcon = new ImageIcon(TriStateCheckBox.class.getResource("files/images/not_selected_icon.png"));
    private static Icon halfSelectedIcon = new ImageIcon(TriStateCheckBox.class.getResource("files/images/half_selected_icon.png"));

    @Override
    public void paint(Graphics g) {
        if (isSelected()) {
            unselectPending = false;
        }
        // Setting the icon inside paint keeps it matched to the selection however that changed,
        // including direct setSelected calls.
        setIcon(isSelected() ? TriStateCheckBox.selectedIcon : TriStateCheckBox.notSelectedIcon);
        super.paint(g);
    }
}
