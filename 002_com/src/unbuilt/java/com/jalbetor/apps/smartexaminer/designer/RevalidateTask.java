package com.jalbetor.apps.smartexaminer.designer;

/**
 * Runnable that revalidates and then repaints the designer panel held by its drag handler.
 * MouseDragHandler queues it with invokeLater.
 */
final class RevalidateTask implements Runnable {
    private MouseDragHandler listener;

    RevalidateTask(MouseDragHandler dragListener) {

        this.listener = dragListener;
    }

    @Override
    public final void run() {
        this.listener.panel.revalidate();
        this.listener.panel.repaint();
    }
}
