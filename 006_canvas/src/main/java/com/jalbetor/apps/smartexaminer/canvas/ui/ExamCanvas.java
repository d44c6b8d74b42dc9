package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;

/**
 * Base canvas for exam functionality, to be extended by the front-end.
 */
public abstract class ExamCanvas extends AbstractCanvas {
    
    /**
     * Passes the controller to AbstractCanvas and adds no behaviour of its own.
     */
    public ExamCanvas(DesignController controller) {
        super(controller);
    }
    
}
