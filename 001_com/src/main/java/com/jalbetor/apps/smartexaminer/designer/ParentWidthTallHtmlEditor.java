/*
 * An HTML editor pane as wide as its parent, with its own preferred height and a minimum height of
 * 70 pixels. Maximum size is not overridden, so the pane can grow beyond its content height in
 * stretching layouts.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class ParentWidthTallHtmlEditor extends HTMLEditorPane
{
  private FillBlankEditorPanel owner;

  ParentWidthTallHtmlEditor (final FillBlankEditorPanel owner, final UIWeight model)
  {
    super (model);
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
    return new Dimension (this.getPreferredSize ().width, 70);
  }
}
