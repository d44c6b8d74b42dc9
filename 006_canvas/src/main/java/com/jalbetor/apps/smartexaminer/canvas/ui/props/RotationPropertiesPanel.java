/*
 * Shows an item's rotation in degrees and rotates it by a chosen step. The left and right buttons
 * subtract or add the spinner's step to the item's current rotation, and the reset button sets it
 * to 0; all three go through the item controller. The label is refreshed only in updateView. For a
 * Group, updateView calls disableView instead, which disables the buttons and the spinner.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledButton;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class RotationPropertiesPanel extends BasePropertiesPanel implements ActionListener {

    private static final String TITLE = "Rotation";

    /**
     * The three icons are static, so they are loaded once when the class loads and shared by every
     * instance.
     */
    public static final ImageIcon rotateLeftIcon = new ImageIcon(
                    Util.class.getResource("files/images/rotate_left16.png"));
    public static final ImageIcon rotateRightIcon = new ImageIcon(
                    Util.class.getResource("files/images/rotate_right16.png"));
    public static final ImageIcon resetIcon = new ImageIcon(
                    Util.class.getResource("files/images/reset16.png"));

    private JLabel rotationLabel;
    private JButton rotateLeftButton;
    private JButton rotateRightButton;
    private JButton resetRotationButton;

    private JSeparator resetSep;
    private JSpinner rotateSpinner;

    public RotationPropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        rotationLabel = new PropertyLabel("0°");
        // The label is sized from the text "999°" and fixed at that width, so three-digit angles
        // fit without shifting the row's layout as the text changes.
        rotationLabel.setMaximumSize(new PropertyLabel("999°").getPreferredSize());
        rotationLabel.setMinimumSize(rotationLabel.getMaximumSize());
        rotationLabel.setPreferredSize(rotationLabel.getMaximumSize());

        rotateLeftButton = Util.fixButtonFeel(new EnhancedDisabledButton(rotateLeftIcon));
        rotateLeftButton.setToolTipText("Rotate left");
        rotateLeftButton.addActionListener(this);

        rotateRightButton = Util.fixButtonFeel(new EnhancedDisabledButton(rotateRightIcon));
        rotateRightButton.setToolTipText("Rotate right");
        rotateRightButton.addActionListener(this);

        // The spinner holds the step, not the angle. It starts at 5, moves in steps of 5 and stays
        // between 1 and 359.
        rotateSpinner = new PropertySpinner(new SpinnerNumberModel(5, 1, 359, 5));

        resetSep = new JSeparator(SwingConstants.VERTICAL);
        resetSep.setMaximumSize(resetSep.getPreferredSize());

        resetRotationButton = Util.fixButtonFeel(new EnhancedDisabledButton(resetIcon));
        resetRotationButton.setToolTipText("Reset rotation");
        resetRotationButton.addActionListener(this);

        // col advances once per component. This places the label, left button, step spinner, right
        // button, separator and reset button left to right in one row.
        int col = 0;
        Util.addToGrid(rotationLabel, 0, col++, 1, 1, 0, 0, this);
        Util.addToGrid(rotateLeftButton, 0, col++, 1, 1, 0, 0, this);
        Util.addToGrid(rotateSpinner, 0, col++, 1, 1, 1, 0, this);
        Util.addToGrid(rotateRightButton, 0, col++, 1, 1, 0, 0, this);

        Util.addToGrid(resetSep, 0, col++, 1, 1, 0, 0, this);
        Util.addToGrid(resetRotationButton, 0, col++, 1, 1, 0, 0, this);
        
        disableView();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        try {
            rotateSpinner.commitEdit();
        } catch (Exception e) {
        }
        // The step is read once for any of the three buttons; reset ignores it.
        int val = (Integer) rotateSpinner.getValue();

        int currentRotation = itemController.getItem().getRotation();

        if (ev.getSource() == rotateLeftButton) {
            // With rotation 30 and a step of 15, left gives 15 and right gives 45. The sum is
            // passed as is, so this code does not wrap it into 0–359.
            itemController.setRotation(currentRotation - val);
        } else if (ev.getSource() == rotateRightButton) {
            itemController.setRotation(currentRotation + val);
        } else if (ev.getSource() == resetRotationButton) {
            itemController.setRotation(0);
        }
    }

    @Override
    protected void enableView() {
        rotateLeftButton.setEnabled(true);
        rotateRightButton.setEnabled(true);
        resetRotationButton.setEnabled(true);
        rotateSpinner.setEnabled(true);
    }

    @Override
    protected void disableView() {
        // The label goes back to 0°, but the step spinner keeps its value.
        rotationLabel.setText("0°");
        rotateLeftButton.setEnabled(false);
        rotateRightButton.setEnabled(false);
        resetRotationButton.setEnabled(false);
        rotateSpinner.setEnabled(false);
    }

    @Override
    protected void updateView() {
        // groups cannot be rotated
        if (itemController.getItem() instanceof Group) {
            disableView();
            return;
        }

        rotationLabel.setText(itemController.getItem().getRotation() + "°");
    }
}
