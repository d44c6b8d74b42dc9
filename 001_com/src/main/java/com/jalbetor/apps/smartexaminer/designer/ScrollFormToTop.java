/*
 * Queued by showQuestion when the form tab is showing; it moves the form's vertical scroll bar to
 * the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollFormToTop
implements Runnable {
    private MultipleChoiceEditor owner;

    ScrollFormToTop(MultipleChoiceEditor multipleChoiceEditor) {
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final void run() {
        this.owner.formScrollPane.getVerticalScrollBar().setValue(0);
    }
}
