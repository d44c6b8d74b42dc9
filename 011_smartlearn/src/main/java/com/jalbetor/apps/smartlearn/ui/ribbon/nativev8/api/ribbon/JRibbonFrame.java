/*
 * Extends the native ribbon frame so callers get a JRibbon wrapper around the frame's own ribbon,
 * and can set the application icon from a ResizableIcon, which is converted to an icon factory.
 */
package com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.IconBridge;
import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.common.icon.ResizableIcon;

import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

/**
 * V8 ribbon frame wrapper preserving legacy JRibbonFrame behavior.
 */
public class JRibbonFrame extends org.pushingpixels.radiance.component.api.ribbon.JRibbonFrame {
    private static final long serialVersionUID = 1L;

    private final JRibbon ribbon;

    public JRibbonFrame() throws HeadlessException {
        // The String cast picks the title constructor, because a bare null would match the
        // GraphicsConfiguration constructor too.
        this((String) null);
    }

    public JRibbonFrame(GraphicsConfiguration gc) {
        this(null, gc);
    }

    public JRibbonFrame(String title) throws HeadlessException {
        super(title);
        // Uses super.getRibbon() because the overridden getRibbon() returns this field, which is
        // still null at this point.
        ribbon = new JRibbon(this, super.getRibbon());
    }

    public JRibbonFrame(String title, GraphicsConfiguration gc) {
        super(title, gc);
        ribbon = new JRibbon(this, super.getRibbon());
    }

    @Override
    public JRibbon getRibbon() {
        return ribbon;
    }

    public void setApplicationIcon(ResizableIcon icon) {
        // A null icon is ignored, so the icon already set stays in place.
        if (icon == null) {
            return;
        }
        super.setApplicationIcon(IconBridge.toFactory(icon));
    }

}
