/*
 * Builds a header strip: a bold title label on a grey background inside a one-pixel border, with
 * an empty right-aligned panel on its east side. The title-only constructor is private, so every
 * header from outside is built with an icon argument; setIcon can replace the icon later.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class HeaderPanel extends JPanel {
	private JLabel titleLabel;
	private JPanel buttonPanel;
	/**
	 * Shared by every header, since it is static.
	 */
	private static Color backgroundColor = new Color(0xAAAAAA);
	
	
	private HeaderPanel(String title) {
		super();
		super.setLayout(new BorderLayout());
		// The outer empty border adds no space; the inner border draws the one-pixel line, then
		// pads 2 pixels vertically and 5 horizontally.
		super.setBorder(
			       BorderFactory.createCompoundBorder(
			    		   BorderFactory.createEmptyBorder(0, 0, 0, 0),
			    		   BorderFactory.createCompoundBorder(
			    				   BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
			    				   BorderFactory.createEmptyBorder(2, 5, 2, 5)
			    		   )
			       )
			);
		
		super.setOpaque(true);
		super.setBackground(backgroundColor);
        
        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(null);
        titleLabel = new JLabel(title);
        titleLabel.setOpaque(false);
        // Derives the bold font from the label's current font so that its family and size stay.
        titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
        
        add(titleLabel);
        add(buttonPanel, BorderLayout.EAST);
	}
	
	public HeaderPanel(String title, Icon icon) {
		this(title);
		setIcon(icon);
	}
	
	public void setIcon(Icon icon) {
		titleLabel.setIcon(icon);
	}
}
