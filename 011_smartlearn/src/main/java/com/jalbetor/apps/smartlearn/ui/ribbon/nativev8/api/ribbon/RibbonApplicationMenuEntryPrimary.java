/*
 * A menu item for the application menu's primary column, built from an icon, text and an optional
 * action listener, that also keeps the command button kind it was given.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.JCommandButton;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * V8 compatibility shim for legacy {@code RibbonApplicationMenuEntryPrimary}.
 * Provides construction from (icon, text, action listener, commandButtonKind).
 */
public class RibbonApplicationMenuEntryPrimary extends JMenuItem {
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, null included; within this class it is only read back by
     * getCommandButtonKind.
     */
    private final JCommandButton.CommandButtonKind commandButtonKind;

    public RibbonApplicationMenuEntryPrimary(ResizableIcon icon, String text,
                                             ActionListener actionListener,
                                             JCommandButton.CommandButtonKind commandButtonKind) {
        super(text, icon);
        this.commandButtonKind = commandButtonKind;
        // With a null listener the item is built with no action listener attached.
        if (actionListener != null) {
            addActionListener(actionListener);
        }
    }

    public JCommandButton.CommandButtonKind getCommandButtonKind() {
        return commandButtonKind;
    }
}
