// Stand-in for the net.popup.balloon popup library, which no registry serves: places the popup
// as BalloonTip's positioner for its orientation does, shifted by an offset.
package net.popup.balloon;

import java.awt.Point;
import java.awt.Rectangle;

import net.java.balloontip.positioners.BalloonTipPositioner;

public class Positioner extends BalloonTipPositioner {
	private final BalloonTipPositioner positioner;
	private int x, y;

	Positioner(BalloonTipPositioner positioner) {
		this.positioner = positioner;
	}

	/**
	 * Moves the popup by x and y pixels from where its orientation places it.
	 */
	public void setOffset(int x, int y) {
		this.x = x;
		this.y = y;
		balloonTip.refreshLocation();
	}

	@Override
	public Point getTipLocation() {
		return positioner.getTipLocation();
	}

	@Override
	public void determineAndSetLocation(Rectangle attached) {
		Rectangle shifted = new Rectangle(attached);
		shifted.translate(x, y);
		positioner.determineAndSetLocation(shifted);
	}

	@Override
	protected void onStyleChange() {
		positioner.setBalloonTip(balloonTip);
	}
}
