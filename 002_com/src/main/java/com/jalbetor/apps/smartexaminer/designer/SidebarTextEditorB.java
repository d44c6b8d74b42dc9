package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * HTML editor pane whose width is its parent's width less ExamDesignerPanel.getDefaultIndex(). Its
 * minimum height is 70 pixels and its maximum size is left as the pane's default.
 */
final class SidebarTextEditorB extends HTMLEditorPane {
    private ExamDesignerPanel designer;

    SidebarTextEditorB(ExamDesignerPanel examDesignerPanel, UIWeight htmlEditor) {
        super(htmlEditor);
        this.designer = examDesignerPanel;
    }

    @Override
    public final Dimension getPreferredSize() {
        int n = this.getParent().getWidth();
        ExamDesignerPanel examDesignerPanel2 = this.designer;
        return new Dimension(n - ExamDesignerPanel.getDefaultIndex(), super.getPreferredSize().height);
    }

    @Override
    public final Dimension getMinimumSize() {
        // The minimum keeps the preferred width and sets a 70-pixel height floor.
        return new Dimension(this.getPreferredSize().width, 70);
    }
}
