package com.jalbetor.apps.smartlearn;

import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;

/**
 * A view that its controller tells of model changes.
 */
public abstract class AbstractViewPanel extends JPanel {
    public abstract void modelPropertyChange(PropertyChangeEvent evt);

    public abstract void showView();
}
