package com.jalbetor.apps.smartexaminer.canvas.models;

import com.jalbetor.apps.smartexaminer.canvas.controllers.AbstractController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base model: fires property changes to its listeners and takes changes by name through
 * setPropertyValue. The controller is the first AbstractController that listens to it; Item.toJSON
 * stores its class name, and ItemFactory creates it again from that name.
 */
public abstract class AbstractModel {
    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private AbstractController controller;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (controller == null && listener instanceof AbstractController) {
            controller = (AbstractController) listener;
        }
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
        if (listener == controller) {
            controller = null;
        }
    }

    public AbstractController getController() {
        return controller;
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public abstract void setPropertyValue(String propertyName, Object value);
}
