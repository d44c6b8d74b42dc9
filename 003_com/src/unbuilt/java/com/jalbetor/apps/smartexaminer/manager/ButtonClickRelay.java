/*
 * Forwards every action event it receives to the stored button as a programmatic click, which
 * fires that button's own listeners; the Starter argument is not kept.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ButtonClickRelay implements ActionListener {
        private final JButton button;
        ButtonClickRelay(Starter instance, JButton b) {
            button=b;
        }

        public void actionPerformed(ActionEvent e) {
         button.doClick();
        }
     }
