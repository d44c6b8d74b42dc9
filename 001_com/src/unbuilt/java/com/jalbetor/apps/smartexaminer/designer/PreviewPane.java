/*
 * The HTML pane EssayEditorPanel uses for the instruction and question preview. Its preferred and
 * maximum sizes are the parent's width by the content height, and its minimum height is 20 pixels;
 * the parent is read on every call, so the pane must already be in a container.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JEditorPane;

final class PreviewPane extends JEditorPane
{
    private EssayEditorPanel owner;
    
    PreviewPane(EssayEditorPanel owner_, String contentType, String text)
    {
        super(contentType, text);
        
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
        return getPreferredSize();
    }
}
