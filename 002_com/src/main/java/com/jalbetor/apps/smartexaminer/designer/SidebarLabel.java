/*
 * Label whose preferred width is its parent's width minus ExamDesignerPanel.getDefaultIndex(),
 * while its height stays the label's own. For example, a 300-pixel parent and a return of 20 give
 * 280.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JLabel;

final class SidebarLabel extends JLabel {
    private ExamDesignerPanel designer;

    SidebarLabel(ExamDesignerPanel examDesignerPanel, String string) {
        super(string);
        this.designer = examDesignerPanel;
    }

    @Override
    public final Dimension getPreferredSize() {
        int n = this.getParent().getWidth();
        ExamDesignerPanel examDesignerPanel2 = this.designer;
        return new Dimension(n - ExamDesignerPanel.getDefaultIndex(), super.getPreferredSize().height);
    }
}
