/*
 * Panel that may grow to any width but reports its preferred height as its maximum height, so a
 * vertical BoxLayout never stretches it taller.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JPanel;

final class BoxPanel extends JPanel{
	private LookupTables owner;
	BoxPanel(LookupTables builder){
		this.owner = builder;
	}
	@Override
	public final Dimension getMaximumSize(){
		Dimension max = super.getMaximumSize();
		Dimension pref = super.getPreferredSize();
		return new Dimension(max.width,pref.height);
	}
}
