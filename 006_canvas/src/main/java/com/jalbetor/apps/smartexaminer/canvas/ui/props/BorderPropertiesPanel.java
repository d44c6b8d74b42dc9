/*
 * Edits one outline of the selected item, with type, width, colour and an optional corner radius.
 * The same class serves different outlines, which differ only in title and provider. The provider
 * reads each value from the Item and saves changes through the item controller. updateView fills
 * the fields from the provider and hides the radius row when the provider gives no radius. User
 * edits are saved at once unless isUpdating is set.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.border.provider.BorderPropertiesProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits an outline of the current item, its border or a shape's stroke, through a
 * BorderPropertiesProvider: type, width, colour and, where the provider has one, the corner radius.
 */
public class BorderPropertiesPanel extends BasePropertiesPanel implements ActionListener, ChangeListener {

    private final String title;
    private final BorderPropertiesProvider provider;

    private JComboBox<BorderType> typeCombo;
    private JSpinner sizeSpinner;
    private JButton colorButton;
    private JLabel radiusLabel;
    private JSpinner radiusSpinner;

    public BorderPropertiesPanel(DesignController controller, String title, BorderPropertiesProvider provider) {
        super(controller);
        this.title = title;
        this.provider = provider;

        init();
    }

    private void init() {
        super.init(title, 0);

        // The combo offers every BorderType value, in declaration order.
        typeCombo = new JComboBox<>(BorderType.values());
        typeCombo.setFont(typeCombo.getFont().deriveFont(11F));
        typeCombo.addActionListener(this);
        // Width from 0 to 50 in steps of 1. The radius spinner below runs from 0 to 200 in steps
        // of 5.
        sizeSpinner = new PropertySpinner(new SpinnerNumberModel(1, 0, 50, 1));
        sizeSpinner.addChangeListener(this);
        colorButton = createColorButton(title + " colour", this);
        radiusLabel = new PropertyLabel("Radius");
        radiusSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, 200, 5));
        radiusSpinner.addChangeListener(this);

        Util.addToGrid(typeCombo, 0, 0, 2, 1, 1, 0, this);
        Util.addToGrid(sizeSpinner, 0, 2, 1, 1, 1, 0, this);
        Util.addToGrid(colorButton, 0, 3, 1, 1, 0, 0, this);
        Util.addToGrid(radiusLabel, 1, 0, 1, 1, 0, 0, this);
        Util.addToGrid(radiusSpinner, 1, 1, 1, 1, 1, 0, this);

        protectedDisableView();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // setSelectedItem in updateView fires an action event. This guard keeps that event from
        // saving the type the panel just read.
        if (isUpdating) {
            return;
        }
        if (ev.getSource() == typeCombo) {
            provider.saveType((BorderType) typeCombo.getSelectedItem(), itemController);
        } else if (ev.getSource() == colorButton) {
            Color color = Util.getColor(SwingUtilities.windowForComponent(this), title + " Colour",
                    provider.getColor(itemController.getItem()));
            if (color != null) {
                provider.saveColor(color, itemController);
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (isUpdating) {
            return;
        }
        if (ev.getSource() == sizeSpinner) {
            provider.saveSize((Integer) sizeSpinner.getValue(), itemController);
        } else if (ev.getSource() == radiusSpinner) {
            // One spinner sets both corner dimensions, so the radius is always saved as equal
            // width and height.
            int radius = (Integer) radiusSpinner.getValue();
            provider.saveBorderRadius(new Dimension(radius, radius), itemController);
        }
    }

    @Override
    protected void enableView() {
        typeCombo.setEnabled(true);
        sizeSpinner.setEnabled(true);
        colorButton.setEnabled(true);
        radiusSpinner.setEnabled(true);
    }

    @Override
    protected void disableView() {
        typeCombo.setEnabled(false);
        sizeSpinner.setEnabled(false);
        colorButton.setEnabled(false);
        radiusSpinner.setEnabled(false);
        // Disabling leaves the radius row's visibility as the last bound item set it.
        setSwatch(colorButton, null);
    }

    @Override
    protected void updateView() {
        typeCombo.setSelectedItem(provider.getType(itemController.getItem()));
        sizeSpinner.setValue(provider.getSize(itemController.getItem()));
        setSwatch(colorButton, provider.getColor(itemController.getItem()));
        Dimension radius = provider.getBorderRadius(itemController.getItem());
        // A provider that returns null for the radius hides both its label and its spinner.
        radiusLabel.setVisible(radius != null);
        radiusSpinner.setVisible(radius != null);
        if (radius != null) {
            // Shows the larger of the two dimensions. A 10 by 20 radius shows 20, and a later user
            // edit to 25 saves 25 by 25.
            radiusSpinner.setValue(Math.max(radius.width, radius.height));
        }
    }
}
