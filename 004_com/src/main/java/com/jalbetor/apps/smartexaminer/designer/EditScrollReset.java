/*
 * Runnable that scrolls the owning essay panel's edit view back to the top; setQuestion queues it
 * with invokeLater.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class EditScrollReset implements Runnable {
   private EssayEditorPanel owner;

   EditScrollReset(EssayEditorPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.editScroll.getVerticalScrollBar().setValue(0);
   }
}
