package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseEvent;

/**
 * Told by a ComponentResizer after each drag step that resized a registered component.
 */
interface ResizeObserver {
	void onResize(MouseEvent event, int resizeMode);
}
