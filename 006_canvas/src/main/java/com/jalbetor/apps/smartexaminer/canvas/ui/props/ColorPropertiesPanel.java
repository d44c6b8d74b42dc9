/*
 * A properties panel with two buttons for one colour of the current item. The colour button opens
 * a dialog that starts on the colour the provider reads from the item; unless the dialog returns
 * null, it writes the choice back through the provider and the item controller. The clear button
 * writes Item.TRANSPARENT_COLOR at once. The provider decides which colour is edited, so one panel
 * class serves any colour property. The base panel's disable, enable and update hooks drive both
 * buttons.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledButton;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Picks one colour of the current item, read and written through a ColorProvider, or clears it.
 */
public class ColorPropertiesPanel extends BasePropertiesPanel implements ActionListener {

    /**
     * Reads a colour of an item and writes it through the item's controller.
     */
    public interface ColorProvider {
        Color getColor(Item item);

        void saveColor(Color color, ItemController itemController);
    }

    /**
     * The item's background colour. Clearing it makes the item transparent.
     */
    public static class BackgroundColorProvider implements ColorProvider {
        /**
         * Built eagerly as the single shared instance. The private constructor stops others from
         * being made, and the provider holds no state, so every panel can use it.
         */
        private static final BackgroundColorProvider instance = new BackgroundColorProvider();

        private BackgroundColorProvider() {
        }

        public static BackgroundColorProvider getInstance() {
            return instance;
        }

        @Override
        public Color getColor(Item item) {
            return item.getBackgroundColor();
        }

        @Override
        public void saveColor(Color color, ItemController itemController) {
            itemController.setBackgroundColor(color);
        }
    }

    private final String title;
    private final ColorProvider provider;
    private JButton colorButton;
    private JButton clearButton;

    public ColorPropertiesPanel(DesignController controller, String title, ColorProvider provider) {
        super(controller);
        this.title = title;
        this.provider = provider;

        init();
    }

    private void init() {
        super.init(title, 0);

        // The title supplies every text shown. With a title of "Background", the colour button is
        // made with "Background colour", the clear button's tool tip reads "No background colour"
        // and the dialog is titled "Background Colour".
        colorButton = createColorButton(title + " colour", this);
        clearButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.cancelIcon));
        clearButton.setToolTipText("No " + title.toLowerCase() + " colour");
        clearButton.addActionListener(this);

        Util.addToGrid(colorButton, 0, 0, 1, 1, 0, 0, this);
        Util.addToGrid(clearButton, 0, 1, 1, 1, 0, 0, this);

        // Starts in the disabled state, since no item controller has been shown yet.
        protectedDisableView();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == clearButton) {
            // Clearing needs no dialog, so it returns before the dialog branch below.
            provider.saveColor(Item.TRANSPARENT_COLOR, itemController);
            return;
        }
        Color color = Util.getColor(SwingUtilities.windowForComponent(this), title + " Colour",
                provider.getColor(itemController.getItem()));
        // A null result from the dialog leaves the item's colour unchanged.
        if (color != null) {
            provider.saveColor(color, itemController);
        }
    }

    @Override
    protected void enableView() {
        colorButton.setEnabled(true);
        clearButton.setEnabled(true);
    }

    @Override
    protected void disableView() {
        // The swatch is emptied so that a disabled panel does not go on showing the last item's
        // colour.
        setSwatch(colorButton, null);
        colorButton.setEnabled(false);
        clearButton.setEnabled(false);
    }

    @Override
    protected void updateView() {
        setSwatch(colorButton, provider.getColor(itemController.getItem()));
    }
}
