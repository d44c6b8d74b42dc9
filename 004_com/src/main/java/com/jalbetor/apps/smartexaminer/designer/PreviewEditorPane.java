/*
 * Read-only essay preview pane as wide as the preview scroll pane less 30 pixels, or its content
 * if wider; maximum equals preferred, and minimum height is 20.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class PreviewEditorPane extends JEditorPane {
   private EssayEditorPanel owner;

   PreviewEditorPane(EssayEditorPanel owner, String contentType, String text) {
      super(contentType, text);
      this.owner = owner;
   }

   public final Dimension getMinimumSize() {
      return new Dimension(this.getPreferredSize().width, 20);
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }

   public final Dimension getPreferredSize() {
      // For example, a 630-pixel scroll pane and 400-pixel content give width 600.
      int width = Math.max(this.owner.previewScroll.getWidth() - 30, super.getPreferredSize().width);
      return new Dimension(width, super.getPreferredSize().height);
   }
}
