/*
 * Draws each paper as its toString text on one shared opaque label. Selected rows get the
 * selection colours and the rest get alternating stripes.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

@SuppressWarnings("serial")
final class PaperCellRenderer extends DefaultListCellRenderer {

	private JLabel label;


	@SuppressWarnings("unused")
	public PaperCellRenderer(PaperMapDialog dialog) {
		// One label is reused for every cell, so each call must set the text and both colours
		// again.
		this.label = new JLabel();
		this.label.setOpaque(true);
		this.label.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}


	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		this.label.setText(value.toString());

		if (isSelected) {
			this.label.setForeground(list.getSelectionForeground());
			this.label.setBackground(list.getSelectionBackground());
		} else {
			// Even rows use the list background and odd rows use AppContext.panelColor; for
			// example row 3 is striped.
			if (index % 2 == 0) {
				this.label.setForeground(list.getForeground());
				this.label.setBackground(list.getBackground());
			}

			else {
				this.label.setForeground(list.getForeground());
				this.label.setBackground(AppContext.panelColor);
			}
		}
		
		return this.label;
	}

}
