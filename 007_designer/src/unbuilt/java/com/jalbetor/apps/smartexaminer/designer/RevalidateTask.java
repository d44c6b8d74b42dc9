package com.jalbetor.apps.smartexaminer.designer;

/*
 * Scheduled task that revalidates and repaints the listener's editor.
 */
final class RevalidateTask implements Runnable {
    // The listener controller
    private EditorChangeListener listener;

    /*
     * Creates a new instance of this class for the given listener.
     */
    RevalidateTask(EditorChangeListener listener) {
        this.listener = listener;
    }

    /*
     * Task executor for this class. Revalidates the editor.
     */
    @Override
    public final void run() {
        // revalidate() re-runs layout so size changes from the new content apply, and repaint()
        // then redraws it.
        listener.editor.revalidate();
        listener.editor.repaint();
    }
}
