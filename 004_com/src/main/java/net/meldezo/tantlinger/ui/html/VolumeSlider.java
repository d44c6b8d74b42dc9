/*
 * A slider whose preferred width is fixed at 60 pixels while keeping the look-and-feel's preferred
 * height.
 */
package net.meldezo.tantlinger.ui.html;

import java.awt.Dimension;

import javax.swing.JSlider;

import net.meldezo.tantlinger.audio.AudioView;

final class VolumeSlider extends JSlider
{
	
	private AudioView owner;
	
	VolumeSlider(AudioView audioPlayerView) {
		super();
		owner = audioPlayerView;
	}


	@Override
	public final Dimension getPreferredSize() 
	{
		return new Dimension(60, super.getPreferredSize().height);
	}
}
