/*
 * Validator that reads a password or text field, trims it, and returns an error unless at least 6
 * characters remain.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;

public final class PasswordValidator
		extends ErrorProvider
{
	public PasswordValidator( final JComponent component )
	{
		super( component );
	}


	@Override
	protected final Error a( final JComponent jcomponent )
	{
		final String s;
		// Password fields are read through getPassword; any other component is cast to JTextField.
		if( jcomponent instanceof JPasswordField )
		{
			s = new String( ( (JPasswordField) jcomponent ).getPassword() ).trim();
		}
		else
		{
			s = ( (JTextField) jcomponent ).getText().trim();
		}


		// Empty input gets its own message before the length check; success is reported as code 0
		// with no text.
		if( s.isEmpty() )
			return new Error( 3, "This field cannot be empty" );

		if( s.trim().length() < 6 )
		{
			return new Error( 3, "Password too short! Password must be at least 6 chars long" );
		}
		else
		{
			return new Error( 0, "" );
		}
	}
}
