/*
 * Grades a password field by length: 4 characters or fewer gives code 3, 5 to 7 gives code 2 with
 * a weak-password warning, and 8 or more gives code 0.
 */
package org.dornetec.validation.rules;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;
import javax.swing.JFrame;

public final class PasswordLengthRule extends ErrorProvider
{
    public PasswordLengthRule(JFrame ep, JComponent component)
    {
        super(ep, component);
    }

    @Override
    protected final Error validate(JComponent c) 
    {
        // The cast requires a JPasswordField; any other component throws ClassCastException.
        JPasswordField field = (JPasswordField)c;
        String text = new String(field.getPassword());
        
        if(text.length() <= 4)
        {
            return new Error(3,"Error");
        }
        else if(text.length() < 8)
        {
            return new Error(2,"Password is very weak!");
        }
        else
        {
            return new Error(0,"");
        }
    }        
}
