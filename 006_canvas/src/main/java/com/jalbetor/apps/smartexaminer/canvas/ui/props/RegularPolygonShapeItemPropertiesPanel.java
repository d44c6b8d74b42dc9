/*
 * Edits the arc value of a regular polygon shape item with one spinner that steps by 5 from 0 to
 * 200. updateView reads the arc only when the controller's item is a RegularPolygonShapeItem.
 * Spinner changes go to the controller, cast to RegularPolygonShapeItemController, unless
 * isUpdating is set.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.RegularPolygonShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RegularPolygonShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.GridBagLayout;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RegularPolygonShapeItemPropertiesPanel extends BasePropertiesPanel implements ChangeListener {

    private JSpinner arcSpinner;

    public RegularPolygonShapeItemPropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        // The layout is set directly instead of through the base init(title, ...) that the
        // opacity, position and rotation panels use, so this panel is given no title.
        setLayout(new GridBagLayout());

        arcSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, 200, 5));
        arcSpinner.addChangeListener(this);

        Util.addToGrid(new PropertyLabel("Arc: "), 0, 0, 1, 1, 0, 0, this);
        Util.addToGrid(arcSpinner, 0, 1, 1, 1, 1, 0, this);

        protectedDisableView();
    }

    @Override
    protected void enableView() {
        arcSpinner.setEnabled(true);
    }

    @Override
    protected void disableView() {
        arcSpinner.setEnabled(false);

        arcSpinner.setValue(0);
    }

    @Override
    protected void updateView() {
        // For any other item type, the spinner keeps whatever value it already showed.
        if ((itemController.getItem() instanceof RegularPolygonShapeItem) == false) {
            return;
        }

        arcSpinner.setValue(((RegularPolygonShapeItem) itemController.getItem()).getArc());
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (isUpdating) {
            return;
        }

        // The cast assumes the item controller is a RegularPolygonShapeItemController whenever
        // this panel fires. getValue returns an Integer because the model was built with int
        // arguments.
        if (ev.getSource() == arcSpinner) {
            try {
                arcSpinner.commitEdit();
            } catch (Exception e) {
            }

            ((RegularPolygonShapeItemController)itemController).setArc((Integer) arcSpinner.getValue());
        }
    }
}
