package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/**
 * Runnable that initializes the Substance look-and-feel and creates the main frame.
 */
final class LookAndFeelInitializer implements Runnable {

    /**
     * Creates a new LookAndFeelInitializer.
     *
     * @param owner the Starter that owns this initializer
     */
    LookAndFeelInitializer(final Starter owner) {
    }

    /**
     * Initializes the look-and-feel and creates the application main frame.
     */
    @Override
    public final void run() {
        // Unless native decorations are requested, frames get title bars drawn by the
        // look-and-feel.
        if (!AppUtil.usesNativeFrameDecoration()) {
            JFrame.setDefaultLookAndFeelDecorated(true);
        }
        // Dialogs always keep the platform's own decorations.
        JDialog.setDefaultLookAndFeelDecorated(false);
        // The skin is set before the look-and-feel is installed.
        SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.OfficeSilver2007Skin");
        try {
            // If installation fails, the current look-and-feel stays in place and startup
            // continues.
            UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
        } catch (final Exception e) {
            // ignore if unavailable
        }
        // The frame is created after the look-and-feel is set so its components pick it up.
        AppUtil.mainFrame = new MainFrame();
    }
}
