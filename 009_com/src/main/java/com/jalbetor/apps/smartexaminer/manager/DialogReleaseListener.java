/*
 * Mouse listener that refreshes the picker dialog's select button and count label whenever a mouse
 * button is released.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DialogReleaseListener extends MouseAdapter {

	private StudentPickerDialog dialog;

	DialogReleaseListener( final StudentPickerDialog dialog ) {

		this.dialog = dialog;
	}

	@Override
	public final void mouseReleased( final MouseEvent e ) {

		dialog.refreshButtons();
	}
}
