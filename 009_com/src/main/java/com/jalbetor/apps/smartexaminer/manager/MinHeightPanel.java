/*
 * Panel whose minimum size keeps its preferred width but sets the height to 130 pixels, so layouts
 * that honour minimum sizes stop shrinking it there.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class MinHeightPanel extends JPanel{

    private ExamineePanel2 owner;

    MinHeightPanel(ExamineePanel2 owner, LayoutManager lm){
        super(lm);
        this.owner = owner;
    }

    public final Dimension getMinimumSize(){
        return new Dimension(super.getPreferredSize().width, 130);
    }

}
