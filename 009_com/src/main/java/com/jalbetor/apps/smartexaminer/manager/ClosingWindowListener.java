package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClosingWindowListener extends WindowAdapter {
   private ActivationDialog owner;

   ClosingWindowListener(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * Runs completeActivation when the user asks to close the activation window.
    */
   public final void windowClosing(WindowEvent event) {
      this.owner.completeActivation();
   }
}
