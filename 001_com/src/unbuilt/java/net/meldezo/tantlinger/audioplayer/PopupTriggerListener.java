/*
 * Mouse handler for a player: a press first moves keyboard focus to the player's focusComponent,
 * and a popup trigger opens popupMenu only while editing is TRUE.
 */
package net.meldezo.tantlinger.audioplayer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupTriggerListener extends MouseAdapter {
	
	private AudioPlayer	player;
	
	PopupTriggerListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		if (player.focusComponent != null && ! player.focusComponent.hasFocus()) {
			player.focusComponent.requestFocus();
		}
		showPopupIfTriggered(e);
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// Release is checked as well as press because platforms differ in which of the two events
		// reports the popup trigger.
		showPopupIfTriggered(e);
	}
	
	private void showPopupIfTriggered(MouseEvent e) {
		
		if (player.settings.editing == Flag.TRUE && e.isPopupTrigger()) {
			player.popupMenu.show(player.component, e.getX(), e.getY());
		}
		
	}
	
}
