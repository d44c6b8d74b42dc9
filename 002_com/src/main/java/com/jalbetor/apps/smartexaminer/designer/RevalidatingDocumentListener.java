/*
 * Re-lays out an HTML editor pane after any document change. Inserts, removals and attribute
 * changes each queue a RevalidateEditorTask through SwingUtilities.invokeLater instead of
 * revalidating inside the listener. The layout work therefore runs on the event thread after the
 * document notification has finished.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

public final class RevalidatingDocumentListener implements DocumentListener
{
  HTMLEditorPane editor;

  public RevalidatingDocumentListener (final HTMLEditorPane editor)
  {
    this.editor = editor;
  }

  @Override
  public final void changedUpdate (final DocumentEvent event)
  {
    this.scheduleRevalidate ();
  }

  @Override
  public final void insertUpdate (final DocumentEvent event)
  {
    this.scheduleRevalidate ();
  }

  @Override
  public final void removeUpdate (final DocumentEvent event)
  {
    this.scheduleRevalidate ();
  }

  private void scheduleRevalidate ()
  {
    SwingUtilities.invokeLater (new RevalidateEditorTask (this));
  }
}
