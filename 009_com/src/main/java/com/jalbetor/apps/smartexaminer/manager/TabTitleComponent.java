package com.jalbetor.apps.smartexaminer.manager;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The header of a form tab that can be closed: its title and an "x" button that removes the tab
 * and then runs the given task (which updates the dialog for the new tab count).
 */
final class TabTitleComponent extends JPanel {
	private final String title;

	TabTitleComponent(String title, JTabbedPane tabbedPane, Task onClose) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.title = title;
		setOpaque(false);
		JLabel label = new JLabel(title);
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		JButton close = new JButton("x");
		close.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		close.setContentAreaFilled(false);
		close.setFocusable(false);
		close.addActionListener(e -> {
			int index = tabbedPane.indexOfTabComponent(this);
			if (index != -1) {
				tabbedPane.remove(index);
				onClose.startTask();
			}
		});
		add(label);
		add(close);
	}

	final String getTitle() {
		return title;
	}
}
