package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Graphics;

import javax.swing.JLabel;

final class UnderlinedLabel extends JLabel {
   private ActivationDialog owner;

   UnderlinedLabel(ActivationDialog dialog, String text) {
      super(text);
      this.owner = dialog;
   }

   /**
    * The underline uses the label's foreground color and sits 2 px above the bottom edge.
    */
   public final void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      graphics.setColor(this.getForeground());
      graphics.drawLine(0, this.getHeight() - 2, this.getWidth(), this.getHeight() - 2);
   }
}
