/*
 * Flags a text field whose trimmed text is empty with error code 3 and a message; any other text
 * yields code 0 with an empty message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.dornetec.validation.ErrorProvider;

public final class NotEmptyValidator2 extends ErrorProvider {
	
	public NotEmptyValidator2(JComponent component) {
		super(component);
	}
	
	@Override
	protected final org.dornetec.validation.Error validate(JComponent component) {
		final JTextField field = (JTextField) component;
		final String value = field.getText().trim();
		return value.isEmpty()? new org.dornetec.validation.Error(3, "This field cannot be empty"): new org.dornetec.validation.Error(0, "");
	}
}
