/*
 * Embeds a Swing audio player panel in a rendered document element, reading its look and limits
 * from the element's attributes through AudioTag. The constructor builds the buttons, time labels,
 * progress bar, seek slider and volume slider, then refresh() applies style and play state to
 * their visibility and enablement. User actions go to the shared AudioPlayer instance with this
 * view as listener. The player reports back through the PlaybackListener methods, which update the
 * playing, paused and playCount state and call refresh() again. Several fields are package-private
 * so the handler classes in this package can read and update them.
 */
package net.meldezo.tantlinger.audio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;

import net.meldezo.tantlinger.ui.ResourceLoader;

import net.meldezo.tantlinger.shef.properties.AudioProperties;

public final class AudioView extends ComponentView implements
        ActionListener, ChangeListener, PlaybackListener {
    
    /**
     * The outer row returned by createComponent, and the component the popup menu is shown over.
     */
    JPanel panel;
    /**
     * Horizontal glue on each side of the control panel; refresh() shows or hides the glues to
     * align the controls.
     */
    private Component leftGlue;
    private Component rightGlue;
    private JPanel controlPanel;
    /**
     * Style and behaviour read from the element's attributes; refresh() and the handler classes
     * read it, and refresh() clears its fileSet flag.
     */
    AudioTag style;
    private JButton playButton;
    private JButton pauseButton;
    private JButton stopButton;
    JLabel currentTimeLabel;
    JLabel totalTimeLabel;
    private JLabel volumeLabel;
    JProgressBar progressBar;
    JSlider seekSlider;
    private JSlider volumeSlider;
    /**
     * Set only by the playback callbacks: playing, paused, or neither when stopped; together they
     * decide whether play or pause is shown.
     */
    private boolean playing;
    private boolean paused;
    /**
     * Counts the stops the player reports; refresh() compares it with style.maxPlay to disable
     * play.
     */
    private int playCount;
    /**
     * True while onProgress moves the seek slider, so stateChanged does not send that change back
     * to the player as a seek.
     */
    private boolean updatingProgress;
    /**
     * Starts at MIN_VALUE so the first refresh applies the style volume to the slider.
     */
    private int appliedStyleVolume = Integer.MIN_VALUE;
    /**
     * Set by SeekMouseHandler while the slider is held, so progress updates do not pull the knob
     * away from the user.
     */
    boolean seeking;
    JPopupMenu popupMenu;
    private JMenuItem audioPropertiesItem;
    /**
     * Set through setEditorPane and null until then; the popup handler skips its focus request
     * while it is null.
     */
    JEditorPane editorPane;

    public AudioView(Element elem) {
        super(elem);
        style = new AudioTag(elem.getAttributes());

        panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        // The popup opens only while the style marks editing; see PopupMouseHandler.
        panel.addMouseListener(new PopupMouseHandler(this));
        
        popupMenu = new JPopupMenu();
        audioPropertiesItem = new JMenuItem("Audio Properties");
        audioPropertiesItem.addActionListener(this);
        popupMenu.add(audioPropertiesItem);

        leftGlue = Box.createHorizontalGlue();
        rightGlue = Box.createHorizontalGlue();
        
        ((JComponent) leftGlue).setOpaque(false);
        ((JComponent) rightGlue).setOpaque(false);
        
        FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);
        
        controlPanel = new AudioControlPanel(this, flowLayout);
        
        playButton = (JButton) styleButton(new JButton(ResourceLoader.loadIcon("resources/images/misc/",
                "play24.png")));
        playButton.setToolTipText("Play Audio");
        playButton.addActionListener(this);
        
        pauseButton = (JButton) styleButton(new JButton(ResourceLoader.loadIcon("resources/images/misc/",
                "pause24.png")));
        pauseButton.setToolTipText("Pause Audio");
        pauseButton.addActionListener(this);
        // Pause starts hidden and stop starts disabled; refresh() swaps them in as the playback
        // state changes.
        pauseButton.setVisible(false);
        
        stopButton = (JButton) styleButton(new JButton(ResourceLoader.loadIcon("resources/images/misc/",
                "stop24.png")));
        stopButton.setToolTipText("Stop Audio");
        stopButton.addActionListener(this);
        stopButton.setEnabled(false);
        
        controlPanel.add(playButton);
        controlPanel.add(pauseButton);  
        controlPanel.add(new JLabel(" "));
        controlPanel.add(stopButton);  
        controlPanel.add(new JLabel("   "));
        
        currentTimeLabel = applyLargeFont(new JLabel("00:00"));
        totalTimeLabel = applyLargeFont(new JLabel("00:00"));
        
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(false);
        progressBar.setMaximum(100);
        progressBar.setStringPainted(false);
        // The progress bar and seek slider share one fixed size because refresh() shows exactly
        // one of them in the same slot.
        fixComponentSize(progressBar);
        
        seekSlider = new JSlider();
        seekSlider.setMaximum(100);
        seekSlider.setValue(0);
        seekSlider.setPaintTicks(false);
        seekSlider.setSnapToTicks(false);
        seekSlider.setFocusable(false);
        seekSlider.addChangeListener(this);
        seekSlider.addMouseListener(new SeekMouseHandler(this));
        seekSlider.setOpaque(false);
        
        fixComponentSize(seekSlider);
        
        controlPanel.add(currentTimeLabel);
        controlPanel.add(new JLabel(" "));
        controlPanel.add(progressBar);
        controlPanel.add(seekSlider);
        controlPanel.add(new JLabel(" "));
        controlPanel.add(totalTimeLabel);
        
        volumeLabel = applyLargeFont(new JLabel("    Vol: "));
        volumeSlider = new VolumeSlider(this);
        
        volumeSlider.setMaximum(100);
        // This value is set before the change listener is added below, so it is not sent to the
        // player.
        volumeSlider.setValue(100);
        volumeSlider.setPaintTicks(false);
        volumeSlider.setSnapToTicks(true);
        volumeSlider.setMajorTickSpacing(10);
        volumeSlider.setFocusable(false);
        volumeSlider.addChangeListener(this);
        volumeSlider.setOpaque(false);
        
        controlPanel.add(volumeLabel);
        controlPanel.add(volumeSlider);
        
        panel.add(leftGlue);
        panel.add(controlPanel);
        panel.add(rightGlue);

        // Applies alignment, border, volume and button states before the panel is first shown.
        refresh();
    }
    
    /**
     * Returns this so the call can be chained after construction; the pane is used for focus and
     * for the properties dialog.
     */
    public final AudioView setEditorPane(JEditorPane editorPane) {
        this.editorPane = editorPane;
        return this;
    }
    
    private void refresh() {
        // CENTER shows both glues; LEFT keeps only the right glue, which pushes the controls left;
        // any other value keeps only the left glue, which pushes them right.
        if (style.align == Alignment.CENTER) {
            rightGlue.setVisible(true);
            leftGlue.setVisible(true);
        } else if (style.align == Alignment.LEFT){
            rightGlue.setVisible(true);
            leftGlue.setVisible(false);
        } else {
            rightGlue.setVisible(false);
            leftGlue.setVisible(true);
        }
        
        controlPanel.setBackground(style.backgroundColor);
        
        Border border = BorderFactory.createEmptyBorder();
        
        // A size of zero or less, or the NONE style, keeps the empty border.
        if (style.borderSize > 0 && style.borderStyle != BorderStyle.NONE) {
            switch (style.borderStyle) {
                case SOLID:
                    border = BorderFactory.createLineBorder(style.borderColor, style.borderSize);
                    break;
                case DOTTED:
                    // A 1-pixel dotted border uses dash and gap values of 2, and any thicker one
                    // uses 1.
                    border = BorderFactory.createDashedBorder(style.borderColor, style.borderSize,
                            style.borderSize > 1 ? 1 : 2,
                            style.borderSize > 1 ? 1 : 2, false);
                    break;
                case DASHED:
                    border = BorderFactory.createDashedBorder(style.borderColor, style.borderSize,
                            10.0F, 2.0F, false);
                    break;
                default:
                    break;
            }
        }
        
        // The padding is the inner part of the compound border, so it sits inside the line.
        controlPanel.setBorder(BorderFactory.createCompoundBorder(border,
                BorderFactory.createEmptyBorder(
                        style.paddingTop, style.paddingLeft,
                        style.paddingBottom, style.paddingRight)));
        
        seekSlider.setBackground(style.backgroundColor);
        volumeSlider.setBackground(style.backgroundColor);
        
        // Only a seekable style shows the draggable slider; otherwise the read-only progress bar
        // takes its place.
        if (style.seekable == BooleanOption.TRUE) {
            progressBar.setVisible(false);
            seekSlider.setVisible(true);
        } else {
            progressBar.setVisible(true);
            seekSlider.setVisible(false);
        }
        
        // The style volume is applied only when it changes. Setting a new value fires
        // stateChanged, which forwards the volume to the player.
        if (style.volume != appliedStyleVolume) {
            appliedStyleVolume = style.volume;
            volumeSlider.setValue(style.volume);
        }
        
        // While playing, pause and stop are enabled when the style allows them or when the style
        // marks editing.
        if (playing) {
            playButton.setVisible(false);
            pauseButton.setVisible(true);
            
            if (style.pausable != BooleanOption.TRUE
                    && style.editing != BooleanOption.TRUE) {
                pauseButton.setEnabled(false);
            } else {
                pauseButton.setEnabled(true);
            }
            
            
            if (style.stoppable != BooleanOption.TRUE
                    && style.editing != BooleanOption.TRUE) {
                stopButton.setEnabled(false);
            } else {
                stopButton.setEnabled(true);
            }
            
        } else {
            pauseButton.setVisible(false);
            playButton.setVisible(true);
            
            // When not playing, stop is usable only from the paused state.
            if (paused) {
                stopButton.setEnabled(true);
            } else {
                stopButton.setEnabled(false);
            }
            
            // A maxPlay of -1 means no limit; with maxPlay 2, play is disabled after the second
            // reported stop unless the style marks editing.
            if (playCount >= style.maxPlay && style.maxPlay != -1
                    && style.editing != BooleanOption.TRUE) {
                playButton.setEnabled(false);
            } else {
                playButton.setEnabled(true);
            }
        }
        
        // Any other volume-control value leaves the current visibility as it was.
        if (style.volumeControls == VolumeControls.FULL) {
            volumeLabel.setVisible(true);
            volumeSlider.setVisible(true);
        } else if (style.volumeControls == VolumeControls.NONE) {
            volumeLabel.setVisible(false);
            volumeSlider.setVisible(false);
        }
        
        if (style.file != null) {
            // fileSet is cleared before loading so the duration is fetched once per file change;
            // the callback fills in the total-time label.
            if (style.file.exists() && style.fileSet) {
                style.fileSet = false;
                AudioPlayer.loadDuration(style.file, new ElapsedTimeCallback(this));
            }
        }
        
        // The visibility changes above alter the layout, so the panel must be laid out again.
        panel.revalidate();
        panel.repaint();
    }
    
    private static JLabel applyLargeFont(JLabel label) {        
        // Derives a 15-point copy of the label's current font.
        label.setFont(label.getFont().deriveFont(15.0F));
        return label;
    }
    
    private static void fixComponentSize(JComponent component) {
        // Pinning the preferred, minimum and maximum sizes stops BoxLayout and FlowLayout from
        // resizing the component.
        component.setPreferredSize(new Dimension(200, 23));
        component.setMaximumSize(new Dimension(200, 23));
        component.setMinimumSize(new Dimension(200, 23));
    }
    
    private static AbstractButton styleButton(AbstractButton button) { 
        // Icon-only buttons are sized from their icon, so a 24-pixel icon gives a 28 by 28 button;
        // other buttons use their own preferred size.
        if (button.getIcon() != null 
                && (button.getText() == null || button.getText().trim().isEmpty())) {
            return applyButtonStyle(button, button.getIcon().getIconWidth(),
                    button.getIcon().getIconHeight());
        } else {
            return applyButtonStyle(button, button.getPreferredSize().width,
                    button.getPreferredSize().height);
        }
    }
    
    private static AbstractButton applyButtonStyle(AbstractButton button,
			int width, int height) {	
		// Adds 4 pixels around the content, then draws the button flat; ButtonHoverHandler raises
		// it on hover.
		button.setPreferredSize(new Dimension(width + 4, height + 4));
                button.setHorizontalAlignment(SwingConstants.CENTER);
                button.setVerticalAlignment(SwingConstants.CENTER);
		button.setBorderPainted(false);
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setContentAreaFilled(false);
                button.setFocusable(false);
                button.setFocusPainted(false);
                button.addMouseListener(new ButtonHoverHandler(button));

		return button;
	}

    @Override
    protected final Component createComponent() {
        // Always returns the same panel built in the constructor.
        return panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == playButton) {
            if (style.file == null) {
                System.err.println("Null");
                return;
            }
            
            // The volume slider's 0 to 100 range is passed as 0.0 to 1.0, so 75 becomes 0.75; this
            // view receives the playback callbacks.
            AudioPlayer.getInstance().play(style.file, volumeSlider.getValue()/100.0, this);
        } else if (e.getSource() == pauseButton) {
            // The pause request is forwarded only while playing.
            if (playing) {
                AudioPlayer.getInstance().pause(this);
            }
        } else if (e.getSource() == stopButton) {
            AudioPlayer.getInstance().stop(this);
        } else if (e.getSource() == audioPropertiesItem) {
            // Opens the properties dialog, passing the element's identifier and the editor pane.
            AudioProperties.showDialog(style.getIdentifier(), editorPane);
        }
    }

    @Override
    public final void onPlaybackStopped() {
        playing = false;
        paused = false;
        // Every reported stop counts as one play toward maxPlay, and the refresh that follows may
        // disable play.
        ++playCount;
        refresh();
        // Queued on the event thread to move the display to the end of the track.
        SwingUtilities.invokeLater(new EndOfPlaybackRunnable(this));
    }

    @Override
    public final void onPlaybackStarted() {
        playing = true;
        paused = false;
        refresh();
    }

    @Override
    public final void onPlaybackPaused() {
        playing = false;
        paused = true;
        refresh();
    }


    @Override
    public final void onProgress(long elapsedTime, long totalTime) {
        updatingProgress = true;
        // Percent of the way through: 30000 ms of 120000 gives 25.
        progressBar.setValue((int) (elapsedTime*100/totalTime));
        if (!seeking) {
            // Skipped while the user holds the slider; the progress bar still updates.
            seekSlider.setValue((int) (elapsedTime*100/totalTime));
        }
        currentTimeLabel.setText(formatTime(elapsedTime));
        totalTimeLabel.setText(formatTime(totalTime));
        updatingProgress = false;
    }
    
    // formats milliseconds as total minutes and seconds
    static String formatTime(long ms) {        
        // 125000 ms gives 02:05; the minutes do not wrap, so one hour prints 60:00.
        return String.format("%02d:%02d", (int) (ms / 1000.0 / 60.0), (int) (ms / 1000.0 % 60.0));
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        if (e.getSource() == volumeSlider) {
            // Fires on every slider change, including the ones refresh() makes for the style
            // volume.
            AudioPlayer.getInstance().setVolume(volumeSlider.getValue()/100.0, this);
        } else if (e.getSource() == seekSlider) {
            // ignore changes made while the progress is being updated
            if (updatingProgress)
                return;
            // Sends the knob position as a fraction, so a value of 40 seeks to 0.4 of the track.
            AudioPlayer.getInstance().seek(seekSlider.getValue()/100.0, this);
        }
    }
    
    @Override
    public final String getMediaPath() {
        // Returns the identifier from the element's attributes as this view's media path.
        return style.getIdentifier();
    }

}
