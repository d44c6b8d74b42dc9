/*
 * Edits the fill colour and margin of the selected shape item, and below them shows the sub-panel
 * for its kind, if it has one. When the selection changes, this panel sets the visibility of the
 * sub-panels before the base logic binds or disables this panel. Because the sub-panels register
 * with the controller after this panel, they hear of the same change afterwards. They then find
 * their own visibility already set, and bind only when they are the one shown. Edits are saved
 * through ShapeItemController.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.shapes.ShapeItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RegularPolygonShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RoundRectangleShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.ShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.StarShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shape settings of the current shape item: fill colour and margin, and below them the panel of
 * its kind, if it has one (regular polygon, round rectangle or star).
 */
public class AdditionalShapePropertiesPanel extends BasePropertiesPanel implements ActionListener, ChangeListener {

    private static final String TITLE = "Shape";

    private JButton fillColorButton;
    private JSpinner marginSpinner;
    private BasePropertiesPanel regularPolygonPanel;
    private BasePropertiesPanel roundRectanglePanel;
    private BasePropertiesPanel starPanel;

    public AdditionalShapePropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        fillColorButton = createColorButton("Fill colour", this);
        // Margin from 0 to 200 in steps of 1. Its change events are written back only when they
        // come from the user.
        marginSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, 200, 1));
        marginSpinner.addChangeListener(this);
        // Created after this panel registered with the controller, so they hear of a new selection
        // after this panel has shown the one that fits it.
        regularPolygonPanel = new RegularPolygonShapeItemPropertiesPanel(controller);
        roundRectanglePanel = new RoundRectangleShapeItemPropertiesPanel(controller);
        starPanel = new StarShapeItemPropertiesPanel(controller);

        Util.addToGrid(new PropertyLabel("Fill"), 0, 0, 1, 1, 0, 0, this);
        Util.addToGrid(fillColorButton, 0, 1, 1, 1, 0, 0, this);
        Util.addToGrid(new PropertyLabel("Margin"), 0, 2, 1, 1, 0, 0, this);
        Util.addToGrid(marginSpinner, 0, 3, 1, 1, 1, 0, this);
        Util.addToGrid(regularPolygonPanel, 1, 0, 4, 1, 1, 0, this);
        Util.addToGrid(roundRectanglePanel, 2, 0, 4, 1, 1, 0, this);
        Util.addToGrid(starPanel, 3, 0, 4, 1, 1, 0, this);

        // The panel starts disabled with the sub-panels hidden, until a selection with exactly one
        // item arrives.
        protectedDisableView();
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof DesignModel && evt.getPropertyName().equals("selectedItem")) {
            Collection<ItemController> selectedItems = (Collection<ItemController>) evt.getNewValue();
            // With zero or several items selected, item is null, so all three sub-panels are
            // hidden.
            Item item = selectedItems.size() == 1 ? selectedItems.iterator().next().getItem() : null;
            regularPolygonPanel.setVisible(item instanceof RegularPolygonShapeItem);
            roundRectanglePanel.setVisible(item instanceof RoundRectangleShapeItem);
            starPanel.setVisible(item instanceof StarShapeItem);
        }
        // The base class binds itemController only when exactly one item is selected and this
        // panel is visible.
        super.modelPropertyChange(evt);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The dialog opens on the item's current fill. A null result leaves the fill as it is.
        Color color = Util.getColor(SwingUtilities.windowForComponent(this), "Fill Colour",
                ((ShapeItem) itemController.getItem()).getFillColor());
        if (color != null) {
            ((ShapeItemController) itemController).setFillColor(color);
        }
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        // updateView sets the spinner's value, which fires this listener. The guard keeps that
        // value from being written back to the item.
        if (!isUpdating) {
            ((ShapeItemController) itemController).setMargin((Integer) marginSpinner.getValue());
        }
    }

    @Override
    protected void enableView() {
        fillColorButton.setEnabled(true);
        marginSpinner.setEnabled(true);
    }

    @Override
    protected void disableView() {
        fillColorButton.setEnabled(false);
        marginSpinner.setEnabled(false);
        // Clears the swatch to the transparent colour and hides the sub-panels, so nothing from
        // the previous item stays on view.
        setSwatch(fillColorButton, null);
        regularPolygonPanel.setVisible(false);
        roundRectanglePanel.setVisible(false);
        starPanel.setVisible(false);
    }

    @Override
    protected void updateView() {
        ShapeItem shapeItem = (ShapeItem) itemController.getItem();
        setSwatch(fillColorButton, shapeItem.getFillColor());
        marginSpinner.setValue(shapeItem.getMargin());
    }
}
