/*
 * A Flamingo command button that fades to half opacity while disabled and draws fully opaque while
 * enabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import org.pushingpixels.flamingo.api.common.icon.ResizableIcon;

public class EnhancedDisabledCommandButton extends OpacityCommandButton{

    public EnhancedDisabledCommandButton(ResizableIcon icon) {
        super(icon);
    }


    public EnhancedDisabledCommandButton(String title) {
        super(title);
    }

    public EnhancedDisabledCommandButton(String title, ResizableIcon icon) {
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
