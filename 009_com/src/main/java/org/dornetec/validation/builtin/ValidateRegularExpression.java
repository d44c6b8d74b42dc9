package org.dornetec.validation.builtin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;

/**
 * This class check if a string has a specified pattern
 *
 */
public class ValidateRegularExpression extends ErrorProvider {

  private Pattern pattern; //the pattern to be matched

  public ValidateRegularExpression(JFrame frame, JComponent component, String pattern) {
    super(frame, component);
    // The pattern is compiled once and ignores case. A malformed pattern throws
    // PatternSyntaxException here, in the constructor.
    this.pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
  }

  @Override
  protected final Error validate(JComponent source) {
      //compare the text in the field to the desired pattern
      Matcher matcher = pattern.matcher(((JTextField) source).getText());
      // matches() needs the whole text to match, so "[a-z]+" rejects "abc1".
      if (!matcher.matches()) {
          return new Error(3, "Error");
      } else {
          return new Error(0, "");
      }
  }
}
