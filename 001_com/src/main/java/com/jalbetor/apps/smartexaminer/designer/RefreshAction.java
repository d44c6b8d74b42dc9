package com.jalbetor.apps.smartexaminer.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The RefreshAction class is an ActionListener class designed to listen to
 * ActionEvents from certain components and trigger a refresh of the data's
 * state through a method call from its Controller.
 */
final class RefreshAction implements ActionListener 
{

    /**
     * Any action event triggers the same full refresh, whatever its source or command.
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
        /* Trigger a refresh of the data state within the Controller. */
        ProjectController.refresh();    
    }
}
