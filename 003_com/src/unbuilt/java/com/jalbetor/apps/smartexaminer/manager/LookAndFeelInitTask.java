package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/**
 * A runnable task which initializes the look and feel
 * and enables the decorations specified by the skin manager.
 * 
 */
final class LookAndFeelInitTask
        implements Runnable {

    LookAndFeelInitTask(Starter appStart) {
    }

    /**
     * The decoration flags must be set before any frame is created, so ManagerFrame is built last.
     */
    public void run() {
        //first, decorate ordinary windows
        if (!AppContext.isNativeDecorations()) {
            //native decorations are off,
            //so decorate using lnf
            JFrame.setDefaultLookAndFeelDecorated(true);
        }
        //do not decorate dialogs
        JDialog.setDefaultLookAndFeelDecorated(false);
        //set the substance skin
        SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.OfficeSilver2007Skin");
        // The skin is set first. If the look and feel fails to load, the current one stays.
        try {
            UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
        } catch (Exception lafEx) {
            //use default lnf
        }
        // Created here so the frame is built after the look and feel is installed.
        AppContext.managerFrame = new ManagerFrame();
    }
}
