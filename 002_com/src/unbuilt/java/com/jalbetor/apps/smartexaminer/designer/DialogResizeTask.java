/*
 * Holds the text-file wizard dialog that the widen and restore tasks act on, and from a background
 * thread schedules both on the event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

final class DialogResizeTask implements Runnable {
   final TextFileExamDialog dialog;

   DialogResizeTask(TextFileExamDialog dialog) {
      this.dialog = dialog;
   }

   // 延遲後微調對話框大小，促使版面重新配置
   @Override
   public final void run() {
      // An interrupt just ends the wait early.
      try {
         Thread.sleep(500L);
      } catch (Exception e) {
      }

      // invokeLater runs tasks in the order queued, so the dialog is briefly 705 wide and ends at
      // 700 by 500.
      SwingUtilities.invokeLater(new DialogWidenTask(this));
      SwingUtilities.invokeLater(new DialogRestoreSizeTask(this));
   }
}
