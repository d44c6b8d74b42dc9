package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JButton;

final class UnderlinedButton extends JButton {
   private ActivationDialog owner;

   UnderlinedButton(ActivationDialog dialog, String text) {
      super(text);
      this.owner = dialog;
   }

   /**
    * Draws a blue line 2 px above the bottom across the full width. It is drawn after the normal
    * paint so it sits on top.
    */
   public final void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      graphics.setColor(Color.BLUE);
      graphics.drawLine(0, this.getHeight() - 2, this.getWidth(), this.getHeight() - 2);
   }
}
