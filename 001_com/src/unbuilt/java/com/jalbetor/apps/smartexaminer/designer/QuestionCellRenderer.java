/*
 * Renders list entries as plain text: the Exam as "Exam Description", and anything else by
 * toString.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

final class QuestionCellRenderer extends DefaultListCellRenderer {

	QuestionCellRenderer(PreviewWizardPage pageParent, ExamBuilderDialog dialogParent) {
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value,
														int index, boolean isSelected, boolean cellHasFocus) {

		if (value instanceof Exam) {
			setText("Exam Description");
		} else
			setText(value.toString());

		// Colours come from a fresh JList's defaults on each call, not from the list being
		// rendered, so selected and unselected rows use the look-and-feel defaults.
		JList dummy = new JList();
		if (isSelected) {
			setForeground(dummy.getSelectionForeground());
			setBackground(dummy.getSelectionBackground());
		} else {
			setForeground(dummy.getForeground());
			setBackground(dummy.getBackground());
		}

		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		return this;
	}
}
