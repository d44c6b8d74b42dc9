/*
 * Button fixed at 40 pixels wide that keeps the look-and-feel's preferred height; reporting the
 * preferred size as the maximum stops layouts from stretching it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JButton;

final class SelectorButton extends JButton
{
    SelectorButton(final String label) {
        super(label);
    }
    
    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(40, super.getPreferredSize().height);
    }
    
    @Override
    public final Dimension getMaximumSize() {
        return this.getPreferredSize();
    }
}
