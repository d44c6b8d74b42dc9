package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Action listener that fills the text field with AppUtil.randomString(8), lower-cased, each time
 * it fires.
 */
final class RandomKeyFiller implements ActionListener {

	private JTextField field;

	RandomKeyFiller(JTextField field) {
		this.field = field;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		field.setText(AppUtil.randomString(8).toLowerCase());
	}

}
