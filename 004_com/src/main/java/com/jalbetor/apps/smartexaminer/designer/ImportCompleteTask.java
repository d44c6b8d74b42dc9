/*
 * Refreshes the paper in the frame's right panel model; QuestionImportTask queues it after an
 * import.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ImportCompleteTask implements Runnable {
   private QuestionImportTask task;

   ImportCompleteTask(QuestionImportTask task) {
      this.task = task;
   }

   public final void run() {
      AppState.frame.getRightPanelModel().refreshPaper();
   }
}
