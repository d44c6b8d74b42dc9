// Stand-in for the JHolla toast notification library (com.jalbetor.library.notification.fancy),
// which no registry serves: shows up to a capacity of notifications stacked upwards from the
// bottom-right corner of the screen and queues the rest.
package com.jalbetor.library.notification.fancy;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public final class JHollaManager {
	private static final JHollaManager INSTANCE = new JHollaManager();

	private final List<JHolla> visible = new ArrayList<>();
	private final List<JHolla> queued = new ArrayList<>();
	private int capacity = 3;

	private JHollaManager() {}

	public static JHollaManager getInstance() {
		return INSTANCE;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
		showQueued();
	}

	public void addNotification(JHolla holla) {
		queued.add(holla);
		showQueued();
	}

	public void removeNotification(JHolla holla) {
		holla.remove();
	}

	public void removeAll() {
		queued.clear();
		removeAllVisible();
	}

	/**
	 * Removes the notifications on screen; queued ones then take their places.
	 */
	public void removeAllVisible() {
		for (JHolla holla : new ArrayList<>(visible)) {
			holla.remove();
		}
	}

	boolean removed(JHolla holla) {
		boolean known = visible.remove(holla) | queued.remove(holla);
		showQueued();
		return known;
	}

	private void showQueued() {
		while (visible.size() < capacity && !queued.isEmpty()) {
			JHolla holla = queued.remove(0);
			visible.add(holla);
			holla.showNotification();
		}
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		int bottom = screen.y + screen.height;
		for (JHolla holla : visible) {
			bottom -= holla.spacing.height + holla.getHeight();
			holla.setLocation(screen.x + screen.width - holla.spacing.width - holla.getWidth(), bottom);
		}
	}
}
