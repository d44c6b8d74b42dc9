/*
 * Queued by showEditorPreview after the editor-based page is set; it moves the preview's vertical
 * scroll bar to the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewToTopAfterSet
implements Runnable {
    private MultipleChoiceEditor owner;

    ScrollPreviewToTopAfterSet(MultipleChoiceEditor multipleChoiceEditor) {
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final void run() {
        this.owner.previewScrollPane.getVerticalScrollBar().setValue(0);
    }
}
