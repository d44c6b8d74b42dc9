/*
 * An HTML editor pane whose preferred width follows its parent's width, so text wraps to the
 * viewport while the height still follows the content.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class PreviewPane extends JEditorPane {

  PreviewPane(PreviewWizardPage pwp, String contentType, String text) {
    super(contentType, text);
  }

  @Override
  public final Dimension getPreferredSize() {
    // getParent() is dereferenced here, so the pane must already sit inside a container when its
    // size is asked for.
    return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
  }

  @Override
  public final Dimension getMinimumSize() {
    return new Dimension(getPreferredSize().width, 20);
  }
}
