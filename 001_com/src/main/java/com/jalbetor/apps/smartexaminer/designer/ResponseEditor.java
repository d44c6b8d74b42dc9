/*
 * An HTML editor pane sized to fill its parent's width at its content height, used for the essay
 * response boxes; the trailing names are passed to the superclass as the buttons to disable.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Container;
import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class ResponseEditor extends HTMLEditorPane
{
    private EssayEditorPanel owner;
    
    ResponseEditor(EssayEditorPanel owner_, int mode_, boolean enableSelectAll, String... disabledButtons)
    {
        super(mode_, false, disabledButtons);
        
        this.owner = owner_;
    }

    public final Dimension getPreferredSize()
    {
        Container parent = getParent();
        
        return new Dimension(parent.getWidth(), super.getPreferredSize().height);
    }
    
    public final Dimension getMinimumSize()
    {
        return new Dimension(getPreferredSize().width, 20);
    }

    public final Dimension getMaximumSize()
    {
        // The maximum equals the preferred size, so a BoxLayout cannot stretch the editor beyond
        // its parent's width or its content height.
        return getPreferredSize();
    }
}
