/*
 * Edits the image item behind the current item controller. A button picks a new file, a spinner
 * sets the scale and a check box toggles centring, and each writes through the controller cast to
 * ImageItemController. updateView copies the item's scale and centring back into the fields, and
 * the isUpdating checks keep those copies from being written back again. The panel starts
 * disabled. Whenever it is used, it needs the current controller to be an ImageItemController and
 * its item an ImageItem, because the casts throw otherwise.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ImageItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledButton;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ImageItemView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits the current image item: its file, its scale and whether it is centred.
 */
public class ImagePropertiesPanel extends BasePropertiesPanel implements ActionListener, ChangeListener {

    private static final String TITLE = "Image";

    private JButton chooseButton;
    private JSpinner scaleSpinner;
    private JCheckBox centerCheckBox;

    public ImagePropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        chooseButton = new EnhancedDisabledButton("Change...");
        chooseButton.setFont(chooseButton.getFont().deriveFont(11F));
        chooseButton.addActionListener(this);
        // Scale starts at 1.0 and runs from ImageItemView.SCALE_CHANGE up to 10.0, in steps of
        // that same size, so the smallest scale reachable is one step.
        scaleSpinner = new PropertySpinner(new SpinnerNumberModel(1.0, ImageItemView.SCALE_CHANGE, 10.0,
                ImageItemView.SCALE_CHANGE));
        scaleSpinner.addChangeListener(this);
        centerCheckBox = new JCheckBox("Centre");
        centerCheckBox.setFont(centerCheckBox.getFont().deriveFont(11F));
        centerCheckBox.addActionListener(this);

        Util.addToGrid(chooseButton, 0, 0, 1, 1, 0, 0, this);
        Util.addToGrid(new PropertyLabel("Scale"), 0, 1, 1, 1, 0, 0, this);
        Util.addToGrid(scaleSpinner, 0, 2, 1, 1, 1, 0, this);
        Util.addToGrid(centerCheckBox, 0, 3, 1, 1, 0, 0, this);

        protectedDisableView();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (isUpdating) {
            return;
        }
        // The cast happens before the source is checked, so any action on this panel needs an
        // image controller.
        ImageItemController imageItemController = (ImageItemController) itemController;
        if (ev.getSource() == chooseButton) {
            // A null file from the chooser leaves the image as it was.
            File image = Util.chooseImage(SwingUtilities.windowForComponent(this));
            if (image != null) {
                imageItemController.setImage(image);
            }
        } else if (ev.getSource() == centerCheckBox) {
            // The check box has already changed its state when the action fires, so isSelected
            // holds the new value.
            imageItemController.setShouldCenter(centerCheckBox.isSelected());
        }
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        // A SpinnerNumberModel built from doubles returns Double values. Reading through Number
        // keeps this working for whatever numeric type the spinner holds.
        if (!isUpdating) {
            ((ImageItemController) itemController).setScale(((Number) scaleSpinner.getValue()).doubleValue());
        }
    }

    @Override
    protected void enableView() {
        chooseButton.setEnabled(true);
        scaleSpinner.setEnabled(true);
        centerCheckBox.setEnabled(true);
    }

    @Override
    protected void disableView() {
        chooseButton.setEnabled(false);
        scaleSpinner.setEnabled(false);
        centerCheckBox.setEnabled(false);
    }

    @Override
    protected void updateView() {
        ImageItem imageItem = (ImageItem) itemController.getItem();
        // The file has no field on this panel, so only the scale and centring are copied back.
        scaleSpinner.setValue(imageItem.getScale());
        centerCheckBox.setSelected(imageItem.shouldCenter());
    }
}
