/*
 * Edits an exam tree row through a tri-state check box, and editing starts on a double click. When
 * editing begins, the node's user object picks the icon and decides whether the box is enabled.
 * That decision uses the dialog's selectable, showAnswers and multiSelect flags together with the
 * item's own enabled state, and the item is remembered in selectedItem. When editing stops,
 * getCellEditorValue writes the box state back into that item and has the dialog propagate it up
 * and then down the tree. The editor component returned is the check box itself.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

final class CheckBoxTreeCellEditor extends DefaultCellEditor {
    private JLabel label;
    private JCheckBox checkBox;
    private JPanel editorPanel;
    private ExamItem selectedItem;
    private ExamDialog dialog;

    public CheckBoxTreeCellEditor(ExamDialog treeDialog, TriStateCheckBox triStateCheckBox) {

        super(triStateCheckBox);
        this.editorPanel = new JPanel(new BorderLayout());
        this.dialog = treeDialog;
        this.editorPanel.setOpaque(false);
        this.label = new JLabel();
        this.label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        this.label.setOpaque(false);
        // Editing begins only after two clicks on a row.
        this.setClickCountToStart(2);
        this.checkBox = triStateCheckBox;
        this.checkBox.setOpaque(false);
        this.checkBox.setFocusable(false);
        this.editorPanel.add(this.label);
    }

    @Override
    public final Component getTreeCellEditorComponent(JTree tree, Object clone, boolean selected, boolean expanded, boolean leaf, int row) {
        // Selection colours are read from a fresh JList, so they follow whatever look and feel is
        // current.
        if (selected) {
            this.editorPanel.setOpaque(true);
            this.editorPanel.setForeground(new JList<String>().getSelectionForeground());
            this.editorPanel.setBackground(new JList<String>().getSelectionBackground());
        } else {
            this.editorPanel.setOpaque(false);
            this.editorPanel.setForeground(new JLabel().getForeground());
            this.editorPanel.setBackground(null);
        }
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)clone;
        // The same check box is reused for every edited row, so it is re-enabled first. Without
        // this, a row that disabled it would leave it disabled for the next row.
        this.checkBox.setEnabled(true);
        if (treeNode.getUserObject() instanceof DesignNode) {
            this.label.setIcon(DesignIcons.questionIcon);
            // Question rows are editable only when the dialog is selectable and the item is
            // enabled. The cast treats the DesignNode as an ExamItem.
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
        // Only ExamItem nodes update the remembered item and the box's state and text. Any other
        // user object leaves selectedItem as the previous edit set it.
        if (treeNode.getUserObject() instanceof ExamItem) {
            this.selectedItem = ((ExamItem)treeNode.getUserObject());
            this.checkBox.setSelected(((ExamItem)treeNode.getUserObject()).isSelected());
            this.checkBox.setText(((ExamItem)treeNode.getUserObject()).getTitle());
            this.checkBox.repaint();
        }
        // The label text comes from toString, so a node whose user object is null would throw
        // here.
        this.label.setText(treeNode.getUserObject().toString());
        return this.checkBox;
    }

    /**
     * Copies the check box state into the item's locked flag, then syncs parents before children.
     * getTreeCellEditorComponent must have run on a ExamItem node first, or selectedItem is null.
     */
    @Override
    public final Object getCellEditorValue() {
        // super.getComponent() is the TriStateCheckBox given to the constructor, the same object
        // held in checkBox.
        this.selectedItem.setSelected(((JCheckBox)super.getComponent()).isSelected());
        ExamDialog.propagateSelectionUp(this.dialog, this.selectedItem);
        ExamDialog.propagateSelectionDown(this.dialog, this.selectedItem);
        SelectionListener callback = this.dialog.listener;
        ExamDialog treeDialog = this.dialog;
        // Returns the item that was just updated, which is the user object the edited node already
        // held.
        return this.selectedItem;
    }
}
