package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

    private QuestionEditorPanel owner;


    TabChangeListener (QuestionEditorPanel editorPanel) {
        this.owner = editorPanel;
    }


    /**
     * Acts only on entering tab 1. The pull comes first because the render takes the canvas
     * payload from the question. Leaving tab 1 changes nothing.
     */
    @Override
    public final void stateChanged (ChangeEvent e) {
        if (this.owner.tabs.getSelectedIndex() == 1) {

            this.owner.pullEditorContent(this.owner.question);
            this.owner.renderFromEditors(this.owner.question);

        }
    }

}
