/*
 * Draws each tree row as one shared panel, with a check box on the left and a label filling the
 * rest. Swing reuses this panel for every row it paints. Each call sets the panel colours from the
 * selection state and picks an icon by the type of the node's user object. It then enables or
 * disables the check box from the owning dialog's flags and the item's enabled state. Finally it
 * copies the item's selected flag into the box and the object's text into the label.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class DesignTreeCellRenderer extends DefaultTreeCellRenderer {
	private JLabel label;
	private SelectionCheckBox checkBox;
	private ExamDialog owner;
	/**
	 * The same panel, label and check box are returned for every row, so each call must set every
	 * property that can differ between rows.
	 */
	private JPanel panel = new JPanel();

	public DesignTreeCellRenderer(ExamDialog dialog) {
		owner = dialog;
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);
		label = new JLabel();
		label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		label.setOpaque(false);
		checkBox = new SelectionCheckBox();
		checkBox.setOpaque(false);
		checkBox.setFocusable(false);
		panel.add(checkBox, BorderLayout.WEST);
		panel.add(label);
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean selected, boolean expanded, boolean isLeaf,
			final int row, boolean hasFocus) {
		// The panel is opaque only for selected rows, so unselected rows show the tree's own
		// background.
		if (selected) {
			panel.setOpaque(true);
			panel.setForeground(getTextSelectionColor());
			panel.setBackground(getBackgroundSelectionColor());
		} else {
			panel.setOpaque(false);
			panel.setForeground(getTextNonSelectionColor());
			panel.setBackground(getBackgroundNonSelectionColor());
		}
		DefaultMutableTreeNode pnt = (DefaultMutableTreeNode) value;
		// The box is re-enabled on every call, because the shared check box would otherwise keep a
		// disabled state left by an earlier row.
		checkBox.setEnabled(true);
		if (pnt.getUserObject() instanceof DesignNode) {
			AppState.setIconFor(label, (DesignNode) pnt.getUserObject());
			// The box is disabled when the dialog's selectable flag is off or the item itself is
			// disabled.
			if (!owner.selectable || !((ExamItem) pnt.getUserObject()).isEnabled()) {
				checkBox.setEnabled(false);
			}
		} else if (pnt.getUserObject() instanceof Exam) {
			label.setIcon(DesignIcons.examIcon);
			if (!owner.showAnswers || !((ExamItem) pnt.getUserObject()).isEnabled()) {
				checkBox.setEnabled(false);
			}
		} else if (pnt.getUserObject() instanceof DesignPaper) {
			label.setIcon(DesignIcons.paperIcon);
			if (!owner.multiSelect || !((ExamItem) pnt.getUserObject()).isEnabled()) {
				checkBox.setEnabled(false);
			}
		}
		// The box mirrors the item's own selected flag; user objects that are not ExamItem leave
		// the box unchanged.
		if (pnt.getUserObject() instanceof ExamItem) {
			checkBox.setSelected(((ExamItem) pnt.getUserObject()).isSelected());
			checkBox.repaint();
		}
		label.setText(pnt.getUserObject().toString());
		panel.repaint();
		return panel;

	}

}
