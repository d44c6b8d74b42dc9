package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.ui.PropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Base of the property panels. It follows the design selection: while exactly one item is selected
 * and the panel is visible (PropertiesPanel hides the panels that do not fit the selection before
 * they hear of it), itemController is that item's and the panel shows and edits its properties;
 * otherwise the panel is disabled. isUpdating is set while the panel fills its fields from the
 * item, so that their change events are not written back.
 */
public abstract class BasePropertiesPanel extends JPanel implements AbstractView {

    protected final DesignController controller;
    protected ItemController itemController;
    protected boolean isUpdating;

    public BasePropertiesPanel(DesignController controller) {
        this.controller = controller;
        controller.addView(this);
    }

    /**
     * Lays the panel out as a titled grid with the given space below its content.
     */
    protected void init(String title, int bottomSpacing) {
        setLayout(new GridBagLayout());
        TitledBorder border = BorderFactory.createTitledBorder(title);
        border.setTitleFont(getFont().deriveFont((float) PropertiesPanel.FONT_SIZE));
        setBorder(BorderFactory.createCompoundBorder(border,
                BorderFactory.createEmptyBorder(0, 0, bottomSpacing, 0)));
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
    }

    protected abstract void enableView();

    protected abstract void disableView();

    protected abstract void updateView();

    protected void protectedDisableView() {
        isUpdating = true;
        try {
            disableView();
        } finally {
            isUpdating = false;
        }
    }

    protected void protectedUpdateView() {
        isUpdating = true;
        try {
            updateView();
        } finally {
            isUpdating = false;
        }
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() instanceof DesignModel && evt.getPropertyName().equals("selectedItem")) {
            Collection<ItemController> selectedItems = (Collection<ItemController>) evt.getNewValue();
            if (itemController != null) {
                itemController.removeView(this);
            }
            itemController = selectedItems.size() == 1 && isVisible() ? selectedItems.iterator().next() : null;
            if (itemController == null) {
                protectedDisableView();
            } else {
                itemController.addView(this);
                enableView();
                protectedUpdateView();
            }
        } else if (itemController != null && evt.getSource() == itemController.getItem()) {
            protectedUpdateView();
        }
    }

    /**
     * A small button showing a colour swatch; see setSwatch.
     */
    protected static JButton createColorButton(String toolTip, ActionListener listener) {
        JButton button = Util.fixButtonFeel(new JButton(swatch(Item.TRANSPARENT_COLOR)));
        button.setToolTipText(toolTip);
        button.addActionListener(listener);
        return button;
    }

    protected static void setSwatch(JButton button, Color color) {
        button.setIcon(swatch(color == null ? Item.TRANSPARENT_COLOR : color));
    }

    private static ImageIcon swatch(Color color) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 16, 16);
        g.setColor(Color.GRAY);
        g.drawRect(0, 0, 15, 15);
        g.dispose();
        return new ImageIcon(image);
    }
}
