// Stand-in for the net.popup.balloon popup library, which no registry serves: the popup's look,
// BalloonTip's edged style with a fill and a border colour.
package net.popup.balloon.style;

import java.awt.Color;

import net.java.balloontip.styles.EdgedBalloonStyle;

public class BalloonStyle extends EdgedBalloonStyle {
	public BalloonStyle(Color fill, Color border) {
		super(fill, border);
	}
}
