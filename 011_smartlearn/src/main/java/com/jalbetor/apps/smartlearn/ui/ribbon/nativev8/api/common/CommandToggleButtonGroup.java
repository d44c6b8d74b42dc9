/*
 * Groups toggle buttons in a Swing ButtonGroup so that at most one is selected. When clearing is
 * disallowed, a button added while nothing in the group is selected becomes selected.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common;

import javax.swing.ButtonGroup;

public class CommandToggleButtonGroup {

    private final ButtonGroup group = new ButtonGroup();
    private boolean allowsClearingSelection = true;

    public CommandToggleButtonGroup() {
    }

    /**
     * Checked only inside add, so it affects only buttons added afterwards and must be set before
     * adding.
     */
    public void setAllowsClearingSelection(boolean allowsClearingSelection) {
        this.allowsClearingSelection = allowsClearingSelection;
    }

    public void add(JCommandToggleButton button) {
        group.add(button);
        if (!allowsClearingSelection && group.getSelection() == null) {
            button.setSelected(true);
        }
    }

}
