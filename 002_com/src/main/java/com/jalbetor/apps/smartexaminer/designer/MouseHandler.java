/*
 * Callbacks for mouse gestures, each given the event, an untyped list of parents and the gesture
 * phase.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

public interface MouseHandler
{

	void onMouseEvent(MouseEvent e, ArrayList parents, MouseEventPhase phase);

	void onMouseEventUpdate(MouseEvent e, ArrayList parents, MouseEventPhase phase);
	
}
