// Stand-in for the JHolla toast notification library (com.jalbetor.library.notification.fancy),
// which no registry serves: an undecorated always-on-top window with a title bar holding a close
// button, the caller's components below it, and a timeout after which it removes itself.
package com.jalbetor.library.notification.fancy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.Timer;

public class JHolla extends JDialog {
	public interface JHollaListener {
		void clicked();

		void doubleClicked();

		void removed();

		void closeButtonClicked();

		void mouseEntered();

		void mouseExited();
	}

	private final JPanel notificationContainer = new JPanel();
	private final JPanel titlePanel = new JPanel(new BorderLayout());
	private final List<JHollaListener> listeners = new ArrayList<>();
	private final Timer timer = new Timer(0, e -> remove());
	private boolean resetTimeoutOnHover;
	private int minWidth;
	Dimension spacing = new Dimension();

	public static JHolla create() {
		return new JHolla();
	}

	private JHolla() {
		setUndecorated(true);
		setAlwaysOnTop(true);
		setFocusableWindowState(false);
		timer.setRepeats(false);
		JButton closeButton = new JButton("\u00D7");
		closeButton.addActionListener(e -> {
			new ArrayList<>(listeners).forEach(JHollaListener::closeButtonClicked);
			remove();
		});
		titlePanel.add(closeButton, BorderLayout.EAST);
		notificationContainer.setLayout(new BoxLayout(notificationContainer, BoxLayout.Y_AXIS));
		notificationContainer.add(titlePanel);
		notificationContainer.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				for (JHollaListener listener : new ArrayList<>(listeners)) {
					if (e.getClickCount() == 2) {
						listener.doubleClicked();
					} else {
						listener.clicked();
					}
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				new ArrayList<>(listeners).forEach(JHollaListener::mouseEntered);
				if (resetTimeoutOnHover) {
					timer.stop();
				}
			}

			@Override
			public void mouseExited(MouseEvent e) {
				new ArrayList<>(listeners).forEach(JHollaListener::mouseExited);
				if (resetTimeoutOnHover && isVisible()) {
					timer.restart();
				}
			}
		});
		setContentPane(notificationContainer);
	}

	public JHolla addComponent(JComponent component) {
		notificationContainer.add(component);
		return this;
	}

	public JHolla setShouldResetTimeoutOnHover(boolean resetTimeoutOnHover) {
		this.resetTimeoutOnHover = resetTimeoutOnHover;
		return this;
	}

	/**
	 * Milliseconds the notification stays after it is shown; 0 keeps it until it is removed.
	 */
	public JHolla setTimeout(int milliseconds) {
		timer.setInitialDelay(milliseconds);
		return this;
	}

	public JHolla setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		return this;
	}

	/**
	 * Lays the window out; spacing is the gap kept to the screen edges and between notifications.
	 */
	public JHolla build(Dimension spacing) {
		this.spacing = spacing;
		pack();
		setSize(Math.max(minWidth, getWidth()), getHeight());
		return this;
	}

	public void addJHollaListener(JHollaListener listener) {
		listeners.add(listener);
	}

	public JPanel getNotificationContainer() {
		return notificationContainer;
	}

	public JPanel getTitlePanel() {
		return titlePanel;
	}

	void showNotification() {
		setVisible(true);
		if (timer.getInitialDelay() > 0) {
			timer.restart();
		}
	}

	/**
	 * Closes the notification, tells its listeners, and lets the manager show the next one.
	 */
	public void remove() {
		timer.stop();
		dispose();
		if (JHollaManager.getInstance().removed(this)) {
			new ArrayList<>(listeners).forEach(JHollaListener::removed);
		}
	}
}
