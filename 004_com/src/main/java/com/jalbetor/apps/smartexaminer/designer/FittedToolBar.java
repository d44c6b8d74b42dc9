/*
 * Editor pane whose size follows the width it already has. Its preferred size is that width with
 * the superclass's preferred height, its minimum keeps the width at 20 pixels high, and its
 * maximum equals its preferred size, so layouts cannot stretch it taller.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

final class FittedToolBar extends HTMLEditorPane {

    FittedToolBar(net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight editor, String... include) {
        super(editor, include);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(this.getWidth(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        return new Dimension(this.getPreferredSize().width, 20);
    }

    @Override
    public final Dimension getMaximumSize() {
        return this.getPreferredSize();
    }

}
