package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

final class DeleteNestedQuestionsListener implements SelectionListener {
	private DesignIcons owner;
	private DesignPaper paper;

	DeleteNestedQuestionsListener(DesignIcons owner, DesignPaper paper) {
		this.owner = owner;
		this.paper = paper;
	}

	@Override
	public final void updateSelection(ExamItem[] items) {
		// Collects grandchildren of the selected items, descending only through nodes whose
		// isSelected() is true. Reassigning subitems inside the loop does not change the array the
		// enclosing for-each walks.
		ArrayList toDelete = new ArrayList();

		for (int i = 0; i < items.length; i++) {
			ExamItem item = items[i];
			if (item.isSelected()) {
				ExamItem[] subitems = item.getChildren();
				for (ExamItem subitem : subitems) {
					if (subitem.isSelected()) {
						subitems = subitem.getChildren();
						for (ExamItem attributeItem : subitems) {
							if (attributeItem.isSelected()) {
								toDelete.add((DesignNode) attributeItem);
							}
						}
					}
				}
			}
		}

		// Nodes are moved to the default section only after the scan, so tree changes cannot
		// disturb it.
		for (Iterator i = toDelete.iterator(); i.hasNext();) {
			DesignNode attribute = (DesignNode) i.next();
			attribute.setOwner(paper.getDefaultSection());
			owner.refreshQuestionNode(paper, attribute);
		}

		if (toDelete.size() > 0) {
			ProjectController.markProjectEdited();
			paper.scheduleSettingsSync();
			SwingUtilities.invokeLater(new DeleteNestedRefresher(this));
		}
	}
}
