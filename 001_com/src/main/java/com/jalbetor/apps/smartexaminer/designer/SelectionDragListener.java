package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

final class SelectionDragListener implements SelectionListener2 {
	/** Design panel who is listening to this event. */
	final ExamDesignerPanel owner;

	SelectionDragListener(ExamDesignerPanel designPanel) {
		owner = designPanel;
	}

	/** Ignored.
	 *	@param mouseEvent	Mouse event that triggered this.
	 *	@param list			Objects in the selection.
	 *	@param selectionType	The type of selection.
	 */
	@Override
	public final void onSelect(MouseEvent mouseEvent, ArrayList list, int selectionType) {
	}

	/** Records the height of the component and revalidates the panel for operation type 3.
	 * @param mouseEvent	Mouse event that triggered this.
	 * @param list	Objects in the selection.
	 * @param selectionType	The type of this selection.
	 */
	@Override
	public final void onHover(MouseEvent mouseEvent, ArrayList list, int selectionType) {
		Component comp = mouseEvent.getComponent();
		// The hovered component's height is recorded on every hover, whatever the selection type.
		owner.designWidth = comp.getHeight();
		
		// Only type 3 schedules a revalidate, which runs later on the event thread rather than
		// inside this mouse callback.
		if (selectionType == 3) {
			SwingUtilities.invokeLater(new RevalidateTask(this));
		}
	}
}
