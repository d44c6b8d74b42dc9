/*
 * Shows and edits the selected item's opacity as a whole percent, using a 0–100 slider and a text
 * label. updateView reads the value from the controller's item, and slider moves are written back
 * through the item controller as a fraction. While isUpdating is set, slider events are ignored,
 * so values the panel sets itself are not sent back to the item.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OpacityPropertiesPanel extends BasePropertiesPanel implements ChangeListener {
    private static final String TITLE = "Opacity";

    private JLabel opacityLabel;
    private JSlider opacitySlider;

    public OpacityPropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        // The trailing space makes the preferred size a little wider than "100%". Fixing the
        // minimum and maximum to that size keeps the label from resizing when the text drops to
        // one or two digits.
        opacityLabel = new PropertyLabel("100% ");
        opacityLabel.setMinimumSize(opacityLabel.getPreferredSize());
        opacityLabel.setMaximumSize(opacityLabel.getPreferredSize());

        opacitySlider = new JSlider(0, 100);
        opacitySlider.addChangeListener(this);
        opacitySlider.setMajorTickSpacing(10);
        opacitySlider.setPaintTicks(true);
        opacitySlider.setFocusable(false);

        Util.addToGrid(opacityLabel, 0, 0, 1, 1, 0, 0, this);
        Util.addToGrid(opacitySlider, 0, 1, 1, 1, 1, 0, this);

        // suppress change events while resetting the slider
        isUpdating = true;
        disableView();
        isUpdating = false;
        
    }

    @Override
    protected void enableView() {
        opacitySlider.setEnabled(true);
    }

    @Override
    protected void disableView() {
        opacityLabel.setText("100%");
        opacitySlider.setValue(100);
        opacitySlider.setEnabled(false);
    }

    @Override
    protected void updateView() {
        // Opacity is stored as a fraction: 0.35 shows as 35. The value is rounded to the nearest
        // percent, so 0.999 shows as 100.
        int opacity = (int) Math.round(itemController.getItem().getOpacity() * 100.0);
        opacitySlider.setValue(opacity);
        opacityLabel.setText(opacity + "%");
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (isUpdating) {
            return;
        }
        // A slider value of 35 becomes 0.35. The label is not changed here; only updateView and
        // disableView set its text.
        itemController.setOpacity(opacitySlider.getValue() / 100.0);
    }
}
