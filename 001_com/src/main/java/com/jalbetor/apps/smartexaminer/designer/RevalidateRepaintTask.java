/*
 * When run, revalidates and then repaints the owner's content panel, so its layout is recomputed
 * before it is redrawn.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateRepaintTask implements Runnable
{
  private FillBlankEditorPanel owner;

  RevalidateRepaintTask (final FillBlankEditorPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run ()
  {
    this.owner.contentPanel.revalidate ();
    this.owner.contentPanel.repaint ();
  }
}
