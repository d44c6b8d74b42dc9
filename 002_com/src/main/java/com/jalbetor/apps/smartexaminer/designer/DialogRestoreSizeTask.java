/*
 * Sets the dialog of the shared resize task back to 700 by 500, then revalidates and repaints it
 * so the layout is recomputed.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DialogRestoreSizeTask implements Runnable {
   private DialogResizeTask task;

   DialogRestoreSizeTask(DialogResizeTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.dialog.setSize(700, 500);
      this.task.dialog.revalidate();
      this.task.dialog.repaint();
   }
}
