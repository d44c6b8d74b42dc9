/*
 * Runnable that revalidates and repaints the essay panel's editor container; setQuestion queues it
 * last, after the editors are loaded.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class EditorRefresher implements Runnable {
   private EssayEditorPanel owner;

   EditorRefresher(EssayEditorPanel owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.editorContainer.revalidate();
      this.owner.editorContainer.repaint();
   }
}
