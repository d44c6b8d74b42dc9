package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class FooterPanel extends JPanel {
    private PartitionDialog owner;
    
    FooterPanel( PartitionDialog owner, LayoutManager layoutmanager ) {
    	super( layoutmanager );
    	this.owner = owner;
    }

    @Override
    protected final void paintComponent( Graphics graphics ) {
    	super.paintComponent( graphics );
    	
    	if ( owner.exitOnClose ) {
	    	graphics.setColor( AppUtil.borderColor );
	    	int yPosition = this.getHeight() - 40 - 1;
		    graphics.drawLine( 0, yPosition, this.getWidth(), yPosition );
		    graphics.setColor( new Color( 0x00DDDDDD ) );
		    graphics.fillRect( 0, this.getHeight() - 40, this.getWidth(), 40 );
    	}
    }
}
