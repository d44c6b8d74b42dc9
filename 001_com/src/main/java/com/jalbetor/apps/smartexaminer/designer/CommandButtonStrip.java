/*
 * A Flamingo command button strip whose maximum size is capped at 150 pixels wide and its own
 * preferred height, so stretching layouts cannot enlarge it; the panel argument is ignored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import org.pushingpixels.flamingo.api.common.JCommandButtonStrip;

final class CommandButtonStrip extends JCommandButtonStrip
{
    CommandButtonStrip(@SuppressWarnings("unused") ExamDesignerPanel model)
    {
        super();
    }
    
    public final Dimension getMaximumSize()
    {
        return new Dimension(150, super.getPreferredSize().height);
    }
}
