/*
 * Turns changes to the design and its items into edit notifications for an Integrator, but only
 * after start() has been called. It registers itself as a view on the DesignController and on each
 * item controller the design reports. It keeps its item subscriptions in step with add, delete and
 * reload events. Change events that arrive while the design reports it is loading produce no edit
 * notification. Undo and redo notifications are passed on as edits through onUndoRedo.
 */
package com.jalbetor.apps.smartexaminer.canvas;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.integration.Integrator;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.beans.PropertyChangeEvent;

public class DesignChangeListener implements AbstractView {
    private final Integrator integrator;
    private final DesignModel designModel;
    private       boolean     isLoading, isListening;

    public DesignChangeListener(DesignController appDesignController, Integrator integrator) {
        this.integrator = integrator;
        appDesignController.addView(this);
        this.designModel = appDesignController.getDesignModel();
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof DesignModel) {
            // The loading event also falls through to the check below, so the event that ends a
            // load (false) fires one edit, while the one that starts it returns early.
            if (evt.getPropertyName().equals("loading")) {
                isLoading = (Boolean) evt.getNewValue();
            } else if (evt.getPropertyName().equals("itemAdded")) {
                ((ItemController) evt.getNewValue()).addView(this);
            } else if (evt.getPropertyName().equals("itemDeleted")) {
                ((ItemController) evt.getOldValue()).removeView(this);
            } else if (evt.getPropertyName().equals("selectedItem") || evt.getPropertyName().equals("activeTool") || evt.getPropertyName().equals("currentPage")) {
                // This return comes before the loading check, so these properties never produce an
                // edit in any state.
                return;  // These updates shouldn't trigger edit events.
            } else if (evt.getPropertyName().equals("reload")) {
                // Each item is removed before it is added, so an item that was already watched
                // does not get registered a second time.
                for (ItemController itemController : designModel.getItems()) {
                    itemController.removeView(this);
                    itemController.addView(this);
                }
            }
        }

        // Events from items, which are not DesignModel sources, skip the branches above and reach
        // this point directly.
        if (isLoading) {
            // Ignore changes while loading.
            return;
        }
        fireOnEdit();
    }

    public void start() {
        isListening = true;
    }

    /**
     * The signature matches Consumer<UndoRedoNotifyAction>. Only UNDO and REDO count as edits;
     * CLEAR, NEW_ACTION and UPDATE are ignored, because new actions already arrived here as model
     * changes.
     */
    public void onUndoRedo(UndoRedoManager.UndoRedoNotifyAction action) {
        if (action == UndoRedoManager.UndoRedoNotifyAction.UNDO || action == UndoRedoManager.UndoRedoNotifyAction.REDO) {
            fireOnEdit();
        }
    }

    public void fireOnEdit() {
        // Until start() sets isListening, every edit is dropped, including those raised through
        // onUndoRedo.
        if (!isListening) {
            return;
        }

        if (integrator != null) {
            integrator.onEdit();
        }
    }
}
