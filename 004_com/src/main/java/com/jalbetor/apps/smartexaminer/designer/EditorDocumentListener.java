package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/**
 * Simple listener that repaints the editor whenever its document changes
 */
public final class EditorDocumentListener implements DocumentListener
{
	/**
	 * Constructor for this listener
	 * 
	 * @param editor the editor to repaint
	 */
	public EditorDocumentListener(HTMLEditorPane editor)
	{
		this.editor = editor;
	}
	
	/** The underlying editor object */
	HTMLEditorPane editor;
	
  @Override
  public final void changedUpdate(DocumentEvent e)
  {
  	scheduleRepaint();
  }
	
  @Override
  public final void insertUpdate(DocumentEvent e)
  {
  	scheduleRepaint();
  }
	
  @Override
  public final void removeUpdate(DocumentEvent e)
  {
  	scheduleRepaint();
  }
	
	/**
	 * Insert, removal and attribute changes are handled alike. Deferring lets the document finish
	 * changing first, and each event queues its own task.
	 */
	private void scheduleRepaint() 
	{
		/* The repaint of the editor occurs on the event dispatch thread */
		SwingUtilities.invokeLater(new RepaintTask(this));
	}
}
