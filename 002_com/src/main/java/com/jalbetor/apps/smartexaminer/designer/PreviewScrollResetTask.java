/*
 * Runnable queued after a multiple-select viewer shows its editor preview; when it runs, it
 * scrolls the preview pane to the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class PreviewScrollResetTask implements Runnable
{
    private MultipleSelectViewer owner;

    PreviewScrollResetTask(final MultipleSelectViewer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.previewScrollPane.getVerticalScrollBar().setValue(0);
    }
}
