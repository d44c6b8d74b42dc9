/*
 * Live list model over PreviewWizardPage.questions. It never fires change events, so the page
 * swaps models to make the JList re-read it.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.AbstractListModel;

final class QuestionListModel extends AbstractListModel {

	private PreviewWizardPage page;

	QuestionListModel(PreviewWizardPage pageParent, ExamBuilderDialog dialogParent) {
		super();
		page = pageParent;
	}

	@Override
	public final int getSize() {
		return page.questions.size();
	}

	@Override
	public final Object getElementAt(int index) {
		return page.questions.get(index);
	}
}
