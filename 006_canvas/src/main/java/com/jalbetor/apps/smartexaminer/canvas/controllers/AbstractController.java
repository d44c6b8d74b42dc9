/*
 * Base mediator between models and views. When a model is registered, this controller subscribes
 * to its property changes, so any change in a model is passed on to every registered view.
 * Subclass setters send a named property to every registered model. Both registries are concurrent
 * queues, which keeps them in insertion order and allows iteration while entries are added or
 * removed.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers;

import com.jalbetor.apps.smartexaminer.canvas.models.AbstractModel;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractController implements PropertyChangeListener {
    protected Queue<AbstractView> registeredViews;
    protected Queue<AbstractModel> registeredModels;

    public AbstractController() {
        registeredViews = new ConcurrentLinkedQueue<>();
        registeredModels = new ConcurrentLinkedQueue<>();
    }

    public void addModel(AbstractModel model) {
        // The contains check keeps one subscription per model; without it, a model added twice
        // would notify this controller twice for every change.
        if (!registeredModels.contains(model)) {
            registeredModels.add(model);
            model.addPropertyChangeListener(this);
        }
    }

    public void removeModel(AbstractModel model) {
        registeredModels.remove(model);
        model.removePropertyChangeListener(this);
    }

    public AbstractModel getFirstModel() {
        // The first model is the head of the insertion-ordered queue, that is, the earliest model
        // still registered.
        if (registeredModels.isEmpty()) throw new IllegalStateException("No model has been registered yet!");
        return registeredModels.peek();
    }

    public void addView(AbstractView view) {
        if (!registeredViews.contains(view)) registeredViews.add(view);
    }

    public void removeView(AbstractView view) {
        registeredViews.remove(view);
    }

    public void clearViews() {
        registeredViews.clear();
    }

    public void clearModels() {
        // Iterates over a copy because removeModel takes entries out of the queue being walked;
        // each removal also unsubscribes this controller from that model.
        new ArrayList<>(registeredModels).forEach(this::removeModel);
    }

    public void clearAll(){
        clearViews();
        clearModels();
    }

    public boolean hasModel(AbstractModel model) {
        return registeredModels.stream().anyMatch(model::equals);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The model's event goes to each view unchanged, in registration order.
        registeredViews.forEach(v -> v.modelPropertyChange(evt));
    }

    protected void setModelProperty(String propertyName, Object newValue) {
        // Every registered model receives the same name and value, so a controller with several
        // models keeps them in step.
        for (AbstractModel model : registeredModels) {
            model.setPropertyValue(propertyName, newValue);
        }
    }
}
