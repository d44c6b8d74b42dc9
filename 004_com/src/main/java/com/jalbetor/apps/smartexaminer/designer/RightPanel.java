package com.jalbetor.apps.smartexaminer.designer;

/**
 * The right side of the main window: the designer's card panel (welcome, exam, paper and question
 * cards) as the frame reaches it.
 */
final class RightPanel extends DesignerPanel {

	private DesignerFrame frame;

	RightPanel(DesignerFrame frame) {
		super();
		this.frame = frame;
	}

	public final PaperPanel getPaperPanel() {
		return getPaperCardPanel();
	}

	/**
	 * Back to the welcome card, as when nothing is selected.
	 */
	public final void reset() {
		showFancyCard();
	}
}
