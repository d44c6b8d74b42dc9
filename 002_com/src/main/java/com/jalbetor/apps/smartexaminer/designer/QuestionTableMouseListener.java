/*
 * After each mouse release on the question table, asks the question table model to update the
 * question buttons for the new selection.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class QuestionTableMouseListener extends MouseAdapter {

    private QuestionSectionPanel panel;

    QuestionTableMouseListener(QuestionSectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        panel.questionView.updateControls();
    }
}
