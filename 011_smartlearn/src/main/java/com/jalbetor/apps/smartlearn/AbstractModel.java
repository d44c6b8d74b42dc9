/*
 * Base for models that report property changes through a PropertyChangeSupport whose source is the
 * model itself. Subclasses apply values in setPropertyValue and announce them with
 * firePropertyChange.
 */
package com.jalbetor.apps.smartlearn;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A model that tells its listeners (its controllers) of every property change.
 */
public abstract class AbstractModel {
    protected final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
        propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public abstract void setPropertyValue(String propertyName, Object value);
}
