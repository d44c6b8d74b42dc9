/*
 * Queued last by showQuestion; it revalidates and repaints the editor's form panel after the
 * content and visibility changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateFormPanel
implements Runnable {
    private MultipleChoiceEditor owner;

    RevalidateFormPanel(MultipleChoiceEditor multipleChoiceEditor) {
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final void run() {
        this.owner.formPanel.revalidate();
        this.owner.formPanel.repaint();
    }
}
