package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyTextSyncListener extends KeyAdapter {
   private ActivationDialog owner;

   KeyTextSyncListener(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * Copies the plain field into the masked one after each key, so both hold the same text when
    * they are swapped.
    */
   public final void keyReleased(KeyEvent event) {
      this.owner.registerMaskedPasswordField.setText(this.owner.registerPasswordField.getText());
   }
}
