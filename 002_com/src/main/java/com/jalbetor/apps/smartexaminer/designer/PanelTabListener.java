/*
 * Listens for tab changes on the designer. When the tab at index 1 becomes selected, it calls the
 * designer's static noOpA and then noOpB. Selecting any other tab does nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PanelTabListener implements ChangeListener {
    private ExamDesignerPanel panel;

    PanelTabListener(ExamDesignerPanel examPanel) {
        this.panel = examPanel;
    }

    @Override
    public final void stateChanged(ChangeEvent changeEvent) {
        if (this.panel.tabs.getSelectedIndex() == 1) {
            ExamDesignerPanel examDesignerPanel = this.panel;
            SelectAndPlaceQuestion selectAndPlaceTool = this.panel.editedItem;
            ExamDesignerPanel.noOpA();
            ExamDesignerPanel examDesignerPanel2 = this.panel;
            SelectAndPlaceQuestion selectAndPlaceTool2 = this.panel.editedItem;
            ExamDesignerPanel.noOpB();
        }
    }
}
