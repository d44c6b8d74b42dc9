package com.jalbetor.apps.smartexaminer.designer;

/*
 * Starts editing the last (newly added) entry of the OtherAnswersEditor
 * table and focuses its edit field.
 */
final class EditNewEntryTask implements Runnable {
    // The controller to be manipulated
    private OtherAnswersEditor controller;

    /*
     * Creates a new instance of this class with the given controller 
     * to be updated.
     */
    EditNewEntryTask(OtherAnswersEditor controller) {
        this.controller = controller;
    }

    /*
     * Task executor for this class. Schedules edit mode on new entry.
     */
    @Override
    public final void run() {
        // Edits the text column of the last row. With an empty list the index is -1 and editCellAt
        // returns false.
        controller.table.editCellAt(controller.questionData.getOtherAnswers().size() - 1, 1);
        controller.editField.requestFocus();
        // Both calls move keyboard focus into the edit field so typing goes straight into the new
        // entry.
        controller.editField.grabFocus();
    }
}
