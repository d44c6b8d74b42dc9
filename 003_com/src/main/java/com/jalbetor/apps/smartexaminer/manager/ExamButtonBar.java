/*
 * A panel whose preferred width is pinned at 180 pixels while its height follows its layout's own
 * preference.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ExamButtonBar extends JPanel {
    ExamButtonBar(ExamineePanel2 examineeManagerPanel) {
    }

    @Override
    public final Dimension getPreferredSize() {
        return new Dimension(180, super.getPreferredSize().height);
    }
}
