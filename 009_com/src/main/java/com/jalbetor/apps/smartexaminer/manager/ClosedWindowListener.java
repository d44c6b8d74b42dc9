package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Listener that deliberately does nothing when the PartitionDialog closes.
 */
final class ClosedWindowListener extends WindowAdapter {
   private PartitionDialog owner;

   ClosedWindowListener(PartitionDialog dialog) {
      this.owner = dialog;
   }

   public final void windowClosed(WindowEvent event) {
   }
}
