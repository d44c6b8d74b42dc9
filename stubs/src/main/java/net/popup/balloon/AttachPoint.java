// Stand-in for the net.popup.balloon popup library, which no registry serves: the point of the
// component the popup's tip attaches to (hands on to BalloonTip's attach locations).
package net.popup.balloon;

public enum AttachPoint {
	CENTER
}
