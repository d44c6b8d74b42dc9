/*
 * A scroll pane whose width is held between 250 and 300 pixels, preferring 275, while every height
 * comes from JScrollPane's own computation; the design panel argument is ignored.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;

final class FixedWidthScrollPane extends JScrollPane
{
    FixedWidthScrollPane(
            @SuppressWarnings("unused") QuestionDesignPanel model_,
            Component view)
    {
        super(view);
    }

    public final Dimension getMinimumSize()
    {
        return new Dimension(250, super.getMinimumSize().height);
    }

    public final Dimension getPreferredSize()
    {
        return new Dimension(275, super.getPreferredSize().height);
    }

    public final Dimension getMaximumSize()
    {
        return new Dimension(300, super.getMaximumSize().height);
    }
}
