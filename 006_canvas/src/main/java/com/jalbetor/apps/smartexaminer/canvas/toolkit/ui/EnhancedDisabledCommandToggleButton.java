/*
 * A Flamingo command toggle button that fades to half opacity while disabled and draws fully
 * opaque while enabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

public class EnhancedDisabledCommandToggleButton extends OpacityCommandToggleButton{

    public EnhancedDisabledCommandToggleButton(ResizableIcon icon) {
        super(icon);
    }

    public EnhancedDisabledCommandToggleButton(String title) {
        super(title);
    }

    public EnhancedDisabledCommandToggleButton(String title, ResizableIcon icon) {
        super(title, icon);
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // Construction does not call this method, so a new button starts at the inherited opacity
        // of 1.0.
        setOpacity(b ? 1.0 : 0.5);
    }
}
