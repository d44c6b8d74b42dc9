package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * An extension of JPanel that does the formatting for you in order to give a
 * panel a label at the top.
 * 
 */
public final class TitledPanel extends JPanel {
	
	private JPanel headerPanel, contentPanel;
	private JLabel titleLabel;
	
	/**
	 * Used for both the outer line border and the header's bottom rule.
	 */
	public static final Color BORDER_COLOR = new Color(10066329);
	
	/**
	 * TitledPanel's constructor.
	 * 
	 * @param labelText
	 *          The name to be shown on the panel's header.
	 * @param labelIcon
	 *          Not used; the header is shown without an icon.
	 */
	public TitledPanel(final String labelText, final ImageIcon labelIcon) {
		super(new BorderLayout());
		
		// Create and style main body
		final Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		final Border borderLine = BorderFactory.createLineBorder(BORDER_COLOR);
		// The empty border is the outer one, leaving a 2px gap around the 1px line.
		this.setBorder(BorderFactory.createCompoundBorder(emptyBorder, borderLine));
		
		// Create and style header
		this.headerPanel = new JPanel(new BorderLayout());
		// A 1px rule at the bottom only divides the header from the content, and 5px padding sits
		// inside it.
		final Border matteBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR);
		this.headerPanel.setBorder(BorderFactory.createCompoundBorder(matteBorder, BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));
		this.headerPanel.setBackground(new Color(11184810));
		
		// Create and style label
		this.titleLabel = new JLabel(labelText);
		// labelIcon is not applied, so the header shows text only.
		this.titleLabel.setIcon(null);
		this.titleLabel.setOpaque(false);
		// Bold form of the label's own font, with the same family and size.
		this.titleLabel.setFont(new Font(this.titleLabel.getFont().getName(), Font.BOLD, this.titleLabel.getFont().getSize()));
		this.headerPanel.add(this.titleLabel);
		
		this.contentPanel = new JPanel(new BorderLayout());
		
		// Add header and content to panel
		this.add(this.headerPanel, BorderLayout.NORTH);
		this.add(this.contentPanel, BorderLayout.CENTER);

	}
	
	@Override
	public final Dimension getMinimumSize() {
		// A fixed 150x200 minimum, whatever the panel holds.
		return new Dimension(150, 200);
	}
}
