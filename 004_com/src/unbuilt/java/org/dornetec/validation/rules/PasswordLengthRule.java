package org.dornetec.validation.rules;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

import org.dornetec.validation.ValidationResult;
import org.dornetec.validation.Validator;
import org.dornetec.validation.demo.ErrorProviderTest;

public final class PasswordLengthRule extends Validator
{
    public PasswordLengthRule(ErrorProviderTest ep, JComponent component)
    {
        super(ep, component);
    }

    @Override
    protected final ValidationResult validate(JComponent c) 
    {
        // Throws ClassCastException unless the component is a JPasswordField.
        JPasswordField field = (JPasswordField)c;
        String text = new String(field.getPassword());
        
        // Four characters or fewer fail at level 3, five to seven warn at level 2, and eight or
        // more pass. For example, "abcd" fails and "abcde" warns.
        if(text.length() <= 4)
        {
            return new ValidationResult(3,"Error");
        }
        else if(text.length() < 8)
        {
            return new ValidationResult(2,"Password is very weak!");
        }
        else
        {
            return new ValidationResult(0,"");
        }
    }        
}
