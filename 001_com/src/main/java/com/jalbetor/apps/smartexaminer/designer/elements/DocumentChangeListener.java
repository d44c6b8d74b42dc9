/*
 * Forwards every Swing document event, whether an insert, a removal or an attribute change, to the
 * target TextElement's onDocumentChange, so the element reacts the same way to any edit.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentChangeListener implements DocumentListener {

	private TextElement target;
	
	DocumentChangeListener(TextElement target) {
		this.target = target;
	}
	
	@Override
	public final void removeUpdate(DocumentEvent event) {
		target.onDocumentChange();
		
	}

	
	@Override
	public final void insertUpdate(DocumentEvent event) {
		target.onDocumentChange();
		
	}

	@Override
	public final void changedUpdate(DocumentEvent event) {
		target.onDocumentChange();
		
	}

}
