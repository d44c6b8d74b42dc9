/*
 * Panel whose preferred and maximum widths follow its parent's current width, while its heights
 * come from the normal JPanel calculation, so it spans the parent horizontally.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JPanel;

final class WidthMatchingPanel extends JPanel {
   private QuestionEditorPanel owner;

   WidthMatchingPanel(QuestionEditorPanel owner) {
      this.owner = owner;
   }

   public final Dimension getMaximumSize() {
      return new Dimension(this.getParent().getWidth(), super.getMaximumSize().height);
   }

   public final Dimension getPreferredSize() {
      return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
   }
}
