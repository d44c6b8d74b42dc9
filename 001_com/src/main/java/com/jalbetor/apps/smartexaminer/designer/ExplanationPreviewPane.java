/*
 * An HTML pane that always takes its parent's current width and its content's preferred height,
 * with a minimum height of 20 pixels.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JEditorPane;

final class ExplanationPreviewPane extends JEditorPane
{
    private EssayEditorPanel owner;
    
    ExplanationPreviewPane(EssayEditorPanel owner_, String contentType, String text)
    {
        super(contentType, text);
        
        this.owner = owner_;
    }
    
    public final Dimension getPreferredSize()
    {
        Container parent = getParent();
        
        // getParent is read on every call, so the pane must sit in a container before layout asks
        // for its size; the width then follows the parent when it is resized.
        return new Dimension(parent.getWidth(), super.getPreferredSize().height);
    }
    
    public final Dimension getMinimumSize()
    {
        return new Dimension(getPreferredSize().width, 20);
    }
}
