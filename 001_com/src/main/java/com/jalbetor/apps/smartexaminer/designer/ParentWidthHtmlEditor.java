/*
 * An HTML editor pane sized to the full current width of its parent and to the height its content
 * prefers. Its maximum equals its preferred size and its minimum height is 20 pixels, so it never
 * grows taller than its content. getParent must be non-null whenever a size is queried.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

final class ParentWidthHtmlEditor extends HTMLEditorPane
{
  private FillBlankEditorPanel owner;

  ParentWidthHtmlEditor (final FillBlankEditorPanel owner, final UIWeight model)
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
    return new Dimension (this.getPreferredSize ().width, 20);
  }

  @Override
  public final Dimension getMaximumSize ()
  {
    return this.getPreferredSize ();
  }
}
