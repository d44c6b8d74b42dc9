/*
 * A JEditorPane built from a content type and text. It reports its parent's width as its preferred
 * width, keeps its own content height, and has a minimum height of 20 pixels. Maximum size is left
 * to JEditorPane.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

final class ParentWidthEditorPane extends JEditorPane
{
  private JPanel owner;

  ParentWidthEditorPane (final JPanel owner, final String type, final String text)
  {
    super (type, text);
    this.owner = owner;
  }

  @Override
  public final Dimension getPreferredSize ()
  {
    final int width = this.getParent ().getWidth ();
    final int height = super.getPreferredSize ().height;
    return new Dimension (width, height);
  }

  @Override
  public final Dimension getMinimumSize ()
  {
    return new Dimension (this.getPreferredSize ().width, 20);
  }
}
