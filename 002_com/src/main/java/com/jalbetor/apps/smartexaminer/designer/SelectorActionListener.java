/*
 * Forwards a click on a selector row's button to the row's callback, passing the row so the
 * callback knows which row was clicked.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SelectorActionListener implements ActionListener
{
    private SelectorRow row;
    private final SelectorCallback callback;
    
    SelectorActionListener(final SelectorRow row, final SelectorCallback callback) {
        super();
        this.row = row;
        this.callback = callback;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // A null callback makes the click a no-op instead of throwing.
        if (this.callback != null) {
            this.callback.onSelected(this.row);
        }
    }
}
