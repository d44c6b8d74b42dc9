/*
 * Sets the dialog of the shared resize task to 705 by 500, five pixels wider than the size the
 * restore task sets next, then revalidates and repaints it.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class DialogWidenTask implements Runnable {
   private DialogResizeTask task;

   DialogWidenTask(DialogResizeTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.dialog.setSize(705, 500);
      this.task.dialog.revalidate();
      this.task.dialog.repaint();
   }
}
