package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * V8 compatibility shim for legacy {@code RibbonApplicationMenuEntryFooter}.
 * Provides construction from (icon, text, action listener).
 */
public class RibbonApplicationMenuEntryFooter extends JMenuItem {
    private static final long serialVersionUID = 1L;

    public RibbonApplicationMenuEntryFooter(ResizableIcon icon, String text, ActionListener actionListener) {
        // The icon becomes the Swing icon. Only ResizableIcon instances carry over into the ribbon
        // command.
        super(text, icon);
        // A null listener adds nothing; clicking the entry then has no effect.
        if (actionListener != null) {
            addActionListener(actionListener);
        }
    }
}
