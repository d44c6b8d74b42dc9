/*
 * A button fixed at 40 pixels wide with the look-and-feel's usual height; its maximum equals its
 * preferred size, so layouts cannot stretch it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JButton;

final class SmallButton extends JButton {
    SmallButton(TextChooserPanel owner, String text) {
        super(text);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(40, super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
