/*
 * A validation rule that fails an empty text or password field with code 3 and a message, and
 * otherwise returns code 0 with an empty message.
 */
package org.dornetec.validation.rules;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;
import javax.swing.JFrame;

public final class NotEmptyRule extends ErrorProvider
{
    public NotEmptyRule(JFrame ep,JComponent component)
    {
        super(ep,component);
    }
    
    @Override
    protected final Error validate(JComponent c) 
    {
        // A component of any other type keeps this empty default and so always fails the check.
        String test = "";        
        if(c instanceof JTextField)
        {
            test = ((JTextField)c).getText();
        }
        else if(c instanceof JPasswordField)
        {
            test = new String(((JPasswordField)c).getPassword());
        }
        
        if(test.isEmpty())
        {
            return new Error(3,"This field cannot be empty");
        }
        else
        {
            return new Error(0,"");
        }
    }

}
