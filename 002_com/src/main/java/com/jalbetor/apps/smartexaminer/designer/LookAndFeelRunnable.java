/*
 * Sets up Swing to use the Substance look and feel with a blue-steel business skin, and then
 * builds the main designer frame. The frame is stored in AppState.frame, which
 * ShowMainWindowRunnable later reads to bring the window forward.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.pushingpixels.lafwidget.animation.AnimationConfigurationManager;
import org.pushingpixels.lafwidget.animation.AnimationFacet;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/**
 * Creates a runnable that sets the L&F.
 *
 */
final class LookAndFeelRunnable implements Runnable {

    /**
     * Constructor
     * @param starter
     */
    LookAndFeelRunnable(Starter starter) {
        super();
    }

    /**
     * Sets the L&F.
     */
    @Override
    public final void run() {
        // The decoration flags must be set before any frame or dialog is created, so that windows
        // made afterwards get borders drawn by the skin.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JDialog.setDefaultLookAndFeelDecorated(true);
        SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.BusinessBlueSteelSkin");
        try {
            // If this fails, the default look and feel stays in place and startup continues.
            UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
        } catch (Exception ex) {
            // don't care, we'll just be ugly.
        }
        // Turns off the selection animation for check boxes only; other components keep theirs.
        AnimationConfigurationManager.getInstance().disallowAnimations(AnimationFacet.SELECTION, JCheckBox.class);
        // The frame is created last so that it is built under the skin and settings above.
        AppState.frame = new DesignerFrame();
    }
}
