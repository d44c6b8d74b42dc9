/*
 * Keeps the design context's hint card in step with its tab pane: selecting tab 0 shows the
 * properties hint, and selecting tab 1 shows the contents hint.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener3 implements ChangeListener {
    private DesignContext owner;

    TabChangeListener3(DesignContext owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent evt) {
        // Any other index, such as -1 when nothing is selected, leaves the current card unchanged.
        if (owner.tabbedPane.getSelectedIndex() == 0) {
            owner.showPropertiesHint();
        } else if (owner.tabbedPane.getSelectedIndex() == 1) {
            owner.showContentHint();
        }
    }
}
