// Stand-in for the net.popup.balloon popup library, which no registry serves: a popup holding a
// component, pointing at another; hands on to net.java.balloontip.BalloonTip.
package net.popup.balloon;

import javax.swing.JComponent;

import net.java.balloontip.BalloonTip;
import net.java.balloontip.positioners.BalloonTipPositioner;
import net.popup.balloon.style.BalloonStyle;

public class BalloonPopup extends BalloonTip {
	public BalloonPopup(JComponent attachedComponent, JComponent contents, BalloonStyle style, net.popup.balloon.Orientation orientation,
			AttachPoint attachPoint, int horizontalOffset, int verticalOffset, boolean useCloseButton) {
		super(attachedComponent, contents, style, BalloonTip.Orientation.valueOf(orientation.name()),
				BalloonTip.AttachLocation.valueOf(attachPoint.name()), horizontalOffset, verticalOffset, useCloseButton);
	}

	@Override
	protected BalloonTipPositioner setupPositioner(BalloonTip.Orientation orientation, BalloonTip.AttachLocation attachLocation,
			int horizontalOffset, int verticalOffset) {
		return new Positioner(super.setupPositioner(orientation, attachLocation, horizontalOffset, verticalOffset));
	}

	@Override
	public Positioner getPositioner() {
		return (Positioner) super.getPositioner();
	}

	public void closePopup() {
		closeBalloon();
	}
}
