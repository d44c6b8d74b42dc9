/*
 * A panel whose preferred and maximum width track the parent panel's current width minus 30
 * pixels, while the height stays the normal preferred height. The parent width is read on each
 * call, so any layout pass after the parent resizes gets the new width. Before the parent is laid
 * out its width is 0, which gives -30.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class WidthMatchingPanel extends JPanel {
    private JPanel parent;

    WidthMatchingPanel(JPanel parent_) {
        super();
        parent = parent_;
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#getPreferredSize()
     */
    @Override
    public final Dimension getPreferredSize() {
        // For example, a parent 500 pixels wide gives a preferred width of 470.
        return new Dimension(parent.getWidth() - 30, super.getPreferredSize().height);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#getMaximumSize()
     */
    @Override
    public final Dimension getMaximumSize() {
        // Returning the preferred size caps growth, so layouts that honour the maximum cannot
        // stretch the panel past the parent-derived width.
        return getPreferredSize();
    }
}
