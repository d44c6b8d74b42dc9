package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;

final class DeletePapersListener implements SelectionListener {
	private DesignIcons owner;
	private Exam exam;
	
	DeletePapersListener(DesignIcons owner, Exam exam) {
		this.owner = owner;
		this.exam = exam;
	}
	
	@Override
	public final void updateSelection(ExamItem[] items) {
		// Collects direct children of the selected items whose isSelected() is true, each cast to
		// DesignPaper.
		ArrayList toDelete = new ArrayList();

		for (int i = 0; i < items.length; i++) {
			ExamItem item =  items[i];

			if (item.isSelected()) {
				ExamItem[] subitems = item.getChildren();
				for (ExamItem subitem : subitems) {
					if (subitem.isSelected()) {
						toDelete.add((DesignPaper) subitem);
					}
				}
			}
		}

		for (Iterator i = toDelete.iterator(); i.hasNext();) {
			DesignPaper attribute = (DesignPaper) i.next();
			// Children of the paper whose isSelected() is false are left out of the import.
			ExamItem[] subitems = attribute.getChildren();
			for(int j=0; j<subitems.length; j++) {
				if ((subitems[j]).isSelected() == false) {
					attribute.removeQuestion((DesignNode) subitems[j]);
				}
			}
			owner.refreshPaperSubtree(exam, attribute);
			
			attribute.scheduleSettingsSync();
			// The settings table ends up showing the last processed paper's settings.
			AppState.frame.getRightPanelModel().getModel().setSettings(attribute.getSettings());
		}
		// The refresh is queued even when nothing was collected; the file is marked modified only
		// when something was.
		SwingUtilities.invokeLater(new DeletePapersRefresher(this));

		if (toDelete.size() > 0) {
			ProjectController.markProjectEdited();
		}
	}
}
