/*
 * Queued by showStoredPreview after the stored-field page is set; it moves the preview's vertical
 * scroll bar to the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewToTopAfterRender
implements Runnable {
    private MultipleChoiceEditor owner;

    ScrollPreviewToTopAfterRender(MultipleChoiceEditor multipleChoiceEditor) {
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final void run() {
        this.owner.previewScrollPane.getVerticalScrollBar().setValue(0);
    }
}
