/*
 * Presents the preview page's questions list to the JList; it fires no change events, so the page
 * swaps models to refresh the view.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.AbstractListModel;

final class PreviewListModel extends AbstractListModel {
	private PreviewPage page;
	private ExamBuilderDialog dialog;

	PreviewListModel(PreviewPage page, ExamBuilderDialog dialog){
		this.page = page;
		this.dialog = dialog;
	}

	public final int getSize() {
		return page.questions.size();
	}
				
	public final Object getElementAt(int index) {
		return (ExamItem)page.questions.get(index);
	}
}
