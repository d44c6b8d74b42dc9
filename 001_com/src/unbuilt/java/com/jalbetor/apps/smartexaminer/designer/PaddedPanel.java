/*
 * A panel that leaves 30 pixels of its parent's width unused: with a 400-pixel parent it prefers,
 * and will not shrink below, 370 pixels at its content height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;

final class PaddedPanel extends JPanel
{
    PaddedPanel(@SuppressWarnings("unused") QuestionDesignPanel model)
    {
    }
    
    public final Dimension getPreferredSize()
    {
        Container parent = getParent();
        
        return new Dimension(parent.getWidth() - 30, super.getPreferredSize().height);
    }
    
    public final Dimension getMinimumSize()
    {
        return getPreferredSize();
    }
}
