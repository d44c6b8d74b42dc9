package net.meldezo.tantlinger.ui.html;

import java.awt.Dimension;

import javax.swing.JSlider;

final class VolumeSlider extends JSlider
{
	
	private AudioPlayerView owner;
	
	VolumeSlider(AudioPlayerView audioPlayerView) {
		super();
		owner = audioPlayerView;
	}


	@Override
	public final Dimension getPreferredSize() 
	{
		// Width fixed at 60 pixels; the height stays whatever the slider would prefer.
		return new Dimension(60, super.getPreferredSize().height);
	}
}
