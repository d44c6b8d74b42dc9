package com.jalbetor.apps.smartexaminer.designer;

/**
 * The edges a ComponentResizer drag changes, as handed to ResizeObserver.onResize.
 */
final class ResizeDirection {
	static final int HORIZONTAL = 1;
	static final int VERTICAL = 2;
	static final int BOTH = HORIZONTAL | VERTICAL;

	private ResizeDirection() {
	}
}
