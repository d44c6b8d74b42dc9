/*
 * Highlights a JButton while the pointer is over it: entering makes it opaque with a filled
 * content area and a blue line border, and leaving turns the fill, border and opacity off again.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

final class ButtonHoverHighlighter extends MouseAdapter
{

    private final JButton button;

    ButtonHoverHighlighter(DesignIcons parent, JButton button)
    {
        super();
        this.button = button;
    }

    public final void mouseEntered(MouseEvent e)
    {
        button.setOpaque(true);
        button.setContentAreaFilled(true);
        button.setBorder(BorderFactory.createLineBorder(Color.BLUE));
    }

    public final void mouseExited(MouseEvent e)
    {
        button.setContentAreaFilled(false);
        // Setting null removes the hover border, so the button has no border at all until the
        // pointer enters again.
        button.setBorder(null);
        button.setOpaque(false);
    }
    
}
