package com.jalbetor.apps.smartexaminer.designer;

/*
 * Scheduled task that scrolls the editor view back to the top.
 */
final class ScrollToTopTask implements Runnable {
    // The scrollable view to be manipulated
    private QuestionEditorPanel editor;

    /*
     * Creates a new instance of this class with the given scrollable 
     * container instance to be updated.
     */
    ScrollToTopTask(QuestionEditorPanel editor) {
        this.editor = editor;
    }

    /*
     * Task executor for this class. Scrolls text to top
     * of visible area.
     */
    @Override
    public final void run() {
        // Value 0 is the default minimum of the scroll bar's range, which puts the view back at
        // the top.
        editor.scrollPane.getVerticalScrollBar().setValue(0);
    }
}
