/*
 * Panel serving either a PartitionDialog or a FormDialog2, picked by constructor, that can paint a
 * grey 40-pixel footer strip under a border-coloured line.
 */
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

    private FormDialog2 dialog;

    FooterPanel( FormDialog2 dialog, LayoutManager layoutmanager ) {
    	super( layoutmanager );
    	this.dialog = dialog;
    }

    @Override
    protected final void paintComponent( Graphics graphics ) {
    	super.paintComponent( graphics );
    	
    	// The PartitionDialog wins; dialog is read only when owner is null, so one of them must be
    	// set.
    	if ( owner != null ? owner.exitOnClose : dialog.showFooter ) {
	    	graphics.setColor( AppUtil.borderColor );
	    	// One pixel above the strip: at height 300 the line sits at y 259 and the strip fills
	    	// 260 to 299.
	    	int yPosition = this.getHeight() - 40 - 1;
		    graphics.drawLine( 0, yPosition, this.getWidth(), yPosition );
		    graphics.setColor( new Color( 0x00DDDDDD ) );
		    graphics.fillRect( 0, this.getHeight() - 40, this.getWidth(), 40 );
    	}
    }
}
