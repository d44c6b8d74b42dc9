package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs the manager opens while a test runs: a file chooser gets the next
 * queued file, a message or question is noted and answered Yes/OK. Every wait has a timeout.
 */
final class Dialogs {
	static final List<String> messages = new CopyOnWriteArrayList<>();
	static final Deque<File> files = new ConcurrentLinkedDeque<>();
	private static Thread answerer;

	static synchronized void start() {
		if (answerer != null) return;
		answerer = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(Dialogs::answer);
				} catch (Exception e) { return; }
			}
		});
		answerer.setDaemon(true);
		answerer.start();
	}

	private static void answer() {
		for (Window window : Window.getWindows()) {
			if (!(window instanceof Dialog) || !window.isShowing()) continue;
			JOptionPane pane = find(window, JOptionPane.class);
			JFileChooser chooser = find(window, JFileChooser.class);
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				pane.setValue(JOptionPane.YES_OPTION);
				AccountsTest.closeIfOpen(window);
			} else if (chooser != null && !files.isEmpty()) {
				chooser.setSelectedFile(files.poll());
				chooser.approveSelection();
			}
		}
	}

	/** Waits until a shown message contains the text, and returns that message. */
	static String await(String text) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			for (String message : messages) if (message.contains(text)) return message;
			Thread.sleep(100);
		}
		throw new AssertionError("no message \"" + text + "\" in " + messages);
	}

	/** Clicks (later, on the event thread) the enabled button with this text in the showing dialog with this title. */
	static void click(String title, String text) throws Exception {
		for (int i = 0; i < 600; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && title.equals(((Dialog) window).getTitle())) {
					for (AbstractButton button : all(window, AbstractButton.class, new java.util.ArrayList<>())) {
						if (text.equals(button.getText()) && button.isEnabled()) {
							SwingUtilities.invokeLater(button::doClick);
							return;
						}
					}
				}
			}
		}
		throw new AssertionError("no button \"" + text + "\" in \"" + title + "\"");
	}

	/** In the showing paper mapping dialog: pushes the first paper to the chosen list and maps it. */
	static void mapFirstPaper(String title) throws Exception {
		javax.swing.JList<?>[] papers = new javax.swing.JList<?>[1];
		for (int i = 0; i < 600 && papers[0] == null; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof PaperMappingDialog && window.isShowing()) papers[0] = find((PaperMappingDialog) window, javax.swing.JList.class);
			}
		}
		if (papers[0] == null) throw new AssertionError("no paper mapping dialog \"" + title + "\"");
		SwingUtilities.invokeAndWait(() -> papers[0].setSelectedIndex(0));
		click(title, "Push Selected >>");
		click(title, "Map Chosen Papers");
	}

	static <T> T find(Container container, Class<T> type) {
		List<T> found = all(container, type, new java.util.ArrayList<>());
		return found.isEmpty() ? null : found.get(0);
	}

	static <T> List<T> all(Container container, Class<T> type, List<T> found) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) all((Container) child, type, found);
		}
		return found;
	}
}
