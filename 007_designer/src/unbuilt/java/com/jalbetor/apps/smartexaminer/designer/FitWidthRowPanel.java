package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/*
 * JPanel containing editor to fit width.
 */
final class FitWidthRowPanel extends JPanel {
    // Text editor container
    private QuestionEditorPanel editor;

    /*
     * Creates a panel which fits the entire width of its encapsulating container.
     */
    FitWidthRowPanel(QuestionEditorPanel editor, LayoutManager layout) {
        super(layout);
        this.editor = editor;
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getPreferredSize() {
        // Gets parent container width
        int width = getParent().getWidth();
        // The row height is the first field editor's preferred height plus 4, so fieldEditors must
        // hold at least one entry.
        return new Dimension(width, editor.fieldEditors[0].getPreferredSize().height +
                4);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMinimumSize() {
        // Minimum, preferred and maximum are identical, so layouts give this row exactly one size.
        return getPreferredSize();
    }
}
