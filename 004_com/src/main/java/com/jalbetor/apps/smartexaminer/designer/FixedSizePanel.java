/*
 * A JPanel that reports fixed size hints: between 150 and 350 pixels wide, preferring 250, and
 * always 100 pixels high. Only layouts that honour minimum, preferred and maximum sizes use them.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedSizePanel extends JPanel {

    private DesignerFrame frame;

    FixedSizePanel(DesignerFrame df) { frame = df; }
    @Override public final Dimension getMinimumSize() {
        return new Dimension(150, 100);
    }
    @Override public final Dimension getMaximumSize() {
        return new Dimension(350, 100);
    }
    @Override public final Dimension getPreferredSize() {
        return new Dimension(250, 100);
    }
}
