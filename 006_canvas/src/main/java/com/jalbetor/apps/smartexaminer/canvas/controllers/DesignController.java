/*
 * Design-surface controller. Each public setter turns a user action into a named property set on
 * every registered model through setModelProperty. Actions include grid toggle, page, tool, the
 * six line positions, selection, adding, deleting and reordering items, loading JSON and
 * editability. Views hear of the result through the model change events that the base class
 * relays. Actions without a payload, such as reloading undo/redo history, send true only as a
 * trigger.
 */
package com.jalbetor.apps.smartexaminer.canvas.controllers;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.SelectedItemControllerContext;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.ui.DesignPanel;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.event.MouseEvent;

import org.json.JSONObject;

public class DesignController extends AbstractController {
    /**
     * Each constant is the property name passed to setModelProperty and carried in the resulting
     * change events, so models and views must match the same string.
     */
    public final static String SHOW_GRID = "showGrid";
    public final static String CURRENT_PAGE = "currentPage";
    public final static String ACTIVE_TOOL = "activeTool";
    public final static String UNDO_REDO_HISTORY = "undoRedoHistory";

    /**
     * Names for three horizontal and three vertical positions, each set below with an Integer
     * value.
     */
    public final static String TOP_HORIZONTAL = "topHorizontal";
    public final static String MIDDLE_HORIZONTAL = "middleHorizontal";
    public final static String BOTTOM_HORIZONTAL = "bottomHorizontal";
    public final static String LEFT_VERTICAL = "leftVertical";
    public final static String MIDDLE_VERTICAL = "middleVertical";
    public final static String RIGHT_VERTICAL = "rightVertical";

    public final static String SELECTED_ITEM = "selectedItem";
    public final static String ITEM_ADDED = "itemAdded";
    public final static String ITEM_DELETED = "itemDeleted";
    public final static String MOVE_TO_BACK = "moveToBack";
    public final static String MOVE_TO_FRONT = "moveToFront";
    public final static String BRING_FORWARD = "bringForward";
    public final static String SEND_BACKWARD = "sendBackward";

    public final static String LOAD = "load";
    public final static String FAST_LOAD = "fastLoad";
    public final static String LOADING = "loading";
    public final static String RELOAD = "reload";
    public final static String EDITABLE = "editable";

    public void setShowGrid(boolean showGrid) {
        setModelProperty(SHOW_GRID, showGrid);
    }

    public void setCurrentPage(DesignModel.Page page) {
        setModelProperty(CURRENT_PAGE, page);
    }

    public void setActiveTool(DesignModel.Tool tool) {
        setModelProperty(ACTIVE_TOOL, tool);
    }

    public void setTopHorizontal(Integer topHorizontal) {
        setModelProperty(TOP_HORIZONTAL, topHorizontal);
    }

    public void setMiddleHorizontal(Integer middleHorizontal) {
        setModelProperty(MIDDLE_HORIZONTAL, middleHorizontal);
    }

    public void setBottomHorizontal(Integer bottomHorizontal) {
        setModelProperty(BOTTOM_HORIZONTAL, bottomHorizontal);
    }

    public void setLeftVertical(Integer leftVertical) {
        setModelProperty(LEFT_VERTICAL, leftVertical);
    }

    public void setMiddleVertical(Integer middleVertical) {
        setModelProperty(MIDDLE_VERTICAL, middleVertical);
    }

    public void setRightVertical(Integer rightVertical) {
        setModelProperty(RIGHT_VERTICAL, rightVertical);
    }

    /**
     * The context is passed to the models as is.
     */
    public void addSelectedItem(SelectedItemControllerContext context) {
        setModelProperty(SELECTED_ITEM, context);
    }

    public void setSelectedItem(ItemController controller) {
        // Wraps a single controller in a context with both boolean flags false, then uses the same
        // path as addSelectedItem.
        addSelectedItem(new SelectedItemControllerContext(controller, false, false));
    }

    public void addItem(ItemController controller) {
        // Item operations pass the ItemController itself as the property value, not the item
        // model.
        setModelProperty(ITEM_ADDED, controller);
    }

    public void deleteItem(ItemController controller) {
        setModelProperty(ITEM_DELETED, controller);
    }

    public void moveToBack(ItemController controller) {
        setModelProperty(MOVE_TO_BACK, controller);
    }

    public void moveToFront(ItemController controller) {
        setModelProperty(MOVE_TO_FRONT, controller);
    }

    public void bringForward(ItemController controller) {
        setModelProperty(BRING_FORWARD, controller);
    }

    public void sendBackward(ItemController controller) {
        setModelProperty(SEND_BACKWARD, controller);
    }

    public boolean isInDrawBounds(MouseEvent e) {
        // Only the first registered DesignPanel answers, even if others follow it in the queue; if
        // no DesignPanel is registered, the result is false.
        for (AbstractView view : registeredViews) {
            if (view instanceof DesignPanel designPanel) return designPanel.isInDrawBounds(e);
        }
        return false;
    }

    public void load(JSONObject design) {
        // The whole JSON object becomes the property value, and nothing is parsed in this
        // controller.
        setModelProperty(LOAD, design);
    }

    public void fastLoad(JSONObject subDesign) {
        setModelProperty(FAST_LOAD, subDesign);
    }

    public void setEditable(boolean editable) {
        setModelProperty(EDITABLE, editable);
    }

    public DesignModel getDesignModel() {
        // Casts the head of the model queue. It throws IllegalStateException when no model is
        // registered and ClassCastException when the first model is not a DesignModel.
        return (DesignModel) getFirstModel();
    }

    public void reloadUndoRedoHistory() {
        // The value true is only a trigger; the property name says what is requested.
        setModelProperty(UNDO_REDO_HISTORY, true);
    }
}
