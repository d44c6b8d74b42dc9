/*
 * UIDefaults whose getUI supplies no UI delegate. It is used only to give each text component a
 * right-click edit menu, once per component.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.UIDefaults;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.JTextComponent;

final class TextContextMenuDefaults extends UIDefaults {

	private TextContextMenuLookAndFeel lookAndFeel;

	TextContextMenuDefaults(TextContextMenuLookAndFeel lookAndFeel) {
		this.lookAndFeel = lookAndFeel;
	}

	@Override
	public final ComponentUI getUI(JComponent component) {
		if (component instanceof JTextComponent
				&& component.getClientProperty(this) == null) {
			if (component.getComponentPopupMenu() == null) {
				component.setComponentPopupMenu(TextEditPopupMenu.INSTANCE);
			} else {
				// An existing popup menu is wrapped rather than replaced. Components without one
				// share the single INSTANCE menu.
				component.setComponentPopupMenu(new TextEditPopupMenu(
						component.getComponentPopupMenu()));
			}
			component.putClientProperty(this, Boolean.TRUE);
		}
		return null;
	}
}
