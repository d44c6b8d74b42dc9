/*
 * Shows an audio element as an inline Swing control panel kept in step with the shared
 * AudioPlayer. The constructor reads AudioProperties from the element's attributes, lays out
 * buttons, time labels, a progress bar, a seek slider and a volume slider between two glue
 * components, then calls refreshUI. refreshUI applies alignment, colours, border, seek mode,
 * volume and button states from props and the playing/paused flags. User actions go to AudioPlayer
 * with this view as listener; the player reports back through onPlay, onPause, onStop and
 * onProgress, each of which updates the flags and the display.
 */
package net.meldezo.tantlinger.ui.html;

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
import net.meldezo.tantlinger.shef.dialogs.PropertyDialogs;

/**
 * A view which shows an audio element as a player panel with
 * play, pause and stop buttons, a progress bar or seek slider,
 * time labels and a volume slider.
 */
public final class AudioPlayerView extends ComponentView implements
	ActionListener, ChangeListener, PlaybackListener
{

	/**
	 * The same panel instance is returned by every createComponent call, so its listeners and
	 * state survive view re-creation of the component.
	 */
	JPanel panel;
	/**
	 * The two glues position the controls: both visible centers them, only the right one pushes
	 * them left, only the left one pushes them right.
	 */
	private Component leftGlue;
	private Component rightGlue;
	
	private ControlPanel controls;
	
	AudioProperties props;
	
	private JButton playButton;
	private JButton pauseButton;
	private JButton stopButton;
	
	/**
	 * These package-private labels are written from outside the class as well; DurationListener
	 * sets durationLabel when a probed duration arrives.
	 */
	JLabel elapsedLabel;
	JLabel durationLabel;
	private JLabel volumeLabel;
	
	JProgressBar progressBar;
	JSlider seekSlider;
	
	private VolumeSlider volumeSlider;

	/**
	 * Set only by the playback callbacks, never by the button handlers; refreshUI derives which
	 * buttons are shown and enabled from them.
	 */
	private boolean playing;
	private boolean paused;
	
	/**
	 * Incremented on every onStop and compared with props.maxPlays to decide whether Play stays
	 * enabled.
	 */
	private int playCount;
	/**
	 * True only while onProgress moves the sliders, so stateChanged can tell a programmatic move
	 * from a user seek.
	 */
	private boolean updatingProgress;
	/**
	 * While true, onProgress leaves the seek slider where it is so a user drag is not pulled back.
	 */
	boolean seeking;
	
	JPopupMenu popupMenu; 
	private JMenuItem propertiesItem;
	
	/**
	 * Stays null until setEditorPane is called; it is what the properties dialog receives.
	 */
	JEditorPane editorPane;

	
	/**
	 * Creates a new audio view and loads all audio properties from the
	 * provided element's attributes.
	 * 
	 * @param element the audio element
	 */
	public AudioPlayerView(Element element)
	{
		super(element);
		
		// Props must exist before refreshUI at the end of the constructor, which reads every
		// display setting from them.
		props = new AudioProperties(element.getAttributes());
		
		panel = new JPanel();
		panel.setOpaque(false);		
		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.addMouseListener(new PanelMouseListener(this));
		
		popupMenu = new JPopupMenu();
		propertiesItem = new JMenuItem("Audio Properties");
		propertiesItem.addActionListener(this);
		popupMenu.add(propertiesItem);
		
		leftGlue = Box.createHorizontalGlue();
		rightGlue = Box.createHorizontalGlue();
		((JComponent)leftGlue).setOpaque(false);
		((JComponent)rightGlue).setOpaque(false);
		// Zero gaps keep the controls tight; spacing comes from the blank labels added between
		// them.
		FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER);
		flowLayout.setHgap(0);
		flowLayout.setVgap(0);
		controls = new ControlPanel(this, flowLayout);
		
		playButton = (JButton)styleButton(new JButton(ResourceLoader.loadIcon("resources/images/misc/", "play24.png")));
		playButton.setToolTipText("Play Audio");
		playButton.addActionListener(this);
		
		pauseButton = (JButton)styleButton(new JButton(ResourceLoader.loadIcon("resources/images/misc/", "pause24.png")));
		pauseButton.setToolTipText("Pause Audio");
		pauseButton.addActionListener(this);
		// Pause starts hidden and Stop disabled; refreshUI changes both once playback callbacks
		// arrive.
		pauseButton.setVisible(false);

		stopButton = (JButton)styleButton(new JButton(ResourceLoader.loadIcon("resources/images/misc/", "stop24.png")));
		stopButton.setToolTipText("Stop Audio");
		stopButton.addActionListener(this);
		stopButton.setEnabled(false);
		
		controls.add(playButton);
		controls.add(pauseButton);
		controls.add(new JLabel(" "));
		controls.add(stopButton);
		controls.add(new JLabel("   "));
	
		elapsedLabel = styleLabel(new JLabel("00:00"));
		durationLabel = styleLabel(new JLabel("00:00"));
		// Both the progress bar and the seek slider are added and share the 0..100 percent scale;
		// refreshUI shows exactly one of them.
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(false);	
		progressBar.setMaximum(100);
		progressBar.setStringPainted(false);
		applyFixedSize(progressBar);
		seekSlider = new JSlider();
		seekSlider.setMaximum(100);
		seekSlider.setValue(0);
		seekSlider.setPaintTicks(false);
		seekSlider.setSnapToTicks(false);
		seekSlider.setFocusable(false);
		seekSlider.addChangeListener(this);
		seekSlider.addMouseListener(new SeekMouseListener(this));
		seekSlider.setOpaque(false);
		applyFixedSize(seekSlider);
		
		controls.add(elapsedLabel);
		controls.add(new JLabel(" "));
		controls.add(progressBar);
		controls.add(seekSlider);		
		controls.add(new JLabel(" "));
		controls.add(durationLabel);
	
		volumeLabel = styleLabel(new JLabel("    Vol: "));
		// The slider runs 0..100 and is divided by 100 wherever it is passed to the player, so 100
		// means full volume.
		volumeSlider = new VolumeSlider(this);
		volumeSlider.setMaximum(100);
		volumeSlider.setValue(100);
		volumeSlider.setPaintTicks(false);
		volumeSlider.setSnapToTicks(true);
		volumeSlider.setMajorTickSpacing(10);
		volumeSlider.setFocusable(false);
		volumeSlider.addChangeListener(this);
		volumeSlider.setOpaque(false);
		
		controls.add(volumeLabel);
		controls.add(volumeSlider);
		
		panel.add(leftGlue);
		panel.add(controls);
		panel.add(rightGlue);

		// Must run last, once every component it touches has been created.
		refreshUI();
	}

	/**
	 * Sets the editor pane that is passed to the properties dialog.
	 */
	public final AudioPlayerView setEditorPane(JEditorPane pane)
	{
		editorPane = pane;
		// Returns this so the factory can create and configure the view in one expression.
		return this;
	}
	

	private void refreshUI()
	{
		// Any alignment other than CENTER or LEFT is treated as right-aligned.
		if(props.alignment == Alignment.CENTER)
		{
			rightGlue.setVisible(true);
			leftGlue.setVisible(true);
		}
		else if(props.alignment == Alignment.LEFT) {
			rightGlue.setVisible(true);
			leftGlue.setVisible(false);
		}
		else {
			rightGlue.setVisible(false);
			leftGlue.setVisible(true);
		}

		controls.setBackground(props.backgroundColor);
		controls.setBorder(createBorder());

		seekSlider.setBackground(props.backgroundColor);
		volumeSlider.setBackground(props.backgroundColor);
		// Only TriState.TRUE shows the seek slider; any other value shows the read-only progress
		// bar.
		if(props.seekBarMode == TriState.TRUE) {
			progressBar.setVisible(false);
			seekSlider.setVisible(true);
		}
		else
		{
			progressBar.setVisible(true);
			seekSlider.setVisible(false);
		}
		// If this changes the slider value, the change event reaches stateChanged and is forwarded
		// to the player as a volume.
		volumeSlider.setValue(props.volume);
		
		if(playing)
		{
			playButton.setVisible(false);
			pauseButton.setVisible(true);
			
			// unlimited overrides both canPause and canStop.
			if(props.canPause == TriState.TRUE || props.unlimited == TriState.TRUE)
				pauseButton.setEnabled(true);
			else
				pauseButton.setEnabled(false);
			
			if(props.canStop == TriState.TRUE || props.unlimited == TriState.TRUE)
				stopButton.setEnabled(true);
			else
				stopButton.setEnabled(false);
		}
		else
		{
			pauseButton.setVisible(false);
			playButton.setVisible(true);
			
			// Stop stays enabled while paused so a paused track can still be ended.
			if(paused)
				stopButton.setEnabled(true);
			else
				stopButton.setEnabled(false);
			
			// Example: with maxPlays 2, after the second onStop playCount is 2 and Play is
			// disabled; maxPlays -1 or unlimited TRUE keep it enabled.
			if(playCount >= props.maxPlays && props.maxPlays != -1 && props.unlimited != TriState.TRUE)
				playButton.setEnabled(false);
			else
				playButton.setEnabled(true);
		}
		
		// For any other controls mode the volume controls keep their current visibility.
		if(props.controlsMode == ControlsMode.FULL)
		{
			volumeLabel.setVisible(true);
			volumeSlider.setVisible(true);
		}
		else if(props.controlsMode == ControlsMode.NONE)
		{
			volumeLabel.setVisible(false);
			volumeSlider.setVisible(false);
		}
		
		// Runs on every refresh, so each playback state change re-probes the duration when
		// preloading applies.
		loadSource();
		
		panel.revalidate();
		panel.repaint();
	}
	
	
	/**
	 * If the source file exists and preloading is on, looks up the
	 * total duration of the audio and shows it in the duration label.
	 */
	private void loadSource()
	{
		// Probing happens only for a non-null file that exists with preload on; otherwise the
		// duration label keeps its last text.
		if(!(props.file == null || !props.file.exists() || !props.preload))
		{
			AudioProperties.setLoaded(props, false);
			AudioPlayer.probeDuration(props.file, new DurationListener(this));
		}
	}
	
	
	/**
	 * Creates the panel border with the white space and the dashed/dotted/solid border
	 */
	private Border createBorder() 
	{
		Border border = BorderFactory.createEmptyBorder();
		
		// A zero width or NONE style leaves the outer border empty, but the padding below is still
		// applied.
		if(props.borderWidth > 0 && props.borderStyle != BorderStyle.NONE)
		{
			switch(props.borderStyle)
			{
				case DASHED:
					border = BorderFactory.createDashedBorder(props.borderColor, props.borderWidth, 10, 2, false);
					break;
					
				case DOTTED:
					// Dash length and gap are relative to the thickness: width 3 gives 3-pixel
					// dashes and gaps, width 1 gives 2-pixel dashes and gaps.
					float size = props.borderWidth > 1 ? 1 : 2;
					border = BorderFactory.createDashedBorder(props.borderColor, props.borderWidth, size, size, false);
					break;
					
				case SOLID:
					border = BorderFactory.createLineBorder(props.borderColor, props.borderWidth);
					break;
			}
		}
		
		// The padding sits inside the visible border, between it and the controls.
		return BorderFactory.createCompoundBorder(
				border, BorderFactory.createEmptyBorder(props.paddingTop, props.paddingLeft, 
						props.paddingBottom, props.paddingRight));
	}
	

	private static JLabel styleLabel(JLabel l) 
	{
		l.setFont(l.getFont().deriveFont(15f));
		return l;
	}
	
	

	private static void applyFixedSize(JComponent c) 
	{
		// Both the progress bar and the seek slider get the same fixed 200x23 size, so switching
		// seek mode does not change the layout width.
		c.setPreferredSize(new Dimension(200,  23));
		c.setMaximumSize(new Dimension(200,  23));
		c.setMinimumSize(new Dimension(200,  23));
	}
	

	private static AbstractButton styleButton(AbstractButton b)
	{
		// Icon-only buttons are sized from the icon, text buttons from their preferred size; a
		// 24x24 icon gives a 28x28 button.
		if(b.getIcon() != null && (b.getText() == null || b.getText().trim().isEmpty())) {
			return styleButtonSized(b, b.getIcon().getIconWidth(), b.getIcon().getIconHeight());
		}
		else
			return styleButtonSized(b, b.getPreferredSize().width, b.getPreferredSize().height);
	}
	

	private static AbstractButton styleButtonSized(AbstractButton b, int width, int height)
	{
		b.setPreferredSize(new Dimension(width + 4, height + 4));
		b.setHorizontalAlignment(SwingConstants.CENTER);
		b.setVerticalAlignment(SwingConstants.CENTER);
		b.setBorderPainted(false);
		b.setBorder(BorderFactory.createEmptyBorder());
		b.setContentAreaFilled(false);
		b.setFocusable(false);
		b.setFocusPainted(false);
		b.addMouseListener(new ButtonMouseListener(b));
		return b;
	}
	

	@Override
	protected final Component createComponent() 
	{		
		return panel;
	}
	

	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		
		if(e.getSource() == playButton)
		{
			if(props.file == null) {
				System.err.println("Null");
				return;
			}
			
			// Volume is scaled from 0..100 to 0.0..1.0; this view is passed as listener, so the UI
			// changes only when the player calls back.
			AudioPlayer.getInstance().play(props.file, volumeSlider.getValue() / 100.0, this);
		}
		else if(e.getSource() == pauseButton)
		{
			// Pause is forwarded only while playing.
			if(playing)
				AudioPlayer.getInstance().pause(this);  
		}
		else if(e.getSource() == stopButton)
		{
			AudioPlayer.getInstance().stop(this);
		}
		else if(e.getSource() == propertiesItem)
		{
			PropertyDialogs.show(props.getName(), editorPane);
		}
	}
	

	@Override
	public final void onStop()
	{
		playing = false;
		paused = false;
		// Every stop counts as one play toward maxPlays.
		playCount++;
		refreshUI(); 
		
		// Queued on the event thread so it runs after this refresh has finished.
		SwingUtilities.invokeLater(new StartPlaybackTask(this));
	}
	

	@Override
	public final void onPlay() 
	{
		playing = true;
		paused = false;
		refreshUI();
	}


	@Override
	public final void onPause()
	{
		playing = false;
		paused = true;
		refreshUI();
	}
	

	@Override
	public final void onProgress(long current, long duration) 
	{
		updatingProgress = true;
		// Progress is a percentage; current 30000 ms of 120000 ms gives 25.
		progressBar.setValue((int)(current * 100 / duration));
		if(!seeking)
			seekSlider.setValue((int)(current * 100 / duration));
		// Labels show mm:ss via formatTime.
		elapsedLabel.setText(formatTime(current));
		durationLabel.setText(formatTime(duration));
		updatingProgress = false;
	}
	

	static String formatTime(long millis) 
	{
		// Example: 125000 ms gives 2 minutes and 5 seconds, "02:05"; minutes do not wrap at an
		// hour, so 3660000 ms gives "61:00".
		int minutes = (int) ((millis/1000.0)/60.0);
		int seconds = (int) ((millis/1000.0)%60.0);

		return String.format("%02d:%02d", minutes, seconds);
	}
	
	
	@Override
	public final void stateChanged(ChangeEvent e)
	{
		if(e.getSource() == volumeSlider)
		{
			AudioPlayer.getInstance().setVolume(volumeSlider.getValue() / 100.0, this);
		}
		else if(e.getSource() == seekSlider)
		{
			// Ignores the change onProgress just caused, so progress updates are not sent back to
			// the player as seeks.
			if(updatingProgress) 
				return;
			// The slider's 0..100 value is sent as a 0.0..1.0 fraction of the track.
			AudioPlayer.getInstance().seek(seekSlider.getValue() / 100.0, this);
		}
	}


	@Override
	public final String getAudioName()
	{
		return props.getName();
	}
}
