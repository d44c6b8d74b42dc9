package com.jalbetor.apps.smartexaminer.manager;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Answers the manager's modal notices while a test runs: a Swing timer finds each showing dialog
 * whose title is one of the given titles, records "title: message", types the given input where
 * one is asked, presses OK and closes it. Every wait has a time limit.
 */
final class Notices implements AutoCloseable {
	final List<String> shown = new CopyOnWriteArrayList<>();
	private final Set<Integer> returned = new HashSet<>();
	private final Timer timer;

	Notices(String input, String... titles) {
		timer = new Timer(100, e -> {
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window instanceof JDialog && window.isShowing()
						&& Arrays.asList(titles).contains(((JDialog) window).getTitle()) ? find(window) : null;
				if (pane != null) {
					shown.add(((JDialog) window).getTitle() + ": " + pane.getMessage());
					if (pane.getWantsInput()) pane.setInputValue(input);
					pane.setValue(JOptionPane.OK_OPTION);
					AccountsTest.closeIfOpen(window);
				}
			}
		});
		timer.start();
	}

	/** Waits up to 60 s for the next notice under the title that no earlier call returned, and returns its message. */
	String await(String title) throws InterruptedException {
		for (int i = 0; i < 600; i++, Thread.sleep(100)) {
			for (int n = 0; n < shown.size(); n++) {
				if (shown.get(n).startsWith(title + ": ") && returned.add(n)) return shown.get(n).substring(title.length() + 2);
			}
		}
		List<String> open = new ArrayList<>();
		for (Window window : Window.getWindows()) if (window instanceof JDialog && window.isShowing()) open.add(((JDialog) window).getTitle() + ": " + (find(window) == null ? "" : find(window).getMessage()));
		return fail("No notice \"" + title + "\" within 60 s; answered: " + shown + "; open: " + open);
	}

	@Override
	public void close() {
		timer.stop();
	}

	private static JOptionPane find(Container container) {
		for (Component child : container.getComponents()) {
			JOptionPane pane = child instanceof JOptionPane ? (JOptionPane) child : child instanceof Container ? find((Container) child) : null;
			if (pane != null) return pane;
		}
		return null;
	}
}
