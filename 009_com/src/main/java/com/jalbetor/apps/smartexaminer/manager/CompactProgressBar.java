/*
 * Reports a preferred height of half the standard progress bar's, keeping the standard width.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JProgressBar;

final class CompactProgressBar extends JProgressBar {
    CompactProgressBar(Component owner) {
        this.owner = owner;
    }

    @Override
    public final Dimension getPreferredSize() {
        // Integer division rounds down: a standard height of 17 pixels gives 8.
        return new Dimension(super.getPreferredSize().width, super.getPreferredSize().height / 2);
    }

    private Component owner;
}
