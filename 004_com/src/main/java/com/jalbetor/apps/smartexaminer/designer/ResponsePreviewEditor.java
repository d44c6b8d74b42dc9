/*
 * Rich-text response box for the essay preview, as wide as its parent less
 * EssayEditorPanel.getPanelMargin(), which is 0, and as tall as its own preferred height; maximum
 * equals preferred and minimum height is 20.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class ResponsePreviewEditor extends HTMLEditorPane {
   private EssayEditorPanel owner;

   ResponsePreviewEditor(EssayEditorPanel owner, UIWeight uiMode, boolean floatableToolBar, String ... actions) {
      super(uiMode, floatableToolBar, actions);
      this.owner = owner;
   }

   public final Dimension getPreferredSize() {
      // The width is read from getParent() on every size query, so the editor must be inside a
      // container before it is sized.
      return new Dimension(this.getParent().getWidth() - EssayEditorPanel.getPanelMargin(), super.getPreferredSize().height);
   }

   public final Dimension getMinimumSize() {
      return new Dimension(this.getPreferredSize().width, 20);
   }

   public final Dimension getMaximumSize() {
      return this.getPreferredSize();
   }
}
