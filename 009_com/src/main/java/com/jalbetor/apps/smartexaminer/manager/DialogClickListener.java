/*
 * Mouse listener that makes every click on the table refresh the picker dialog's select button and
 * its count label.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DialogClickListener extends MouseAdapter {

	private StudentPickerDialog dialog;

	DialogClickListener( final StudentPickerDialog dialog ) {

		this.dialog = dialog;
	}

	@Override
	public final void mouseClicked( final MouseEvent e ) {

		dialog.refreshButtons();
	}
}
