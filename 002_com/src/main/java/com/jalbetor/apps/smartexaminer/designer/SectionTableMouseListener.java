/*
 * On mouse release over the section table, refreshes the section button states through the model,
 * but only while a row is selected; a release with no row selected changes nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SectionTableMouseListener extends MouseAdapter {

    private QuestionSectionPanel panel;

    SectionTableMouseListener(QuestionSectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {

        if (panel.sectionTable.getSelectedRow() < 0) {
            return;
        }
        panel.sectionView.updateButtonStates();
    }
}
