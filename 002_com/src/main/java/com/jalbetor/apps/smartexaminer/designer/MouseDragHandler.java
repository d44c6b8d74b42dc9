/*
 * Mouse handler for the designer that does nothing on the first callback. On each update it copies
 * the event component's height into the designer's designWidth. On release it queues a
 * RevalidateTask, so layout and repaint run after the current event has been handled.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

final class MouseDragHandler implements MouseHandler {
    final ExamDesignerPanel panel;

    MouseDragHandler(ExamDesignerPanel examPanel) {
        this.panel = examPanel;
    }

    @Override
    public final void onMouseEvent(MouseEvent event, ArrayList elements, MouseEventPhase phase) {
    }

    @Override
    public final void onMouseEventUpdate(MouseEvent event, ArrayList elements, MouseEventPhase phase) {
        Component component = event.getComponent();
        this.panel.designWidth = component.getHeight();
        if (phase == MouseEventPhase.RELEASED) {
            SwingUtilities.invokeLater(new RevalidateTask(this));
        }
    }
}
