/*
 * Validates a phone number in international form. After trimming, it must start with "+", be 13 or
 * 14 characters long, and contain only characters from AppContext.phoneChars after the plus.
 */
package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;

public final class PhoneNumberValidator
		extends ErrorProvider
{


	public PhoneNumberValidator( final JComponent component, final int position )
	{
		super( component );
	}


	@Override
	protected final Error a( final JComponent jcomponent )
	{
		final String s = ( (JTextField) jcomponent ).getText().trim();

		if( s.isEmpty() )
			return new Error( 3, "This field cannot be empty" );

		if( s.length() < 13 || s.length() > 14 || !s.startsWith( "+" ) )
			return new Error( 3, "Phone Number must be in international format like: +447012345678" );

		// The loop starts at 1 to skip the "+", and each remaining character is tested on its own;
		// for example, "+4470123456789" has 13 characters checked.
		for( int i = 1; i < s.length(); i++ )
		{
			if( !AppContext.contains( s.substring( i, i + 1 ), AppContext.phoneChars ) )
				return new Error( 3, "Phone Number is Invalid!" );
		}


		return new Error( 0, "" );
	}
}
