/*
 * A Swing button that fades to half opacity while disabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import javax.swing.Icon;

public class EnhancedDisabledButton extends OpacityButton {
    public EnhancedDisabledButton(Icon icon) {
        super(icon);
    }

    public EnhancedDisabledButton(String text) {
        super(text);
    }

    public EnhancedDisabledButton(String text, Icon icon) {
        super(text, icon);
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // Enabled draws fully opaque (1.0); disabled draws at 0.5.
        setOpacity(b ? 1.0 : 0.5);
    }
}
