/*
 * A panel whose preferred and maximum widths follow its parent's current width, while the heights
 * stay as Swing computes them. getParent must be non-null whenever these sizes are asked for.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FormPanel
extends JPanel {
    FormPanel(MultipleChoiceEditor multipleChoiceEditor) {
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(this.getParent().getWidth(), super.getMaximumSize().height);
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }
}
