/*
 * HTML editor pane whose size hints lock its width to whatever width it currently has, while its
 * height follows the content. A layout can therefore grow it vertically but never widen it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class FixedWidthEditor extends HTMLEditorPane 
{
        FixedWidthEditor(final int width, final String... options)
        {
            super(width, options);
        }

        @Override
        public final Dimension getPreferredSize() 
        {
            // Before the first layout pass, getWidth() is 0, so the preferred width is 0 until a
            // layout assigns a real size.
            return new Dimension(this.getWidth(), super.getPreferredSize().height);
        }

        @Override
        public final Dimension getMinimumSize() 
        {
            // The minimum height is pinned at 20 pixels, so a layout may shrink the editor to that
            // height whatever its content.
            return new Dimension(getPreferredSize().width, 20);
        }

        @Override
        public final Dimension getMaximumSize() 
        {
            return getPreferredSize();
        }    
}
