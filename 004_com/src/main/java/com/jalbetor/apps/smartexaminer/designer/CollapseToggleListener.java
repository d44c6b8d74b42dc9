/*
 * Toggles the owning CollapsiblePanel on each click of its header. It reads the panel's collapsed
 * flag to choose between expand and collapse.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CollapseToggleListener extends MouseAdapter {
	private CollapsiblePanel owner;

	CollapseToggleListener(CollapsiblePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		if (owner.collapsed) {
			owner.expand();
		} else {
			owner.collapse();
		}
	}

}
