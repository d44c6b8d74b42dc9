package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * {@link JPanel} with a title
 * 
 */
public class TitledPanel extends JPanel
{
	//The default panel border color
	public static final Color BORDER_COLOR = new Color(153, 153, 153);
	
	//The panel that contains the heading
	private JPanel headerPanel;
	
	//The panel that contains the content
	private JPanel contentPanel;
	
	//The title label
	private JLabel titleLabel;

	/**
	 * Create an instance of the panel
	 * 
	 * @param label The label to set on the title label
	 * @param icon The icon to display for the title
	 */
	public TitledPanel(String label, ImageIcon icon)
	{
		// The header goes in NORTH and the content goes in CENTER.
		super(new BorderLayout());
		
		//Make sure there is an empty 2 pixel border around the panel
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(BORDER_COLOR)));

		//If the image isn't null
		if(icon != null)
		{
			//Resize the image to 24x24
			Image image = icon.getImage().getScaledInstance(24, 24, Image.SCALE_SMOOTH);
			// Any icon is scaled to 24x24 regardless of its aspect ratio. A null icon leaves the
			// title without one.
			icon = new ImageIcon(image);
		}

		//Create the header panel
		headerPanel = new JPanel(new BorderLayout());
		// Only the bottom edge gets a 1-pixel line, which separates the header from the content.
		// Inside that line is 5 pixels of padding.
		headerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		headerPanel.setBackground(new Color(170, 170, 170));

		//Create and add the title label and fix its font
		titleLabel = new JLabel(label);
		titleLabel.setIcon(icon);
		// Not opaque, so the header's grey background shows behind the label.
		titleLabel.setOpaque(false);
		// Keeps the default font family and size and only switches to bold.
		titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
		headerPanel.add(titleLabel);
		
		//Create the content panel
		contentPanel = new JPanel(new BorderLayout());

		//Add the header panel and content panel
		add(headerPanel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Override the minimum size of the panel
	 */
	@Override
	public Dimension getMinimumSize()
	{
		// A fixed minimum that ignores the content. Subclasses such as SidePanel override it.
		return new Dimension(150, 200);
	}

	/**
	 * 
	 * @return Returns the content panel
	 */
	public final JPanel getContentPanel()
	{
		// Callers add their components here rather than to this panel, which already holds the
		// header.
		return contentPanel;
	}
}
