/*
 * Sizes an HTML editor pane so it fills the width its container has already given it, while the
 * content decides the height. The preferred width is the current width, so layout never asks for
 * more, and the maximum equals the preferred size, so the pane is not stretched further.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class FullWidthComponent extends HTMLEditorPane {
    
    FullWidthComponent(UIWeight kitType, String... opts) {
        super(kitType, opts);
    }
    
    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(getWidth(), super.getPreferredSize().height);
    }
    
    @Override
    public final Dimension getMinimumSize() {
        // The minimum keeps the current width but allows the height to shrink to 20 pixels.
        return new Dimension(getPreferredSize().width, 20);
    }
    
    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
