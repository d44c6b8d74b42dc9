/*
 * Panel whose preferred width is always 266 pixels (the 256-pixel preview plus its 10-pixel
 * border), while its height comes from the layout.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class ImageSidePanel extends JPanel{
	private ImageScaler owner;
	ImageSidePanel(ImageScaler owner){
		super();
		this.owner = owner;
	}
	@Override
    public final Dimension getPreferredSize(){
    	return new Dimension(256 + 10, super.getPreferredSize().height);
    }
}
