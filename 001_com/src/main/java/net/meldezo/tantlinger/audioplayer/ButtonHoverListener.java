/*
 * Gives a button a rollover effect: entering an enabled button turns on its border, content fill
 * and focus painting, and leaving turns them off again.
 */
package net.meldezo.tantlinger.audioplayer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

final class ButtonHoverListener extends MouseAdapter {

	private AbstractButton	button;
	
	ButtonHoverListener(AbstractButton button) {
		this.button = button;
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {

		// A selected toggle button keeps its highlighted look after the pointer leaves; only
		// unselected buttons are reset.
		if (button instanceof JToggleButton) {
			if (((JToggleButton) button).isSelected()) {
				return;
			}
		}
		
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.repaint();
	}

	@Override
	public final void mouseEntered(MouseEvent e) {

		if (! button.isEnabled()) {
			return;
		}
		
		button.setBorderPainted(true);
		button.setContentAreaFilled(true);
		button.setFocusable(true);
		button.setFocusPainted(true);
		button.repaint();
	}

}
