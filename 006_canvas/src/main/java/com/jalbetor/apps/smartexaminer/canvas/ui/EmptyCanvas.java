package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;

/**
 * Placeholder canvas that does nothing with its items; used for the initial,
 * solution and preview canvases when only the design canvas is supported.
 */
public class EmptyCanvas extends AbstractCanvas {
    
    /**
     * Only the controller is passed on. The three hooks below do nothing, so this canvas never
     * adds, removes or enables item views.
     */
    public EmptyCanvas(DesignController controller) {
        super(controller);
    }
    
    // <editor-fold defaultstate="collapsed" desc="abstract method implementations from AbstractCanvas">
    @Override
    protected void onAddItem(ItemController itemController, ItemView itemView) {
        // none
    }
    
    @Override
    protected void onRemoveItem(ItemController itemController, ItemView itemView) {
        // none
    }
    @Override
    protected void setEnableItemViews(boolean enable) {
        // none
    }
    // </editor-fold>
    
}
