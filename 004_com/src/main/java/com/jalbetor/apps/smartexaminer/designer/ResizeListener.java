/*
 * Receives resize drags on the design area. For vertical or both-direction drags it stores the new
 * height in designAreaHeight and lays the panel out again.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.event.MouseEvent;

final class ResizeListener implements ResizeObserver {

    private QuestionEditorPanel owner;

    ResizeListener (QuestionEditorPanel qep) {
        this.owner = qep;
    }

    @Override
    public final void onResize(MouseEvent event, int resizeMode) {

        // Horizontal-only drags leave designAreaHeight unchanged, since the design area's width
        // comes from its parent.
        if (resizeMode == ResizeDirection.BOTH || resizeMode == ResizeDirection.VERTICAL) {

            Component component = event.getComponent();
            this.owner.designAreaHeight = component.getHeight();

            this.owner.designArea.revalidate();
            this.owner.designArea.repaint();

            this.owner.revalidate();
            this.owner.repaint();

        }
    }


}
