package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JButton;

/*
 * JButton with fixed width.
 */
final class FixedWidthButton extends JButton {
    /*
     * Creates a button which has a fixed width of 40.
     */
    FixedWidthButton(QuestionEditorPanel editor, String text) {
        super(text);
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
        // The width is always 40 whatever the label length; only the height comes from the button.
        return new Dimension(40, super.getPreferredSize().height);
    }

    /*
     * See parent.
     */
    @Override
    public final Dimension getMinimumSize() {
        // Min, preferred and max are equal, so no layout can resize the button.
        return getPreferredSize();
    }
}
