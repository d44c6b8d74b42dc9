/*
 * Panel that reports its parent's current width as both preferred and maximum width, while keeping
 * the superclass heights, so a vertical column fits its container's width; it must already have a
 * parent when it is sized.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class OptionsContainerPanel extends JPanel {
	OptionsContainerPanel(MultipleChoiceEditPanel editor) {
	}

	@Override
	public final Dimension getMaximumSize() {
		return new Dimension(getParent().getWidth(), super.getMaximumSize().height);
	}

	@Override
	public final Dimension getPreferredSize() {
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
}
