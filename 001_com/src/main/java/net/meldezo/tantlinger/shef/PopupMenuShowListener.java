/*
 * Opens the popup menu just below the button, at x 0 and y equal to the button's height; the
 * editor argument is accepted but not stored.
 */
package net.meldezo.tantlinger.shef;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

final class PopupMenuShowListener implements ActionListener {
    private JPopupMenu _popupMenu;
    private JButton _button;

    PopupMenuShowListener(HTMLEditorPane editor, JPopupMenu popupmenu, JButton button) {
      _popupMenu = popupmenu;
      _button = button;
    }

    public final void actionPerformed(ActionEvent actionevent) {
      _popupMenu.show(_button, 0, _button.getHeight());
    }
  }
