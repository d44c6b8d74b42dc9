/*
 * Panel with a layout chosen by the caller that keeps its full maximum width but caps its maximum
 * height at its preferred height, so a vertical BoxLayout does not stretch it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JPanel;

final class DelayPanel extends JPanel{
	private LookupTables owner;
	DelayPanel(MailSettingsPanel builder,LayoutManager layout){
		super(layout);
	}

	DelayPanel(LookupTables builder,LayoutManager layout){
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
