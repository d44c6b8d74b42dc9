/*
 * Panel that keeps its full maximum width but caps its maximum height at its preferred height, so
 * a vertical BoxLayout shows it as one row without stretching it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class SecurityPanel extends JPanel{
	private LookupTables owner;
	SecurityPanel(MailSettingsPanel builder,LayoutManager layout){
		super(layout);
	}

	SecurityPanel(LookupTables builder,LayoutManager layout){
		super(layout);
		this.owner = builder;
	}
	@Override
	public final Dimension getMaximumSize(){
		Dimension max = super.getMaximumSize();
		Dimension pref = super.getPreferredSize();
		return new Dimension(max.width,pref.height);
	}
}
