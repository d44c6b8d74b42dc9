/*
 * Views implement this to receive property changes from observed models.
 */
package com.jalbetor.apps.smartexaminer.canvas.views;

import java.beans.PropertyChangeEvent;

public interface AbstractView {
    void modelPropertyChange(PropertyChangeEvent evt);
}
