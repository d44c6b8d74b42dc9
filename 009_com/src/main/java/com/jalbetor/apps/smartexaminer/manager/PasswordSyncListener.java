package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class PasswordSyncListener extends KeyAdapter {
   private ActivationDialog owner;

   PasswordSyncListener(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * Copies the masked field into the plain one after each key, so both hold the same text when
    * they are swapped.
    */
   public final void keyReleased(KeyEvent event) {
      this.owner.registerPasswordField.setText(new String(this.owner.registerMaskedPasswordField.getPassword()));
   }
}
