/*
 * Edits the draw tool's stroke settings instead of a selected item. The type combo, width spinner
 * and colour button each write through the DrawController, and the panel refills all three fields
 * whenever the controller reports a property change from its DrawModel. Edits therefore go out
 * through the controller and come back as model events that call protectedUpdateView. The
 * isUpdating checks stop the field changes made by that refresh from being written to the
 * controller a second time. Because enableView and disableView do nothing, the controls stay live,
 * and init fills them from the model at once.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DrawController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.DrawModel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shown while the draw tool is active: the stroke type, width and colour of the freehand shape being
 * drawn, kept in the DrawModel. It does not follow the item selection.
 */
public class DrawStrokePropertiesPanel extends BasePropertiesPanel implements ActionListener, ChangeListener {

    private static final String TITLE = "Stroke";

    private final DrawController drawController;
    private final DrawModel drawModel;

    private JComboBox<BorderType> typeCombo;
    private JSpinner widthSpinner;
    private JButton colorButton;

    public DrawStrokePropertiesPanel(DesignController controller, DrawController drawController) {
        super(controller);
        this.drawController = drawController;
        // The controller's first model is taken to be its DrawModel; the cast throws
        // ClassCastException if it is anything else.
        this.drawModel = (DrawModel) drawController.getFirstModel();
        // Registering with the controller is what makes modelPropertyChange receive its model
        // events.
        drawController.addView(this);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        typeCombo = new JComboBox<>(BorderType.values());
        typeCombo.setFont(typeCombo.getFont().deriveFont(11F));
        typeCombo.addActionListener(this);
        // Widths run from 1 to 50 in steps of 1, starting at 1. The values are Integers, which is
        // what stateChanged casts back to.
        widthSpinner = new PropertySpinner(new SpinnerNumberModel(1, 1, 50, 1));
        widthSpinner.addChangeListener(this);
        colorButton = createColorButton("Stroke colour", this);

        Util.addToGrid(typeCombo, 0, 0, 1, 1, 1, 0, this);
        Util.addToGrid(widthSpinner, 0, 1, 1, 1, 1, 0, this);
        Util.addToGrid(colorButton, 0, 2, 1, 1, 0, 0, this);

        // Filled from the model straight away rather than disabled, because this panel has no item
        // to wait for.
        protectedUpdateView();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (isUpdating) {
            return;
        }
        if (ev.getSource() == typeCombo) {
            drawController.setStrokeType((BorderType) typeCombo.getSelectedItem());
        } else if (ev.getSource() == colorButton) {
            Color color = Util.getColor(SwingUtilities.windowForComponent(this), "Stroke Colour",
                    drawModel.getStrokeColor());
            if (color != null) {
                drawController.setStrokeColor(color);
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (!isUpdating) {
            // Every spinner change, typed or stepped, sends the new width to the controller.
            drawController.setStrokeWidth((Integer) widthSpinner.getValue());
        }
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        // Events from any other model on the same controller are ignored.
        if (evt.getSource() == drawModel) {
            protectedUpdateView();
        }
    }

    @Override
    protected void enableView() {
    }

    @Override
    protected void disableView() {
    }

    @Override
    protected void updateView() {
        typeCombo.setSelectedItem(drawModel.getStrokeType());
        widthSpinner.setValue(drawModel.getStrokeWidth());
        setSwatch(colorButton, drawModel.getStrokeColor());
    }
}
