/*
 * The HTML editor for the essay instruction, which always reports its parent's width with its
 * content's height, has a 20-pixel minimum height and never grows beyond that preferred size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Container;
import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class InstructionEditor extends HTMLEditorPane
{
    private EssayEditorPanel owner;
    
    InstructionEditor(EssayEditorPanel owner_, int mode_)
    {
        super(mode_);
        
        this.owner = owner_;
    }

    public final Dimension getPreferredSize()
    {
        Container parent = getParent();
        
        // getParent is read on every call, so the editor must be added to a container before it is
        // laid out.
        return new Dimension(parent.getWidth(), super.getPreferredSize().height);
    }

    public final Dimension getMinimumSize()
    {
        return new Dimension(getPreferredSize().width, 20);
    }

    public final Dimension getMaximumSize()
    {
        return getPreferredSize();
    }
}
