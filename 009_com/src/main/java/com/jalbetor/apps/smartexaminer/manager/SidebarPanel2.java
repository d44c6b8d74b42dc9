/*
 * Panel with a fixed preferred width of 180 pixels, while its preferred height still follows its
 * contents.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class SidebarPanel2 extends JPanel{

    private ExamineePanel2 owner;

    SidebarPanel2(ExamineePanel2 owner){
        super();
        this.owner = owner;
    }

    public final Dimension getPreferredSize(){
        return new Dimension(180, super.getPreferredSize().height);
    }

}
