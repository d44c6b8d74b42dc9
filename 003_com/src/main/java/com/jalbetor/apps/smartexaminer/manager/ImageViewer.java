/*
 * Wraps an ImageIcon in a non-resizable PartitionDialog titled "Image Viewer": the constructor
 * builds the dialog and puts an ImagePanel2 made with this viewer inside a bordered content panel,
 * and show() displays it. The image field is package-visible so panels given this viewer, such as
 * ImagePanel, can read it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class ImageViewer
{
	private Window window;
	private PartitionDialog dialog;
	ImageIcon image;
	
	public ImageViewer(Window window, ImageIcon image)
	{
		this.window = window;
		this.image = image;
	
		dialog = new PartitionDialog(this.window, "Image Viewer", true, -1, -1, false);
		dialog.setResizable(false);
		
		JPanel panel = new ImagePanel2(this);
		panel.setBorder(BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR));
		
		dialog.getContentPanel().setLayout(new BorderLayout());
		dialog.getContentPanel().setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		dialog.getContentPanel().add(panel);
		panel.repaint();
	}
	
	public final void show()
	{
		dialog.showDialog();
	}
}
