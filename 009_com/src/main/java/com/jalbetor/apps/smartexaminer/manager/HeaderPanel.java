/*
 * A panel with a fixed 80-pixel height hint: both its maximum and preferred size report width 0
 * and height 80, leaving the width to whatever layout places it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class HeaderPanel 
extends JPanel {
    
    private ExamineeFileImportPage owner;
    
    
    HeaderPanel(ExamineeFileImportPage owner, LayoutManager contentPane) {
        
        super(contentPane);
        
        this.owner = owner;
        
    }
    
    
    @Override
    public final Dimension getMaximumSize() {
        
        return new Dimension(0, 80);
        
    }

    
    @Override
    public final Dimension getPreferredSize() {
        
        return getMaximumSize();
        
    }
    
    
}
