/*
 * DesignerPanel whose minimum and preferred sizes are both a fixed 500 by 100 pixels, whatever its
 * contents.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

final class FixedSizeComponent extends DesignerPanel {
	FixedSizeComponent(DesignerFrame frame) {
	}

	@Override
	public final Dimension getMinimumSize() {
		return new Dimension(500, 100);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(500, 100);
	}
}
