/*
 * Edits three star settings (ends, depth and arc) with one spinner each. updateView copies all
 * three from the item when it is a StarShapeItem. Each spinner change commits that spinner's text
 * and calls the matching setter on the controller, cast to StarShapeItemController, so one edit
 * changes one setting. The isUpdating flag blocks write-back while the panel fills the spinners
 * itself.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.StarShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.StarShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StarShapeItemPropertiesPanel extends BasePropertiesPanel implements ChangeListener {

    private JSpinner endsSpinner;
    private JSpinner depthSpinner;
    private JSpinner arcSpinner;
    
    public StarShapeItemPropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }
    
    private void init() {
        setLayout(new GridBagLayout());

        // Ends run from 3 to 20 and start at 5. Depth runs from -1 to 9999 in steps of 5 and
        // starts at -1. Arc runs from 0 to 200 in steps of 5. disableView resets all three to
        // these starting values.
        endsSpinner = new PropertySpinner(new SpinnerNumberModel(5, 3, 20, 1));
        depthSpinner = new PropertySpinner(new SpinnerNumberModel(-1, -1, 9999, 5));
        arcSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, 200, 5));
        endsSpinner.addChangeListener(this);
        depthSpinner.addChangeListener(this);
        arcSpinner.addChangeListener(this);

        // Leading spaces in the one-letter labels add gaps between the three label and spinner
        // pairs, and the tooltips give the full names.
        JLabel endsLabel = new PropertyLabel(" E:");
        JLabel depthLabel = new PropertyLabel("  D:");
        JLabel arcLabel = new PropertyLabel("  A:");
        endsLabel.setToolTipText("Ends");
        depthLabel.setToolTipText("Depth");
        arcLabel.setToolTipText("Arc");

        // Util.gbc is a static field, so these insets and padding are set on shared state before
        // the addToGrid2 calls. They stay on it afterwards unless other code resets them.
        Util.gbc.insets = new Insets(3, 0, 3, 0);
        Util.gbc.ipadx = 0;
        Util.gbc.ipady = 3;
        Util.addToGrid2(endsLabel, 0, 0, 1, 1, 0, 0, this);
        Util.addToGrid2(endsSpinner, 0, 1, 1, 1, 1, 0, this);

        Util.addToGrid2(depthLabel, 0, 2, 1, 1, 0, 0, this);
        Util.addToGrid2(depthSpinner, 0, 3, 1, 1, 1, 0, this);

        Util.addToGrid2(arcLabel, 0, 4, 1, 1, 0, 0, this);
        Util.addToGrid2(arcSpinner, 0, 5, 1, 1, 1, 0, this);

        protectedDisableView();
    }

    @Override
    protected void enableView() {
        endsSpinner.setEnabled(true);
        depthSpinner.setEnabled(true);
        arcSpinner.setEnabled(true);
    }

    @Override
    protected void disableView() {
        endsSpinner.setEnabled(false);
        depthSpinner.setEnabled(false);
        arcSpinner.setEnabled(false);
        
        endsSpinner.setValue(5);
        depthSpinner.setValue(-1);
        arcSpinner.setValue(0);
    }

    @Override
    protected void updateView() {
        // For any other item type, all three spinners stay as they were.
        if ((itemController.getItem() instanceof StarShapeItem) == false) {
            return;
        }

        StarShapeItem starShapeItem = (StarShapeItem)itemController.getItem();
        
        endsSpinner.setValue(starShapeItem.getEnds());
        depthSpinner.setValue(starShapeItem.getDepth());
        arcSpinner.setValue(starShapeItem.getArc());
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (isUpdating) {
            return;
        }

        StarShapeItemController startShapeItemController = (StarShapeItemController) itemController;

        // Only the spinner that fired is committed and sent. For example, stepping depth up once
        // from -1 gives 4, and only setDepth(4) is called.
        if (ev.getSource() == endsSpinner) {
            try {
                endsSpinner.commitEdit();
            } catch (Exception e) {
            }
            startShapeItemController.setEnds((Integer) endsSpinner.getValue());
        } else if (ev.getSource() == depthSpinner) {
            try {
                depthSpinner.commitEdit();
            } catch (Exception e) {
            }
            startShapeItemController.setDepth((Integer) depthSpinner.getValue());
        } else if (ev.getSource() == arcSpinner) {
            try {
                arcSpinner.commitEdit();
            } catch (Exception e) {
            }
            startShapeItemController.setArc((Integer) arcSpinner.getValue());
        }
    }
}
