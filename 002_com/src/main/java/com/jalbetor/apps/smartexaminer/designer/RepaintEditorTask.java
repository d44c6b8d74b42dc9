/*
 * Runnable queued by EditorChangeListener that revalidates and then repaints the editor held in
 * that listener's package-visible field.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class RepaintEditorTask implements Runnable {

	private EditorChangeListener listener;

	RepaintEditorTask(EditorChangeListener editorChangeListener) {
		listener = editorChangeListener;
	}

	@Override
	public final void run() {
		listener.editor.revalidate();
		listener.editor.repaint();
	}

}
