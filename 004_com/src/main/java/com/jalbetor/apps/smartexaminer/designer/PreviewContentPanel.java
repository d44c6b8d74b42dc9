package com.jalbetor.apps.smartexaminer.designer;

/**
 * The preview column of the select-and-place editor; it keeps the scroll pane's width like the
 * edit form.
 */
final class PreviewContentPanel extends EditFormPanel {

	PreviewContentPanel(QuestionEditorPanel owner) {
		super(owner);
	}
}
