package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;

public final class PasswordValidator
	extends ErrorProvider {
	
	/**
	 * Constructor method.
	 * Validator to check if a password field is correctly populated or not 
	 * (at least 6 characters, and non-empty).
	 * @param c The component associated with this object.
	 */

	public PasswordValidator(JComponent c) {
	
		super(c);
	}

	/**
	 * Returns the validation error (if any) for the given field.
	 * @param c The component associated with the form field.
	 */
	
	@Override
	protected final Error validate(JComponent c) {
		
		String txt;
		
		// Any component that is not a JPasswordField must be a JTextField, otherwise the cast
		// below throws ClassCastException.
		if (c instanceof JPasswordField) {
			
			// Trimming happens before both checks, so surrounding spaces do not count. For
			// example, "  abc12  " trims to 5 characters and is too short.
			txt = (new String(((JPasswordField)c).getPassword())).trim();
		} 
		else {
			
			txt = (((JTextField)c).getText()).trim();
		}
		
		if (txt.isEmpty()) {

			Error error = new Error(3, "This field cannot be empty");
			return (error);
		}
		else if (txt.trim().length() < 6) {
			
			Error error = new Error(3, "Password too short! Password must be at least 6 chars long");
			return (error);
		}
		else {
			
			// A field is valid when the result has code 0 and an empty message. Every failure here
			// uses code 3.
			return (new Error(0, ""));
		}
	}
}
