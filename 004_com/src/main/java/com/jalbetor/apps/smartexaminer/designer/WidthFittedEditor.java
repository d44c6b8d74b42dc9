/*
 * Rich-text editor sized to its parent's width minus QuestionEditorPanel.getPanelMargin() and its
 * own preferred height; maximum equals preferred and minimum height is 20, so a 500-pixel parent
 * with a margin of 10 gives width 490.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class WidthFittedEditor extends HTMLEditorPane {
   private QuestionEditorPanel owner;

   WidthFittedEditor(QuestionEditorPanel owner, UIWeight uiMode) {
      super(uiMode);
      this.owner = owner;
   }

   public final Dimension getPreferredSize() {
      return new Dimension(this.getParent().getWidth() - QuestionEditorPanel.getPanelMargin(), super.getPreferredSize().height);
   }

   public final Dimension getMinimumSize() {
      return new Dimension(this.getPreferredSize().width, 20);
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }
}
