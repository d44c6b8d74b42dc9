/*
 * Queued by showQuestion when the preview tab is showing; it moves the preview's vertical scroll
 * bar to the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewToTop2
implements Runnable {
    private MultipleChoiceEditor owner;

    ScrollPreviewToTop2(MultipleChoiceEditor multipleChoiceEditor) {
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final void run() {
        this.owner.previewScrollPane.getVerticalScrollBar().setValue(0);
    }
}
