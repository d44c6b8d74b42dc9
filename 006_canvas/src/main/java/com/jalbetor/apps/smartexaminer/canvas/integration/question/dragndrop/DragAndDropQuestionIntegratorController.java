/*
 * Turns each integrator request into a named model property by passing the value to the inherited
 * setModelProperty under one of the constants below. The integrator matches some of the same
 * constants in its modelPropertyChange. The two lookup methods scan the registered views or models
 * and return the first of the drag-and-drop type, or null when none is registered.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.controllers.AbstractController;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo;
import com.jalbetor.apps.smartexaminer.canvas.models.AbstractModel;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import org.json.JSONObject;

public class DragAndDropQuestionIntegratorController extends AbstractController {

    /**
     * These values serve as property keys; the integrator compares event names against
     * ADD_ITEM_CONTEXT, DELETE_ITEM_CONTEXT, ITEM_TYPE, DRAG_DROP_MODE and RELOAD.
     */
    public final static String ADD_ITEM_CONTEXT = "addItemContext";
    public final static String DELETE_ITEM_CONTEXT = "deleteItemContext";
    public final static String ITEM_TYPE = "itemType";
    public final static String DRAG_DROP_MODE = "dragDropMode";
    public final static String LOAD = "load";
    public final static String RELOAD = "reload";
    public final static String RELOAD_PAGE = "reloadPage";
    public final static String RESET_PAGE = "resetPage";
    public final static String ADD_DROPPABLE_CHILD = "addDroppableChild";
    public final static String REMOVE_DROPPABLE_CHILD = "removeDroppableChild";
    public final static String RELOAD_DROPPABLE_CHILDREN = "RELOAD_DROPPABLE_CHILDREN";
    public final static String RESET_RELOAD_DROPPABLE_CHILDREN = "RESET_RELOAD_DROPPABLE_CHILDREN";

    public DragAndDropQuestionIntegratorController() {
        super();
    }

    public void setItemType(DragAndDropQuestionItemContextTypeInfo typeContext) {
        this.setModelProperty(ITEM_TYPE, typeContext);
    }

    public void setDragDropMode(DragAndDropQuestionItemContextModeInfo modeContext) {
        this.setModelProperty(DRAG_DROP_MODE, modeContext);
    }

    public void addDroppableChild(DragAndDropQuestionDroppableChildContext context) {
        this.setModelProperty(ADD_DROPPABLE_CHILD, context);
    }

    public void removeDroppableChild(DragAndDropQuestionDroppableChildContext context) {
        this.setModelProperty(REMOVE_DROPPABLE_CHILD, context);
    }

    public void reloadDroppableChildrenFor(DesignModel.Page canvasPage) {
        this.setModelProperty(RELOAD_DROPPABLE_CHILDREN, canvasPage);
    }

    /**
     * The integrator's reset button calls this with the SOLUTION page.
     */
    public void resetPage(DesignModel.Page canvasPage) {
        this.setModelProperty(RESET_PAGE, canvasPage);
    }

    public void resetAndReloadDroppableChildrenFor(DesignModel.Page canvasPage) {
        this.setModelProperty(RESET_RELOAD_DROPPABLE_CHILDREN, canvasPage);
    }

    /**
     * The integrator calls this from loadAll after the model has been resumed.
     */
    public void load(JSONObject payload) {
        this.setModelProperty(LOAD, payload);
    }

    /**
     * The integrator registers itself in its constructor, so on an integrator's own controller
     * this finds that integrator.
     */
    public DragAndDropQuestionIntegrator getIntegrator() {
        for (AbstractView view : this.registeredViews) {
            if (view instanceof DragAndDropQuestionIntegrator) {
                return (DragAndDropQuestionIntegrator) view;
            }
        }
        return null;
    }

    /**
     * Returns the first registered model of the integrator model type, which the integrator adds
     * in its constructor.
     */
    public DragAndDropQuestionIntegratorModel getIntegratorModel() {
        for (AbstractModel model : this.registeredModels) {
            if (model instanceof DragAndDropQuestionIntegratorModel) {
                return (DragAndDropQuestionIntegratorModel) model;
            }
        }
        return null;
    }

}
