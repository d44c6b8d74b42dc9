package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;

/**
 * Solution canvas extends the initial canvas to enable showing a set of draggable items that are to be
 * the solution for the given drag and drop question.
 */
public class DragAndDropQuestionSolutionCanvas extends DragAndDropQuestionInitialCanvas {

    /**
     * Behaves like the initial canvas but reads and writes SOLUTION page placements.
     */
    public DragAndDropQuestionSolutionCanvas(final DesignController appDesignController,
                                             final DesignController previewDesignController,
                                             final DragAndDropQuestionIntegratorController integratorController) {
        super(appDesignController, previewDesignController, integratorController);
        // Assigned after super() so this canvas uses the SOLUTION page.
        this.canvasPage = DesignModel.Page.SOLUTION;
    }
}
