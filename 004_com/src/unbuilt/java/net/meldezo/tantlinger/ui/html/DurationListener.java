/*
 * Receives a probed duration in milliseconds as a Long and writes it, as mm:ss, into the owning
 * view's duration label.
 */
package net.meldezo.tantlinger.ui.html;

final class DurationListener implements ValueCallback
{
	private AudioPlayerView owner;
	
	
	DurationListener(AudioPlayerView audioPlayerView) {
		owner = audioPlayerView;
	}


	@Override
	public final void accept(Object o)
	{
		long dur = ((Long)o).longValue();
		owner.durationLabel.setText(AudioPlayerView.formatTime(dur));
	}
}
