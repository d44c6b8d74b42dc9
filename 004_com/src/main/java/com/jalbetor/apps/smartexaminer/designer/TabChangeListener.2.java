package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
   private EssayEditorPanel owner;

   TabChangeListener(EssayEditorPanel owner) {
      this.owner = owner;
   }

   /**
    * Switching to the preview tab copies editor text into the question and then renders it, in
    * that order. Switching to the edit tab does nothing.
    */
   public final void stateChanged(ChangeEvent event) {
      if(this.owner.tabs.getSelectedIndex() == 1) {
         this.owner.pullEditorContent(this.owner.question);
         this.owner.renderFromEditors(this.owner.question);
      }

   }
}
