package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JOptionPane;

final class PaperDeleteHandler2 implements ItemsListener {
	private ActionRegistry treePanel;

	PaperDeleteHandler2(ActionRegistry treePanel) {
		this.treePanel = treePanel;
	}

	@Override
	public final void onItemsSelected(final TreeItem[] items) {
		// Only an explicit Yes proceeds. No, Cancel or closing the dialog leaves every paper in
		// place.
		if (JOptionPane.showConfirmDialog(
				AppState.parentWindow,
				"Do you really want to delete the selected "
						+ (items.length == 1 ? " Paper" : items.length
								+ " Papers") + "?",
				"Confirm Delete " + (items.length == 1 ? "Paper" : "Papers"),
				JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		for (TreeItem item : items) {
			treePanel.deletePaper((Paper) item);
		}

		// The project is marked modified only when at least one paper was deleted.
		if (items.length > 0) {
			AppState2.markProjectModified();
		}
	}
}
