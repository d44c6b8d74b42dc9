/*
 * Standalone entry point: main sets up the Substance look and feel on the event dispatch thread
 * and opens a frame holding an ApplicationPanel wired to a DragAndDropQuestionIntegrator.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegrator;

import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.pushingpixels.lafwidget.animation.AnimationConfigurationManager;
import org.pushingpixels.lafwidget.animation.AnimationFacet;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

public class ApplicationFrame extends JFrame {

    private ApplicationPanel canvasPanel;

    /**
     * The frame shows itself from the constructor, and closing it exits the JVM.
     */
    public ApplicationFrame() {
        super("SmartExaminer Canvas");
        this.canvasPanel = new ApplicationPanel(new DragAndDropQuestionIntegrator());
        getContentPane().add(canvasPanel);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setMinimumSize(new Dimension(750, 500));
        setSize(800, 550);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public static void main(String... args) {
        SwingUtilities.invokeLater(() -> {
            // Set before any window is created, since these flags only affect frames and dialogs
            // created afterwards.
            JFrame.setDefaultLookAndFeelDecorated(true);
            JDialog.setDefaultLookAndFeelDecorated(true);

            SubstanceLookAndFeel.setSkin("org.pushingpixels.substance.api.skin.BusinessBlueSteelSkin");

            try {
                // If this fails, the default look and feel stays in place and startup continues.
                UIManager.setLookAndFeel("org.pushingpixels.substance.api.SubstanceLookAndFeel");
            } catch (Exception e) {
                // ignore
            }

            // Turns off the Substance selection animation for check boxes only.
            AnimationConfigurationManager.getInstance().disallowAnimations(AnimationFacet.SELECTION, JCheckBox.class);
            
            new ApplicationFrame();
        });
    }
}
