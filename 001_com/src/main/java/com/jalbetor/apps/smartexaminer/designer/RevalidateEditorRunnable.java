/*
 * Queued by RevalidateOnChangeListener after a document change; it revalidates and then repaints
 * that listener's editor so its size follows the new content.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateEditorRunnable
implements Runnable {
    private RevalidateOnChangeListener listener;

    RevalidateEditorRunnable(RevalidateOnChangeListener revalidateOnChangeListener) {
        this.listener = revalidateOnChangeListener;
    }

    @Override
    public final void run() {
        this.listener.editor.revalidate();
        this.listener.editor.repaint();
    }
}
