/*
 * Panel-level hover listener. Entering makes the toolbar opaque and dark grey and calls
 * canvas.onAttach; leaving makes it fully transparent and calls canvas.onDetach. ToolBarBackground
 * reads that opacity when it paints, to show or hide the buttons.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HoverMouseAdapter extends MouseAdapter {

	private SelectionToolbarPanel owner;

	HoverMouseAdapter(SelectionToolbarPanel toolbar) {

		owner = toolbar;

	}
	
@Override
public final void mouseEntered(MouseEvent e) {
		owner.toolBar.setOpaque(true);
		owner.toolBar.setBackground(Color.DARK_GRAY);
		owner.canvas.onAttach();
	}

@Override
public final void mouseExited(MouseEvent e) {
		owner.toolBar.setOpaque(false);
		owner.toolBar.setBackground(new Color(0, 0, 0, 0));
		owner.canvas.onDetach();
	}

@Override
public final void mouseClicked(MouseEvent e) {
	}

}
