/*
 * Callback that casts its argument to Long, formats it with the player's formatTime and shows it
 * in timeLabel.
 */
package net.meldezo.tantlinger.audioplayer;

class TimeDisplayUpdater implements ValueListener {
	
	private AudioPlayer player;
	
	TimeDisplayUpdater(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public final void accept(Object param) {
		Long value = (Long) param;
		player.timeLabel.setText(player.formatTime(value));
	}
	
}
