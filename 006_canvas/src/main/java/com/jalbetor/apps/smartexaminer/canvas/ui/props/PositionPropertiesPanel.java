/*
 * Edits an item's bounds with four integer spinners: top, left, width and height. updateView
 * copies the item's Rectangle into the spinners. Any spinner change runs saveChanges, which reads
 * all four values and sends one new Rectangle to the item controller, so a single edit always
 * resends the whole bounds. The isUpdating flag stops this write-back while the panel is filling
 * the spinners itself.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.Rectangle;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PositionPropertiesPanel extends BasePropertiesPanel implements ChangeListener {

    private static final String TITLE = "Position";

    private JSpinner topSpinner;
    private JSpinner leftSpinner;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    public PositionPropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 5);

        // Top and left start at 0 and cannot go below it. Width and height start at 1 with a
        // minimum of 1, so these spinners cannot produce a zero or negative size.
        topSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        leftSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        widthSpinner = new PropertySpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        heightSpinner = new PropertySpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));
        topSpinner.addChangeListener(this);
        leftSpinner.addChangeListener(this);
        widthSpinner.addChangeListener(this);
        heightSpinner.addChangeListener(this);

        // pos is the grid row, and the post-increment on each row's last call moves the next row
        // down. Top and Width land in row 0, Left and Height in row 1, with a blank label between
        // the two pairs.
        int pos = 0;

        Util.addToGrid(new PropertyLabel("Top"), pos, 0, 1, 1, 0, 0, this);
        Util.addToGrid(topSpinner, pos, 1, 1, 1, 1, 0, this);
        Util.addToGrid(new PropertyLabel("  "), pos, 2, 1, 1, 1, 0, this);
        Util.addToGrid(new PropertyLabel("Width"), pos, 3, 1, 1, 0, 0, this);
        Util.addToGrid(widthSpinner, pos++, 4, 1, 1, 1, 0, this);
        
        Util.addToGrid(new PropertyLabel("Left"), pos, 0, 1, 1, 0, 0, this);
        Util.addToGrid(leftSpinner, pos, 1, 1, 1, 1, 0, this);
        Util.addToGrid(new PropertyLabel("  "), pos, 2, 1, 1, 1, 0, this);
        Util.addToGrid(new PropertyLabel("Height"), pos, 3, 1, 1, 0, 0, this);
        Util.addToGrid(heightSpinner, pos++, 4, 1, 1, 1, 0, this);
        
        disableView();
    }

    @Override
    protected void enableView() {
        topSpinner.setEnabled(true);
        widthSpinner.setEnabled(true);
        leftSpinner.setEnabled(true);
        heightSpinner.setEnabled(true);
    }

    @Override
    protected void disableView() {
        topSpinner.setValue(0);
        widthSpinner.setValue(1);
        leftSpinner.setValue(0);
        heightSpinner.setValue(1);
        topSpinner.setEnabled(false);
        widthSpinner.setEnabled(false);
        leftSpinner.setEnabled(false);
        heightSpinner.setEnabled(false);
    }

    @Override
    protected void updateView() {
        Item item = itemController.getItem();

        Rectangle bounds = item.getBounds();
        topSpinner.setValue(bounds.y);
        widthSpinner.setValue(bounds.width);
        leftSpinner.setValue(bounds.x);
        heightSpinner.setValue(bounds.height);

        // groups cannot be resized directly
        widthSpinner.setEnabled(!(item instanceof Group));
        heightSpinner.setEnabled(!(item instanceof Group));
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        saveChanges();
    }

    private void saveChanges() {
        if (isUpdating) {
            return;
        }

        // commitEdit pushes any typed text that is not yet committed into each model. If the text
        // does not parse, the exception is dropped and the spinner keeps its last valid value.
        try {
            topSpinner.commitEdit();
        } catch (Exception e) {
        }

        try {
            widthSpinner.commitEdit();
        } catch (Exception e) {
        }

        try {
            leftSpinner.commitEdit();
        } catch (Exception e) {
        }

        try {
            heightSpinner.commitEdit();
        } catch (Exception e) {
        }

        // All four values are read fresh from the spinners on every change. For example, editing
        // only width to 120 on bounds (10, 20, 100, 50) sends Rectangle(10, 20, 120, 50).
        int left = Integer.parseInt(leftSpinner.getValue().toString());
        int top = Integer.parseInt(topSpinner.getValue().toString());
        int width = Integer.parseInt(widthSpinner.getValue().toString());
        int height = Integer.parseInt(heightSpinner.getValue().toString());
        itemController.setBounds(new Rectangle(left, top, width, height));
    }

}
