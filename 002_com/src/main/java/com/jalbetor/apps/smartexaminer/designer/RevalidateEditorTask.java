/*
 * Revalidates and repaints the editor held by the given listener. The listener's editor field is
 * read when the task runs, not when it is created.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateEditorTask implements Runnable
{
  private RevalidatingDocumentListener listener;

  RevalidateEditorTask (final RevalidatingDocumentListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run ()
  {
    this.listener.editor.revalidate ();
    this.listener.editor.repaint ();
  }
}
