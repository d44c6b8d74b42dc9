/*
 * Starts editing the answer text of the last row, the one New Entry just added, and moves keyboard
 * focus into the editor field.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class EditCellTask implements Runnable {
    private EntryDialog owner;

    EditCellTask(EntryDialog owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.table.editCellAt(this.owner.entries.getOtherAnswers().size() - 1, 1);
        this.owner.editorField.requestFocus();
        this.owner.editorField.grabFocus();
    }
}
