/*
 * Keeps lists of models and views and listens to each model it is given. Each model event goes on
 * to all views, and a property a view asks for is pushed to every model, each of which decides how
 * to apply it.
 */
package com.jalbetor.apps.smartlearn;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Joins models and views: a view's request sets a property on every model, and every model
 * change reaches every view.
 */
public abstract class AbstractController implements PropertyChangeListener {
    private final List<AbstractModel> models = new ArrayList<>();
    private final List<AbstractViewPanel> views = new ArrayList<>();

    public void addModel(AbstractModel model) {
        // The contains check stops a model from registering this controller twice and so
        // delivering each event twice.
        if (!models.contains(model)) {
            models.add(model);
            model.addPropertyChangeListener(this);
        }
    }

    public List<AbstractModel> getModels() {
        return models;
    }

    public void addView(AbstractViewPanel view) {
        if (!views.contains(view))
            views.add(view);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Iterates over a copy, so a view added while an event is being delivered does not break
        // the loop.
        for (AbstractViewPanel view : new ArrayList<>(views))
            view.modelPropertyChange(evt);
    }

    protected void setModelProperty(String propertyName, Object newValue) {
        // Every model is handed the property, whatever name it has.
        for (AbstractModel model : models)
            model.setPropertyValue(propertyName, newValue);
    }
}
