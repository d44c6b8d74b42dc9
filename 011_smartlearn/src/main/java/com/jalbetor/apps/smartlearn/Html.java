/*
 * Wraps an HTML fragment in a read-only, non-focusable, transparent editor pane using the default
 * label font, inside a padded panel.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Html extends JPanel {
	private JEditorPane editorPane;

	public Html(String html) {
		super(new BorderLayout());
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
		editorPane = new JEditorPane("text/html", "<html><body style=\"font-size: 11px; padding: 0 10px; background-color: white; " +
				"color: black; font-family: '" + new JLabel().getFont().getName() + "'\">" + html + "</body></html>");
		editorPane.setEditable(false);
		editorPane.setFocusable(false);
		editorPane.setOpaque(false);
		add(editorPane);
	}

	@Override
	public Dimension getPreferredSize() {
		// Width is capped at 470 while the height follows the content, and the maximum size
		// matches, so layouts cannot stretch the panel.
		return new Dimension(Math.min(470, super.getPreferredSize().width), super.getPreferredSize().height);
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
