/*
 * Action listener that closes the PartitionDialog given at construction each time it fires;
 * dispose also releases the dialog's native window resources.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisposeAction implements ActionListener 
{
    private PartitionDialog dialog;
        
    DisposeAction(final PartitionDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) 
    {
        this.dialog.dispose();
    } 
}
