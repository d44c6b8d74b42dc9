/*
 * Checks a text field's content as an email address: blank and invalid addresses each yield an
 * Error with code 3, anything else an Error with code 0.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.dornetec.validation.ErrorProvider;

public final class EmailErrorProvider extends ErrorProvider {
	public EmailErrorProvider(JComponent comp) {
		super(comp);
	}

	@Override
	protected final org.dornetec.validation.Error validate(JComponent comp) {
		// Trimming makes whitespace-only input count as empty.
		String email = ((JTextField) comp).getText().trim();
		if (email.isEmpty()) {
			return new org.dornetec.validation.Error(3, "This field cannot be empty");
		} else if (!AppUtil.isValidEmail(email)) {
			return new org.dornetec.validation.Error(3, "Email Address is Invalid!");
		} return new org.dornetec.validation.Error(0, "");
	}
}
