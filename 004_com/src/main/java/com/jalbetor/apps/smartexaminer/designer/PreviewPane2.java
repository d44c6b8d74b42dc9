/*
 * HTML preview pane whose preferred width follows its parent's current width, so content fits the
 * scroll viewport instead of widening it. Its minimum height is 20 pixels.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Dimension;

import javax.swing.JEditorPane;

final class PreviewPane2 extends JEditorPane {
	private PreviewPage page;
	private ExamBuilderDialog dialog;

	PreviewPane2(PreviewPage page, String contentType, String text, ExamBuilderDialog dialog){
		super(contentType, text);
		this.page = page;
		this.dialog = dialog;
	}
	
	public final Dimension getPreferredSize(){
		Dimension size = getParent().getSize();
		
		return new Dimension(size.width, super.getPreferredSize().height);
	}
	
	public final Dimension getMinimumSize(){
		return new Dimension(getPreferredSize().width, 20);
	}
}
