package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;

public final class PhoneNumberValidator
	extends ErrorProvider {

	private int EXPECTED_LENGTH = 11;
	
	/**
	 * Constructor method for the phone number validator.
	 * Checks if the phone number field has been filled with a valid value.
	 * @param component The text field to validate.
	 * @param length Not used.
	 */
	
	public PhoneNumberValidator(JComponent component, int length) {
		
		super(component);
	}

	@Override
	protected final Error validate(JComponent ctl) {
		
		String txt = ((JTextField)ctl).getText().trim();
		
		if (txt.isEmpty()) {
			
			Error error = new Error(3, "This field cannot be empty");
			return (error);
		}
		else if (txt.length() < 12 || txt.length() > 14 || !txt.startsWith("+")) {
			
			Error error = new Error(3, "Phone Number must be in international format like: +447012345678");
			return (error);
		}
		else {
			
			// The loop starts at index 1 to skip the '+'. Each remaining character is checked on
			// its own against AppUtil.DIGITS.
			for (int i = 1; i < txt.length(); ++i) {
				
				String digit = txt.substring(i, i + 1);
				boolean isAllowed = AppUtil.containsString(digit, AppUtil.digits);
				
				if (!isAllowed) {
					
					Error error = new Error(3, "Phone Number is Invalid!");
					return (error);
				}
			}
			
			return (new Error(0, ""));
		}
	}
}
