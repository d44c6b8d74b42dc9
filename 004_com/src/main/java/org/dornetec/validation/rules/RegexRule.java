/*
 * Checks a text field against a regular expression compiled once, ignoring case; a full match
 * gives code 0, anything else gives code 3.
 */
package org.dornetec.validation.rules;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;
import javax.swing.JFrame;

public final class RegexRule extends ErrorProvider
{
    
    private Pattern pattern;
    
    public RegexRule(JFrame ep,JComponent component,String regex)
    {
        super(ep,component);
        // An invalid expression throws PatternSyntaxException here, when the rule is built rather
        // than when it validates.
        pattern = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
    }
    
    @Override
    protected final Error validate(JComponent c) 
    {
        JTextField field = (JTextField)c;  
        String value = field.getText();       
        Matcher matcher = pattern.matcher(value);
        // matches() needs the whole text to fit, so "abc1" fails "[a-z]+" even though find() would
        // succeed.
        if(matcher.matches())
        {
            return new Error(0,"");
        }
        else
        {
            return new Error(3,"Error");
        }        
    }
}
