package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The TitledPanel is a JPanel with a standard title displayed on top of the panel.
 */

public final class TitledPanel extends JPanel {
	/**
	 * The heading of this TitledPanel.
	 */
	private JPanel headerPanel;
	/**
	 * The body of this TitledPanel.
	 */
	private JPanel bodyPanel;
	/**
	 * The title which will be displayed in the TitledPanel heading.
	 */
	private JLabel titleLabel;
	/**
	 * The color for the border of the panel.
	 */
	public static final Color BORDER_COLOR = new Color(0x999999);

	/**
	 * Initializes the TitledPanel displaying the given title; the icon is not shown.
	 */
	public TitledPanel(String title, ImageIcon icon) {
		super(new BorderLayout());
		// An outer 2 pixel empty margin, then a 1 pixel line in BORDER_COLOR.
		this.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(BORDER_COLOR)
			)
		);
		headerPanel = new JPanel(new BorderLayout());
		// Only the header's bottom edge gets a 1 pixel line, which divides it from the body.
		// Inside that line is a 5 pixel padding.
		headerPanel.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5)
			)
		);
		headerPanel.setBackground(new Color(0xAAAAAA));
		titleLabel = new JLabel(title);
		// The icon argument is never shown.
		titleLabel.setIcon(null);
		titleLabel.setOpaque(false);
		// Bold variant of the label's current font, with the same name and size.
		titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
		headerPanel.add(titleLabel);
		bodyPanel = new JPanel(new BorderLayout());
		this.add(headerPanel, BorderLayout.NORTH);
		this.add(bodyPanel, BorderLayout.CENTER);
	}

	@Override
	public final Dimension getMinimumSize() {
		// A fixed 150 by 200, whatever the content.
		return new Dimension(150, 200);
	}
}
