/*
 * Keeps a text field in step with the current item's layer name and writes a changed name back
 * through the item controller. updateView fills the field, disableView empties and locks it, and
 * saveChanges runs on the field's action event, which Enter fires.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Renames the current item's layer when Enter is pressed in its field. As in the
 * layers list, a blank name is ignored and a rename stops text items from naming their layer.
 */
public class LayerNamePropertiesPanel extends BasePropertiesPanel implements ActionListener {

    private static final String TITLE = "Layer Name";

    private JTextField nameField;

    public LayerNamePropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        nameField = new JTextField();
        nameField.setFont(nameField.getFont().deriveFont(11F));
        nameField.addActionListener(this);
        Util.addToGrid(nameField, 0, 0, 1, 1, 1, 0, this);

        protectedDisableView();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        saveChanges();
    }

    private void saveChanges() {
        String name = nameField.getText();
        // The write is skipped while the field is being filled, when no controller is set, when
        // the text is only whitespace, and when it equals the current name. The name is passed on
        // untrimmed, so " Q " is stored with its spaces.
        if (isUpdating || itemController == null || name.trim().isEmpty()
                || name.equals(itemController.getItem().getLayerName())) {
            return;
        }
        itemController.setUserChangedLayerName();
        itemController.setLayerName(name);
    }

    @Override
    protected void enableView() {
        nameField.setEnabled(true);
    }

    @Override
    protected void disableView() {
        nameField.setText("");
        nameField.setEnabled(false);
    }

    @Override
    protected void updateView() {
        nameField.setText(itemController.getItem().getLayerName());
    }
}
