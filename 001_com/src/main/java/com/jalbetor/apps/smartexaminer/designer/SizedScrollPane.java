/*
 * A borderless scroll pane whose height follows the owning details panel. The minimum and maximum
 * heights are equal, so a layout that honours both gives it a fixed height.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

final class SizedScrollPane extends JScrollPane {
    private ExamDetailsPanel examEditor;

    SizedScrollPane(final ExamDetailsPanel editor, final Component view) {
        super(view);
        this.examEditor = editor;
    }

    @Override
    public final Border getBorder() {
        return null;
    }

    @Override
    public final Dimension getMinimumSize() {
        // The height is 20% of the panel's height, capped at 500: a 1200-pixel panel gives 240,
        // and a 3000-pixel panel gives 600, which is cut to 500.
        return new Dimension(super.getPreferredSize().width, Math.min(
                (int) (this.examEditor.getHeight() * 0.2), 500));
    }

    @Override
    public final Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, getMinimumSize().height);
    }
}
