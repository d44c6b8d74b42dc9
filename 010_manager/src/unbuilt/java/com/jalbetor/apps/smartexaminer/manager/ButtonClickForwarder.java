package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Action listener that simulates a click on a given button.
 */
final class ButtonClickForwarder implements ActionListener {
    /**
     * The button to forward the click to.
     */
    private final JButton button;

    /**
     * Creates a new ButtonClickForwarder.
     *
     * @param parent the Starter that owns this listener
     * @param button the JButton to forward clicks to
     */
    ButtonClickForwarder(final Starter parent, final JButton button) {
        // The parent argument is not stored.
        this.button = button;
    }

    /**
     * Simulates a click on the forwarded button.
     *
     * @param e the ActionEvent (ignored)
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // doClick() fires the button's own action listeners, so both paths run the same handler.
        this.button.doClick();
    }
}
