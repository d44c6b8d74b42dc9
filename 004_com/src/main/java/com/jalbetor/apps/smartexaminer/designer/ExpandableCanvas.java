/*
 * Edit-tab canvas that, when expanded, copies its question, payload and undo history into a
 * DialogCanvas shown in an ApplicationDialog, then copies the dialog's payload and history back.
 * The copy-back after showDialog captures the dialog's edits only if showDialog returns once the
 * dialog is closed.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.canvas.UndoRedoManager.UndoRedoHistoryContext;
import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationDialog;
import com.jalbetor.apps.smartexaminer.canvas.ui.ApplicationPanel;

final class ExpandableCanvas extends DragAndDropDesignIntegrator {

    final QuestionEditorPanel owner;

    ExpandableCanvas (QuestionEditorPanel qep) {
        this.owner = qep;
    }

    public final void onExpand () {

        DragAndDropDesignIntegrator dialogCanvas = new DialogCanvas(this);

        dialogCanvas.designQuestion = this.owner.expandCanvas.designQuestion;

        ApplicationPanel canvasPanel = new ApplicationPanel(dialogCanvas);
        canvasPanel.showCollapseButton();

        UndoRedoHistoryContext history = this.owner.expandCanvas.getUndoRedoHistory();

        // pass in the same data
        dialogCanvas.loadDesign(this.owner.expandCanvas.getProjectPayload(), true);
        dialogCanvas.setUndoRedoHistory(history);

        this.owner.expandDialog = new ApplicationDialog(AppState.frame, canvasPanel);
        this.owner.expandDialog.showDialog();

        // pull back the same data
        UndoRedoHistoryContext dialogHistory = dialogCanvas.getUndoRedoHistory();

        this.owner.expandCanvas.loadDesign(dialogCanvas.getProjectPayload(), true);
        this.owner.expandCanvas.setUndoRedoHistory(dialogHistory);

        // Cleared here as well as in DialogCanvas.onCollapse, so the owner holds no dialog once
        // expansion ends.
        this.owner.expandDialog = null;

    }

}
