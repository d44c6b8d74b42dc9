package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

/*
 * JPanel to fit width.
 */
final class FitWidthPanel extends JPanel {
    /*
     * Creates a panel which fits the entire width of its encapsulating container.
     */
    FitWidthPanel(QuestionEditorPanel editor) {
        super();
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMaximumSize() {
        // The maximum width is tied to the parent's current width, and the height limit stays as
        // JPanel computes it.
        return new Dimension(getParent().getWidth(), super.getMaximumSize().height);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Both sizes call getParent(), so they must not be queried before the panel is added.
        return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
    }
}
