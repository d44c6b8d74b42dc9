package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JComboBox;

final class TimeZoneComboBox
extends JComboBox {
    private PaperMappingDialog dialog;

    TimeZoneComboBox(PaperMappingDialog paperMappingDialog) {
        this.dialog = paperMappingDialog;
    }

    /** The older mapping dialog (003's PaperMapDialog) has the same combo box. */
    TimeZoneComboBox(PaperMapDialog older) {
    }

    // stretches to the width of the parent panel
    @Override
    public final Dimension getPreferredSize() {
        // Needs a parent: getParent() is null until the combo is added to a panel. The width is
        // the parent's minus 10 pixels.
        return new Dimension(this.getParent().getSize().width - 10, super.getPreferredSize().height);
    }
}
