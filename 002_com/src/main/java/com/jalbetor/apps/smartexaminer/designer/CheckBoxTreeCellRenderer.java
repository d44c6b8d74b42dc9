/*
 * Draws each exam tree row as a tri-state check box to the left of an icon and text label, all
 * inside one reusable panel. On every call the user object's type picks the icon. The box is
 * enabled or greyed from the dialog's selectable, showAnswers and multiSelect flags and the item's
 * enabled state, and it mirrors the item's selected flag. Every row gets the same panel back, so
 * all visual state must be set afresh on each call.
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

final class CheckBoxTreeCellRenderer extends DefaultTreeCellRenderer {
    private JLabel label;
    private TriStateCheckBox checkBox;
    private JPanel panel;
    private ExamDialog dialog;

    public CheckBoxTreeCellRenderer(ExamDialog treeDialog) {
        super();
        this.panel = new JPanel(new BorderLayout());
        this.dialog = treeDialog;
        this.panel.setOpaque(false);
        this.label = new JLabel();
        this.label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.label.setOpaque(false);
        this.checkBox = new TriStateCheckBox();
        this.checkBox.setOpaque(false);
        this.checkBox.setFocusable(false);
        // West puts the check box on the left, and the label added next takes the BorderLayout
        // center.
        this.panel.add(this.checkBox, "West");
        this.panel.add(this.label);
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object clone, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Colours come from this renderer's own DefaultTreeCellRenderer selection and
        // non-selection settings.
        if (selected) {
            this.panel.setOpaque(true);
            this.panel.setForeground(this.getTextSelectionColor());
            this.panel.setBackground(this.getBackgroundSelectionColor());
        } else {
            this.panel.setOpaque(false);
            this.panel.setForeground(this.getTextNonSelectionColor());
            this.panel.setBackground(this.getBackgroundNonSelectionColor());
        }
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)clone;
        // Because one check box serves every row, it is re-enabled before the checks below can
        // disable it again.
        this.checkBox.setEnabled(true);
        if (treeNode.getUserObject() instanceof DesignNode) {
            this.label.setIcon(DesignIcons.questionIcon);
            if (!(this.dialog.selectable && ((ExamItem)treeNode.getUserObject()).isEnabled())) {
                this.checkBox.setEnabled(false);
            }
        } else if (treeNode.getUserObject() instanceof Exam) {
            this.label.setIcon(DesignIcons.examIcon);
            if (!(this.dialog.showAnswers && ((ExamItem)treeNode.getUserObject()).isEnabled())) {
                this.checkBox.setEnabled(false);
            }
        } else if (treeNode.getUserObject() instanceof DesignPaper) {
            this.label.setIcon(DesignIcons.paperIcon);
            if (!(this.dialog.multiSelect && ((ExamItem)treeNode.getUserObject()).isEnabled())) {
                this.checkBox.setEnabled(false);
            }
        }
        // A node that is not an ExamItem keeps whatever checked state the previously rendered row
        // left in the box.
        if (treeNode.getUserObject() instanceof ExamItem) {
            this.checkBox.setSelected(((ExamItem)treeNode.getUserObject()).isSelected());
            this.checkBox.repaint();
        }
        // toString supplies the label text, so a null user object would throw here.
        this.label.setText(treeNode.getUserObject().toString());
        this.panel.repaint();
        return this.panel;
    }
}
