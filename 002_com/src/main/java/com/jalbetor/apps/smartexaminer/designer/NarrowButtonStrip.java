/*
 * Command button strip whose maximum size is 150 pixels wide and as tall as its preferred height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import org.pushingpixels.flamingo.api.common.JCommandButtonStrip;

final class NarrowButtonStrip extends JCommandButtonStrip {
    NarrowButtonStrip(ExamDesignerPanel designerPanel) {
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(150, super.getPreferredSize().height);
    }
}
