package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;

/**
 * Preview canvas extends the initial canvas for the page the examinee works on; only draggable
 * items respond to the mouse.
 */
public class DragAndDropQuestionPreviewCanvas extends DragAndDropQuestionInitialCanvas {

    public DragAndDropQuestionPreviewCanvas(final DesignController appDesignController,
                                            final DesignController previewDesignController,
                                            final DragAndDropQuestionIntegratorController integratorController) {
        super(appDesignController, previewDesignController, integratorController);
        // The page is assigned after super() returns, so this canvas works on PREVIEW state.
        this.canvasPage = DesignModel.Page.PREVIEW;
    }

    @Override
    protected void reloadDroppableChildren() {
        // Outside exam mode, the preview placements are reset and reloaded through the controller.
        // In exam mode, the initial canvas behaviour is used.
        if (!integratorModel.isOnExamMode()) {
            this.integratorController.resetAndReloadDroppableChildrenFor(this.canvasPage);
        } else {
            super.reloadDroppableChildren();
        }
    }

    /**
     * Paints the border only for draggable items.
     *
     * @param itemView    the item displayed
     * @param shouldPaint a flag to require painting
     */
    @Override
    public void paintItemViewBorder(final ItemView itemView, final boolean shouldPaint) {
        // Non-draggable items get no border at all.
        if (isDraggable(itemView)) {
            super.paintItemViewBorder(itemView, shouldPaint);
        }
    }

    @Override
    protected void onAddItem(ItemController itemController, ItemView itemView) {
        super.onAddItem(itemController, itemView);
        final DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext = integratorModel.getItemContext(itemController.getItem().getFullId());
        // Only items with a known non-draggable context lose the mouse listener. Items with no
        // context keep it.
        if ((itemContext != null) && !itemContext.isDraggable()) {
            itemView.removeMouseListener();
        }
    }
}
