/*
 * Shows the GroupPanel's popup menu over the group list after selecting the item under the
 * pointer. Both press and release are handled because Swing reports the popup trigger on press on
 * some platforms and on release on others.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMenuMouseListener extends MouseAdapter {

	private GroupPanel owner;
	
	PopupMenuMouseListener(GroupPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public final void mousePressed(MouseEvent event) {
		int index;
		if (event.isPopupTrigger()) {
			index = owner.groupList.locationToIndex(event.getPoint());
			// locationToIndex gives -1 for an empty list and otherwise the nearest item, so a
			// click below the last item still picks that item; the size checks keep the index
			// inside the model.
			if (index >= 0 && owner.model.getSize() > 0 && owner.model.getSize() > index) {
				owner.groupList.setSelectedIndex(owner.groupList.locationToIndex(event.getPoint()));
				owner.popupMenu.show(owner.groupList, event.getX(), event.getY());
			} 
		}
	}
	
	@Override
	public final void mouseReleased(final MouseEvent event) {
		int index;
		if (event.isPopupTrigger()) {
			index = owner.groupList.locationToIndex(event.getPoint());
			if (index >= 0 && owner.model.getSize() > 0 && owner.model.getSize() > index) {
				owner.groupList.setSelectedIndex(owner.groupList.locationToIndex(event.getPoint()));
				owner.popupMenu.show(owner.groupList, event.getX(), event.getY());
			} 
		}
	}
	
}
