// Stand-in for the net.popup.balloon popup library, which no registry serves: where the popup
// opens relative to its component (hands on to BalloonTip's orientations).
package net.popup.balloon;

public enum Orientation {
	RIGHT_ABOVE, LEFT_BELOW
}
