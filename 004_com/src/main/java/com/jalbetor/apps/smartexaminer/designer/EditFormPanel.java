package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A panel that keeps the width of the scroll pane it sits in, so the editors and the design area
 * placed in it can size themselves from their parent's width.
 */
class EditFormPanel extends JPanel implements Scrollable {

	private QuestionEditorPanel owner;

	EditFormPanel(QuestionEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() { return getPreferredSize(); }

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) { return 16; }

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) { return visibleRect.height; }

	@Override
	public boolean getScrollableTracksViewportWidth() { return true; }

	@Override
	public boolean getScrollableTracksViewportHeight() { return false; }
}
