/*
 * Labels list cells: the Exam entry reads Exam Description and other entries use toString. Cells
 * are colored like a default JList and padded by a small empty border.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class QuestionCellRenderer extends DefaultListCellRenderer {
	private PreviewPage page;
	private ExamBuilderDialog dialog;
	
	QuestionCellRenderer(PreviewPage page, ExamBuilderDialog dialog){
		this.page = page;
		this.dialog = dialog;
	}
			
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if(value instanceof Exam){
			this.setText("Exam Description");
		}else{
			this.setText(value.toString());
		}
		// A fresh JList on each call supplies the look-and-feel's default normal and selection
		// colors, rather than those of the list passed in.
		JList temp = new JList();
		
		if(isSelected){
			this.setForeground(temp.getSelectionForeground());
			this.setBackground(temp.getSelectionBackground());
		}else{
			this.setForeground(temp.getForeground());
			this.setBackground(temp.getBackground());
		}
		this.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		return this;
	}

}
