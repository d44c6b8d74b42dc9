/*
 * Builds a panel that cycles through BotProcessor.helpMessages, one HTML pane per message, all
 * placed in the same grid cell. startAnimation chains three bounds timelines per pane into one
 * looping sequence (slide up in, hold, slide up out), so one message at a time passes through the
 * visible area. stopAnimation cancels that sequence, and ChatView calls it when the chat closes.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.ui.UiScale;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.pushingpixels.radiance.animation.api.Timeline;
import org.pushingpixels.radiance.animation.api.TimelineScenario;
import org.pushingpixels.radiance.animation.api.ease.Spline;

public class ChatViewHelp extends JPanel {

    /**
     * One pane per help message, in the same order as BotProcessor.helpMessages.
     */
    JEditorPane[] editorPanes;
    private Font generalFont;
    private float opacity;
    /**
     * Size in unscaled pixels of the visible box each pane moves through; the off-screen start and
     * end rectangles are offset by exactly HEIGHT.
     */
    private static final int WIDTH = 450, HEIGHT = 140;

    private TimelineScenario scenario;

    public ChatViewHelp(){
        setLayout(new GridBagLayout());
        setOpaque(false);
        generalFont = new JLabel().getFont().deriveFont(25f);
        buildView();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    public void setOpacity(float f){
        opacity = f;
    }

    public float getOpacity(){
        return opacity;
    }

    private void buildView(){
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        editorPanes = new JEditorPane[BotProcessor.helpMessages.length];
        for(int i=0; i<editorPanes.length; i++){
            // Each message sits in a one-cell table with middle alignment, so it is centered both
            // ways in the pane, using the default label font family at 18 px.
            editorPanes[i] = new JEditorPane("text/html", "<html><body style=\"font-size: 18px; background-color: white; color: black; padding: 10px; font-family: '" + new JLabel().getFont().getName() +"'\"><table border=\"0\" width=\"100%\" height=\"100%\" style=\"width: 100%; height: 100%\"><tr><td valign=\"middle\" style=\"text-align:center; vertical-align: middle\">" + BotProcessor.helpMessages[i] + "</td></tr></table></body></html>");
            fixEditorPane(editorPanes[i]);
            // Every pane gets the same constraints (cell 0,0, filling both ways), so the panes
            // overlap, and only the animated bounds separate them.
            add(editorPanes[i], gbc);
        }
    }

    private void fixEditorPane(JEditorPane pane){
        pane.setOpaque(false);
        pane.setEditable(false);
        pane.setFocusable(false);
        // The border is 5 units top and bottom and 20 at the sides, each passed through UiScale
        // for this panel.
        pane.setBorder(BorderFactory.createEmptyBorder(UiScale.scale(5, this), UiScale.scale(20, this), UiScale.scale(5, this), UiScale.scale(20, this)));
    }

    private void fixTextArea(JTextArea textArea){
        textArea.setForeground(Color.BLACK);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        textArea.setFont(generalFont);
        textArea.setSelectedTextColor(new JPanel().getForeground());
        textArea.setSelectionColor(new JPanel().getBackground());
        textArea.setOpaque(false);
        textArea.setMargin(new Insets(3,3,3,3));
        textArea.setCursor(new JPanel().getCursor());
        textArea.setFocusable(false);
    }

    public void startAnimation(){
        scenario = new TimelineScenario.Sequence();
        //each pane slides in from the bottom, rests, then slides out at the top.
        Rectangle offscreenBottom = new Rectangle(0, HEIGHT, WIDTH, HEIGHT);
        Rectangle steady = new Rectangle(0, 0, WIDTH, HEIGHT);
        Rectangle offscreenTop = new Rectangle(0, -HEIGHT, WIDTH, HEIGHT);
        for(JEditorPane editorPane : editorPanes) {
            // Each pane gets 500 ms in, 4000 ms at rest and 500 ms out, so one message takes 5 s
            // and n messages take 5n seconds per loop.
            Timeline timeline1 = Timeline.builder(editorPane)
                    .addPropertyToInterpolate("bounds", offscreenBottom, steady)
                    .setEase(new Spline(0.8f))
                    .setDuration(500)
                    .build();
            // Interpolating from steady to steady keeps the pane still, and this is how the 4 s
            // pause is kept inside the sequence.
            Timeline timeline2 = Timeline.builder(editorPane)
                    .addPropertyToInterpolate("bounds", steady, steady)
                    .setDuration(4000)
                    .build();
            Timeline timeline3 = Timeline.builder(editorPane)
                    .addPropertyToInterpolate("bounds", steady, offscreenTop)
                    .setEase(new Spline(0.4f))
                    .setDuration(500)
                    .build();
            scenario.addScenarioActor(timeline1);
            scenario.addScenarioActor(timeline2);
            scenario.addScenarioActor(timeline3);
        }
        // The scenario plays the timelines one after another and starts again after the last pane
        // leaves.
        scenario.playLoop();
    }

    /**
     * startAnimation must have run first, since that is the only place scenario is assigned.
     */
    public void stopAnimation(){
        scenario.cancel();
    }

    @Override
    public Dimension getPreferredSize() {
        // 10 px larger than the animation box on each axis before scaling.
        return UiScale.dimension(WIDTH + 10, HEIGHT + 10, this);
    }

    @Override
    public Dimension getMaximumSize() {
        // The maximum equals the preferred size, so a box layout holding this panel does not
        // stretch it.
        return getPreferredSize();
    }
}
