/*
 * Panel whose preferred and maximum widths follow its parent panel's current width minus 30
 * pixels, while heights come from JPanel's own computation. For example, a 500-pixel parent gives
 * a width of 470.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ScaledPanel extends JPanel 
{
        private JPanel parentPanel;

        ScaledPanel(JPanel parentPanel)
        {
            super();
            
            this.parentPanel = parentPanel;
        }

        @Override
        public final Dimension getPreferredSize() 
        {
            // A parent narrower than 30 pixels, including one not yet laid out at width 0, yields
            // a negative width.
            return new Dimension(this.parentPanel.getWidth() - 30, super.getPreferredSize().height);
        }

        @Override
        public final Dimension getMaximumSize() 
        {
            return new Dimension(this.parentPanel.getWidth() - 30, super.getMaximumSize().height);
        }
}
