/*
 * Holds the file preview table at a fixed 80-pixel height. Maximum and preferred size both give
 * width 0 and height 80, so a BorderLayout edge such as ImportFileStep's south slot keeps it that
 * tall while stretching its width.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class PreviewPanel
extends JPanel {

    private WizardStep owner;
    
    
    PreviewPanel(WizardPage owner, LayoutManager contentPane) {
        super(contentPane);
    }

    PreviewPanel(WizardStep owner, LayoutManager contentPane) {
        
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
