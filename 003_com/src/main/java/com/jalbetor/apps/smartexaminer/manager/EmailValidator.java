/*
 * Validates a text field as an email address: trimmed empty text, and text that
 * AppUtil.isValidEmail rejects, each give an error with code 3; anything else gives code 0 with an
 * empty message.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.dornetec.validation.ErrorProvider;

public final class EmailValidator extends ErrorProvider {
		
		public EmailValidator(JComponent component) {
			super(component);
		}
		
		@Override
		protected final org.dornetec.validation.Error validate(JComponent component) {
			// The component must be a JTextField, or this cast throws.
			final JTextField field = (JTextField)component;
			String value = field.getText().trim();
			
			if (value.isEmpty()) {
				return new org.dornetec.validation.Error(3, "This field cannot be empty");
			}
			if(!AppUtil.isValidEmail(value)) {
				return new org.dornetec.validation.Error(3, "Email Address is Invalid!");
			}
			
			return new org.dornetec.validation.Error(0, "");
		}
}
