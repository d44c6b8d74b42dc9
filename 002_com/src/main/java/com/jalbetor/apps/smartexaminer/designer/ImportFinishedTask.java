/*
 * Refreshes the paper in the main frame's right panel; the import task queues it on the event
 * thread once an import ends.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ImportFinishedTask implements Runnable {
   ImportFinishedTask(JsonQuestionImportTask task) {
   }

   @Override
   public final void run() {
      AppState.frame.getRightPanelModel().refreshPaper();
   }
}
