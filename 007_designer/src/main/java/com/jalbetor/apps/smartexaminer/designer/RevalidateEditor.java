/*
 * Runnable that revalidates and repaints the editor held by the given EditorChangeListener2, which
 * queues it after each document change.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RevalidateEditor implements Runnable {
	private EditorChangeListener2 listener;
	
	RevalidateEditor(EditorChangeListener2 changeListener) {
		this.listener = changeListener;
	}
	
	@Override
	public final void run() {
		listener.editor.revalidate();
		listener.editor.repaint();
	}
};
