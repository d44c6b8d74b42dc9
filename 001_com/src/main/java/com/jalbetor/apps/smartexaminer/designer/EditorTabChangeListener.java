/*
 * Commits the current multiple-choice question and refreshes its preview each time the editor's
 * tabs change to the second tab.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class EditorTabChangeListener
implements ChangeListener {
    private MultipleChoiceEditor owner;

    EditorTabChangeListener(MultipleChoiceEditor multipleChoiceEditor) {
        this.owner = multipleChoiceEditor;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // Only selecting index 1 acts; moving to index 0 does nothing. commitEdits runs first, so
        // the question holds the editor text before the preview is built.
        if (this.owner.tabs.getSelectedIndex() == 1) {
            this.owner.commitEdits(this.owner.question);
            this.owner.showEditorPreview(this.owner.question);
        }
    }
}
