/*
 * HTML editor pane sized to its parent's width minus ExamDesignerPanel.getDefaultIndex(), e.g. 320
 * less 20 is 300. It can shrink to 20 pixels tall, and its maximum is pinned to the preferred
 * size.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class SidebarTextEditorA extends HTMLEditorPane {
    private ExamDesignerPanel designer;

    SidebarTextEditorA(ExamDesignerPanel examDesignerPanel, UIWeight htmlEditor) {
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
        return new Dimension(this.getPreferredSize().width, 20);
    }

    @Override
    public final Dimension getMaximumSize() {
        return this.getPreferredSize();
    }
}
