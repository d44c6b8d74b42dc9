package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxToggleListener implements ActionListener {
   private ActivationDialog owner;

   CheckboxToggleListener(ActivationDialog dialog) {
      this.owner = dialog;
   }

   /**
    * The activate button stays enabled only while the terms box is checked.
    */
   public final void actionPerformed(ActionEvent event) {
      if (this.owner.termsCheckBox.isSelected()) {
         this.owner.registerActivateButton.setEnabled(true);
      } else {
         this.owner.registerActivateButton.setEnabled(false);
      }

   }
}
