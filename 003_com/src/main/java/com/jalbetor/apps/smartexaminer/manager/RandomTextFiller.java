/*
 * Replaces the field's text with an eight-character string from AppUtil.randomString, lowercased,
 * each time the action fires.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class RandomTextFiller implements ActionListener {
    private final JTextField field;
    
    RandomTextFiller(JTextField txtField) {
        field = txtField;
    }
    
    @Override
    public final void actionPerformed(@SuppressWarnings("unused")
                                      ActionEvent e) {
        field.setText(AppUtil.randomString(8).toLowerCase());
    }
}
