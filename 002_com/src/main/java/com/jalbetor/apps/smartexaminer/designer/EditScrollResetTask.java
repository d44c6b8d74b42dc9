/*
 * Runnable queued after a multiple-select viewer shows its stored preview; when it runs, it
 * scrolls that viewer's preview pane to the top.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class EditScrollResetTask implements Runnable
{
    private MultipleSelectViewer owner;

    EditScrollResetTask(final MultipleSelectViewer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.previewScrollPane.getVerticalScrollBar().setValue(0);
    }
}
