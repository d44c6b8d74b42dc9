/*
 * Check box whose maximum size is its preferred size, so a BoxLayout row keeps it at its natural
 * width and does not stretch it.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Dimension;

import javax.swing.JCheckBox;

final class AuthCheckBox extends JCheckBox{
	private LookupTables owner;
	AuthCheckBox(MailSettingsPanel builder,String text){
		super(text);
	}

	AuthCheckBox(LookupTables builder,String text){
		super(text);
		this.owner = builder;
	}
	@Override
	public final Dimension getMaximumSize(){
		return super.getPreferredSize();
	}
}
