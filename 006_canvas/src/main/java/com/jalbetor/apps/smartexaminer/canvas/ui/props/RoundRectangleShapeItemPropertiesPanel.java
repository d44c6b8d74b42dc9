/*
 * Edits the horizontal and vertical arc sizes of a rounded rectangle item with two spinners, each
 * running from 0 to 200 in steps of 5. updateView copies both arcs from the item only when it is a
 * RoundRectangleShapeItem. Each spinner change calls the matching setter on the controller, cast
 * to RoundRectangleShapeItemController, so an event updates only the arc whose spinner fired it.
 * Changes are ignored while isUpdating is set.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.RoundRectangleShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RoundRectangleShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RoundRectangleShapeItemPropertiesPanel extends BasePropertiesPanel implements ChangeListener {

    private JSpinner arcWidthSpinner;
    private JSpinner arcHeightSpinner;

    public RoundRectangleShapeItemPropertiesPanel(DesignController controller) {
        super(controller);
        
        init();
    }
    
    private void init() {
        setLayout(new GridBagLayout());

        arcWidthSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, 200, 5));
        arcHeightSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, 200, 5));
        arcWidthSpinner.addChangeListener(this);
        arcHeightSpinner.addChangeListener(this);

        // The short labels keep the row narrow, and the tooltips give the full names.
        JLabel arcWidthLabel = new PropertyLabel("Arc W");
        arcWidthLabel.setToolTipText("Arc Width");
        JLabel arcHeightLabel = new PropertyLabel("Arc H");
        arcHeightLabel.setToolTipText("Arc Height");

        Util.addToGrid(arcWidthLabel, 0, 0, 1, 1, 0, 0, this);
        Util.addToGrid(arcWidthSpinner, 0, 1, 1, 1, 1, 0, this);

        Util.addToGrid(arcHeightLabel, 0, 2, 1, 1, 0, 0, this);
        Util.addToGrid(arcHeightSpinner, 0, 3, 1, 1, 1, 0, this);

        protectedDisableView();
    }

    @Override
    protected void enableView() {
        arcWidthSpinner.setEnabled(true);
        arcHeightSpinner.setEnabled(true);
    }

    @Override
    protected void disableView() {
        arcWidthSpinner.setEnabled(false);
        arcHeightSpinner.setEnabled(false);
        
        arcWidthSpinner.setValue(0);
        arcHeightSpinner.setValue(0);
    }

    @Override
    protected void updateView() {
        // If the item is some other type, both spinners keep their previous values.
        if ((itemController.getItem() instanceof RoundRectangleShapeItem) == false) {
            return;
        }

        RoundRectangleShapeItem roundRectangleItem = (RoundRectangleShapeItem)itemController.getItem();
        
        arcWidthSpinner.setValue(roundRectangleItem.getArcWidth());
        arcHeightSpinner.setValue(roundRectangleItem.getArcHeight());
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (isUpdating) {
            return;
        }

        // The cast comes before the source check, so it runs for every change event that passes
        // the isUpdating test. It assumes the controller is a RoundRectangleShapeItemController
        // while this panel is active.
        RoundRectangleShapeItemController roundRectangleItemController = (RoundRectangleShapeItemController)itemController;

        if (ev.getSource() == arcWidthSpinner) {
            try {
                // If the typed text fails to parse, the exception is dropped and the spinner's
                // last valid value is sent instead; for example, typing "abc" over 20 sends 20.
                arcWidthSpinner.commitEdit();
            } catch (Exception e) {
            }
            roundRectangleItemController.setArcWidth((Integer) arcWidthSpinner.getValue());
        } else if (ev.getSource() == arcHeightSpinner) {
            try {
                arcHeightSpinner.commitEdit();
            } catch (Exception e) {
            }
            roundRectangleItemController.setArcHeight((Integer) arcHeightSpinner.getValue());
        }
    }

}
