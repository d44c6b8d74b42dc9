package org.dornetec.validation.builtin;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.dornetec.validation.Error;
import org.dornetec.validation.ErrorProvider;

/**
 * This class check if a <code>JTextField</code> or a <code>JPasswordField</code>
 * is empty or not.
 *
 */
public class NotEmptyValidator extends ErrorProvider {

  public NotEmptyValidator(JFrame frame, JComponent component) {
    super(frame, component);
  }

  @Override
  protected final Error validate(JComponent source) {

      // Any component that is not a text or password field keeps this empty default and is always
      // reported as empty.
      String text = "";
      //if the component is a text field
      if (source instanceof JTextField) {
          text = ((JTextField) source).getText();
      } //if the component is a password field
      else if (source instanceof JPasswordField) {
          text = new String(((JPasswordField) source).getPassword());
      }

      //the field is empty
      if (text.isEmpty()) {
          // Level 3 is the level the other validators return for failing input; level 0 means no
          // error.
          return new Error(3, "This field cannot be empty");
      }

      return new Error(0, ""); //there's no error
  }
}
