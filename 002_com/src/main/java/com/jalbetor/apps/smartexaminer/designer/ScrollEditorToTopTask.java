/*
 * When run, scrolls the owner's editor scroll pane back to the top by setting its vertical bar to
 * zero.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class ScrollEditorToTopTask implements Runnable
{
  private FillBlankEditorPanel owner;

  ScrollEditorToTopTask (final FillBlankEditorPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run ()
  {
    this.owner.editorScroll.getVerticalScrollBar ().setValue (0);
  }
}
