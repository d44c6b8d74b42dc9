/*
 * Contract a pluggable integrator implements to host the canvas. init hands it the design
 * controller, model, change listener and the IntegratorActions callbacks, and returns a
 * JSONObject. The remaining methods supply its name, panel, title components and canvases and
 * receive close, collapse, expand, edit and save notifications.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.ui.AbstractCanvas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Collection;

import org.json.JSONObject;

public interface Integrator
{
    JSONObject init(DesignController designController, DesignModel projectModel, DesignChangeListener designChangeListener, IntegratorActions actions);

    String getIntegratorName();

    boolean hasPanel();

    Container getPanel();

    Collection<Component> getTitleComponents();

    /**
     * SmartCanvasGraphicsIntegrator returns false here when unsaved edits exist and the user does
     * not confirm.
     */
    boolean onClose(Window window);

    void onCollapse();

    void onExpand();

    IntegratorValidationError validate();

    void onEdit();

    void onSave();

    AbstractCanvas getInitialCanvas();

    AbstractCanvas getSolutionCanvas();

    AbstractCanvas getPreviewCanvas();

    boolean supportsOnlyDesignCanvas();

    boolean isOnExamMode();

    /**
     * Returns null unless an integrator overrides it.
     */
    default IntegratorMenuButton[] getMenuButtons()
    {
        return null;
    }

    /**
     * Does nothing unless overridden.
     */
    default void onClickMenuButton(String id, boolean selected, Window parent){}
}
