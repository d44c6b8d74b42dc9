package com.jalbetor.apps.smartexaminer.designer;

/** Revalidates the design panel later on the event thread. */
final class RevalidateTask implements Runnable {
	/** The listener who owns this selection event. */
	private SelectionDragListener owner;

	/** Constructs a new instance of this object.
	 * @param listener	The listener who owns this selection event.
	 */
	RevalidateTask(SelectionDragListener listener) {
		owner = listener;
	}

	/** Revalidates and repaints the design panel. */
	@Override
	public final void run() {
		// Revalidate runs before repaint, so the repaint uses the new layout.
		owner.owner.revalidate();
		owner.owner.repaint();
	}
}
