package org.dornetec.validation.builtin;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPasswordField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;

/**
 * This class check if the entered password is strong or not. The password
 * must be longer than 4 characters, and a weak warning is displayed if the
 * password is shorter than 8 characters.
 *
 */
public class PasswordStrengthValidator extends ErrorProvider {

  public PasswordStrengthValidator(JFrame frame, JComponent component) {
    super(frame, component);
  }

  @Override
  protected final Error validate(JComponent source) {
      // The source must be a JPasswordField; any other component throws ClassCastException.
      String text = new String(((JPasswordField) source).getPassword());

      // Up to 4 characters fail, 5 to 7 give a level 2 warning, and 8 or more pass.
      if (text.length() <= 4) {
          return new Error(3, "Error");
      } else if (text.length() < 8) {
          return new Error(2, "Password is very weak!");
      } else {
          return new Error(0, "");
      }
  }
}
