package com.jalbetor.apps.smartexaminer.canvas.models;

import com.jalbetor.apps.smartexaminer.canvas.controllers.AbstractController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base model: fires property changes to its listeners and takes changes by name through
 * setPropertyValue. Its controller is the first AbstractController listening to it; Item.toJSON
 * stores that controller's class name, and ItemFactory creates it again from that name.
 */
public abstract class AbstractModel {
    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public AbstractController getController() {
        for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners()) {
            if (listener instanceof AbstractController) {
                return (AbstractController) listener;
            }
        }
        return null;
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public abstract void setPropertyValue(String propertyName, Object value);
}
