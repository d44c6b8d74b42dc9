/*
 * Panel that always reports a 180 by 100 pixel preferred size, whatever components it holds.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class FixedSizePanel2 extends JPanel{

    private ExamineePanel2 owner;

    FixedSizePanel2(ExamineePanel2 owner){
        super();
        this.owner = owner;
    }

    public final Dimension getPreferredSize(){
        return new Dimension(180, 100);
    }

}
