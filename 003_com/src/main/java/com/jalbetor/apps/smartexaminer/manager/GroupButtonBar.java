/*
 * A panel whose preferred size is fixed at 180 by 100 pixels, whatever components it holds.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class GroupButtonBar extends JPanel {
    GroupButtonBar(ExamineePanel2 managerPanel) {
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(180, 100);
    }

}
