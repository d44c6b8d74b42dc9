/*
 * Runnable that scrolls the edit form to the top; setQuestion queues it when the edit tab is
 * showing.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollToTopTask implements Runnable {

    private QuestionEditorPanel owner;

    ScrollToTopTask (QuestionEditorPanel qep) {
        this.owner = qep;
    }

    @Override
    public final void run () {
        this.owner.editScroll.getVerticalScrollBar().setValue(0);
    }
}
