/*
 * Places four icon buttons in a single row. Each button passes the bound item controller to a
 * stacking-order call on the DesignController. The base class enables the buttons only while
 * exactly one item is selected. It also disables them when this panel is hidden at the moment the
 * selection changes.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Moves the current item in the stacking order: to the front, forward, backward or to the back.
 */
public class ArrangementPropertiesPanel extends BasePropertiesPanel implements ActionListener {

    private static final String TITLE = "Arrange";

    private JButton bringToFrontButton;
    private JButton bringForwardButton;
    private JButton sendBackwardButton;
    private JButton sendToBackButton;

    public ArrangementPropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        // The last argument is the grid column, so the order of these calls sets the order of the
        // buttons from left to right.
        bringToFrontButton = createButton(Util.bringToFrontIcon, "Bring to front", 0);
        bringForwardButton = createButton(Util.bringForwardIcon, "Bring forward", 1);
        sendBackwardButton = createButton(Util.sendBackwardIcon, "Send backward", 2);
        sendToBackButton = createButton(Util.sendToBackIcon, "Send to back", 3);

        protectedDisableView();
    }

    /**
     * Adds the button to grid row 0 at the given column and makes this panel its action listener.
     */
    private JButton createButton(ImageIcon icon, String toolTip, int col) {
        JButton button = Util.fixButtonFeel(new EnhancedDisabledButton(icon));
        button.setToolTipText(toolTip);
        button.addActionListener(this);
        Util.addToGrid(button, 0, col, 1, 1, 0, 0, this);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The button is found by comparing the event source by identity, so each button maps to
        // exactly one stacking call.
        if (ev.getSource() == bringToFrontButton) {
            controller.moveToFront(itemController);
        } else if (ev.getSource() == bringForwardButton) {
            controller.bringForward(itemController);
        } else if (ev.getSource() == sendBackwardButton) {
            controller.sendBackward(itemController);
        } else if (ev.getSource() == sendToBackButton) {
            controller.moveToBack(itemController);
        }
    }

    @Override
    protected void enableView() {
        setButtonsEnabled(true);
    }

    @Override
    protected void disableView() {
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        bringToFrontButton.setEnabled(enabled);
        bringForwardButton.setEnabled(enabled);
        sendBackwardButton.setEnabled(enabled);
        sendToBackButton.setEnabled(enabled);
    }

    /**
     * Nothing on this panel depends on the item's properties, so there is nothing to refresh when
     * the item changes.
     */
    @Override
    protected void updateView() {
    }
}
