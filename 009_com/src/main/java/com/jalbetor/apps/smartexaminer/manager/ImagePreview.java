/*
 * Label that paints the owner's shared displayIcon at its top-left corner over normal label
 * painting, and draws nothing extra while that icon is null.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.JLabel;

final class ImagePreview extends JLabel{
	private ImageScaler owner;
	ImagePreview(ImageScaler owner){
		super();
		this.owner = owner;
	}
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(owner.displayIcon != null){
			g.drawImage(owner.displayIcon.getImage(), 0, 0, this);	
		}	
	}
	
}
