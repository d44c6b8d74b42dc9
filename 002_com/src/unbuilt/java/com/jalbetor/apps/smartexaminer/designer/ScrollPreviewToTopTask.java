package com.jalbetor.apps.smartexaminer.designer;

final class ScrollPreviewToTopTask implements Runnable
{
  private DesignerPanel owner;

  ScrollPreviewToTopTask (final DesignerPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run ()
  {
    // Sets the preview scroll bar to 0, the top of its content.
    this.owner.previewScroll.getVerticalScrollBar ().setValue (0);
  }
}
