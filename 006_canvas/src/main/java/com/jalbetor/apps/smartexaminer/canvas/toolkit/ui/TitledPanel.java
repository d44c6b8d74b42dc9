/*
 * A bordered panel with a bold title strip at the top and an empty content panel below. Callers
 * fill the content through getMainPanel. Any icon is scaled to 24 by 24 pixels before it is shown
 * next to the title.
 */
package com.jalbetor.apps.smartexaminer.canvas.toolkit.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TitledPanel extends JPanel {

	private JPanel titlePanel;
	private JPanel mainPanel;

	private JLabel titleLabel;

	public static final Color BORDER_COLOR = new Color(10066329);

	public TitledPanel(String title, ImageIcon imageIcon) {
		super(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(BORDER_COLOR)));

        // A null icon skips the scaling, and the label then shows no icon.
        if(imageIcon != null){
            final Image tempImage = imageIcon.getImage();
            final Image newIcon = tempImage.getScaledInstance(24, 24, java.awt.Image.SCALE_SMOOTH);
            imageIcon = new ImageIcon(newIcon);
        }

        // Title label
		titlePanel = new JPanel(new BorderLayout());
		// The matte line runs only along the bottom of the title strip and separates it from the
		// content.
		titlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,0,1,0, BORDER_COLOR), BorderFactory.createEmptyBorder(5,5,5,5)));
		titlePanel.setBackground(new Color(0xAAAAAA));

		titleLabel = new JLabel(title);
        titleLabel.setIcon(imageIcon);

		titleLabel.setOpaque(false);

		titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));

		titlePanel.add(titleLabel);

		// Center content panel
		mainPanel = new JPanel(new BorderLayout());

		// The title takes its preferred height at NORTH, and the main panel gets all the remaining
		// space at CENTER.
		add(titlePanel, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);
	}

	@Override
	public Dimension getMinimumSize() {
		// The minimum is fixed at 150 by 200 whatever the content, so layouts never shrink the
		// panel below that size.
		return new Dimension(150, 200);
	}

	/**
	 * The returned panel uses BorderLayout, so components added without a constraint go to its
	 * CENTER.
	 */
	public JPanel getMainPanel() {
		return mainPanel;
	}

}
