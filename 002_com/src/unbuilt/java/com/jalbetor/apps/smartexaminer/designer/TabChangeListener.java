/*
 * When the tab at index 1 is selected, calls the owner's saveToQuestion and then buildPreviewHtml
 * on the same question, in that order; any other tab change does nothing.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
    private TabbedEditor owner;

    TabChangeListener(TabbedEditor owner) {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent event) {
        if (owner.tabs.getSelectedIndex() == 1) {
            owner.saveToQuestion(owner.question);
            owner.buildPreviewHtml(owner.question);
        }

    }
}
