/*
 * A Swing toggle button that fades to half opacity while disabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import javax.swing.Icon;

public class EnhancedDisabledToggleButton extends OpacityToggleButton {
    public EnhancedDisabledToggleButton(Icon icon) {
        super(icon);
    }

    public EnhancedDisabledToggleButton(String text) {
        super(text);
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // Enabled gives 1.0 and disabled gives 0.5.
        setOpacity(b ? 1.0 : 0.5);
    }
}
