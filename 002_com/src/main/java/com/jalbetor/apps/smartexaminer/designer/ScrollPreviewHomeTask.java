/*
 * Resets the owner's preview scroll pane to its top by setting the vertical scroll bar value to
 * zero.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewHomeTask implements Runnable
{
  private FillBlankEditorPanel owner;

  ScrollPreviewHomeTask (final FillBlankEditorPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run ()
  {
    this.owner.previewScroll.getVerticalScrollBar ().setValue (0);
  }
}
