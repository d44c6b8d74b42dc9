/*
 * Tab listener shared by three editor panels. Each constructor sets one owner, and stateChanged
 * checks the fill-in-the-blank owner first, then the essay owner, then the question owner. Only
 * selecting the preview tab at index 1 does anything; returning to the edit tab leaves the models
 * and editors as they are.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

    private QuestionEditorPanel owner;

    private EssayEditorPanel essayOwner;


    TabChangeListener (QuestionEditorPanel editorPanel) {
        this.owner = editorPanel;
    }

    TabChangeListener(EssayEditorPanel owner) {
        this.essayOwner = owner;
    }

    /**
     * Null unless the FillBlankEditorPanel constructor was used.
     */
    private FillBlankEditorPanel fillInBlankOwner;

    TabChangeListener(FillBlankEditorPanel owner) {
        this.fillInBlankOwner = owner;
    }


    @Override
    public final void stateChanged (ChangeEvent e) {
        if (this.fillInBlankOwner != null) {
            // The preview tab shows the live editor contents of the fill-in-the-blank question.
            if (this.fillInBlankOwner.tabs.getSelectedIndex() == 1) {
                this.fillInBlankOwner.buildPreviewHtml(this.fillInBlankOwner.question);
            }
            return;
        }
        if (this.essayOwner != null) {
            if(this.essayOwner.tabs.getSelectedIndex() == 1) {
                this.essayOwner.pullEditorContent(this.essayOwner.question);
                this.essayOwner.renderFromEditors(this.essayOwner.question);
            }
            return;
        }
        if (this.owner.tabs.getSelectedIndex() == 1) {

            // Pulled before rendering because renderFromEditors loads the preview canvas from
            // question.integratorPayload, which this call refreshes.
            this.owner.pullEditorContent(this.owner.question);
            this.owner.renderFromEditors(this.owner.question);

        }
    }

}
