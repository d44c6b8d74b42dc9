/*
 * Runnable that scrolls the essay panel's preview view to the top; setQuestion queues it when the
 * preview tab shows.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class PreviewScrollReset implements Runnable {
   private EssayEditorPanel owner;

   PreviewScrollReset(EssayEditorPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.previewScroll.getVerticalScrollBar().setValue(0);
   }
}
