/*
 * Shows and edits the text item behind the current item controller through nine fields. The
 * combos, toggles and colour button report through actionPerformed and the spinners through
 * stateChanged. Each handler forwards only the field that fired to the matching TextItemController
 * setter. updateView copies every property of the TextItem back into the fields, and the
 * isUpdating check at the top of both handlers stops the events raised by that copying from being
 * sent back. setFieldsEnabled serves both enableView and disableView, so both lock or unlock the
 * same set of fields, and the panel starts disabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui.props;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.TextItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.items.TextItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledToggleButton;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertyLabel;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PropertySpinner;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits the current text item's font family and size, bold, italic and underline, colour,
 * alignment, margin and line height.
 */
public class TextPropertiesPanel extends BasePropertiesPanel implements ActionListener, ChangeListener {

    /**
     * Public default, also used as the starting value of the size spinner.
     */
    public static final int DEFAULT_FONT_SIZE = 16;

    private static final String TITLE = "Text";

    private JComboBox<String> fontFamilyCombo;
    private JSpinner fontSizeSpinner;
    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private JToggleButton underlineButton;
    private JButton colorButton;
    private JComboBox<TextItem.TextAlignment> alignmentCombo;
    private JSpinner marginSpinner;
    private JSpinner lineHeightSpinner;

    public TextPropertiesPanel(DesignController controller) {
        super(controller);

        init();
    }

    private void init() {
        super.init(TITLE, 0);

        // The family list comes from the fonts installed on the machine running the program. A
        // saved family absent from that list cannot be chosen in this non-editable combo;
        // setSelectedItem then keeps the current selection.
        fontFamilyCombo = new JComboBox<>(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        fontFamilyCombo.setFont(fontFamilyCombo.getFont().deriveFont(11F));
        fontFamilyCombo.addActionListener(this);
        // Whole sizes run from 1 to 400, starting at DEFAULT_FONT_SIZE. The values are Integers,
        // which matches the cast in stateChanged.
        fontSizeSpinner = new PropertySpinner(new SpinnerNumberModel(DEFAULT_FONT_SIZE, 1, 400, 1));
        fontSizeSpinner.addChangeListener(this);
        boldButton = createToggleButton(Util.boldIcon, "Bold");
        italicButton = createToggleButton(Util.italicIcon, "Italic");
        underlineButton = createToggleButton(Util.underlineIcon, "Underline");
        colorButton = createColorButton("Text colour", this);
        alignmentCombo = new JComboBox<>(TextItem.TextAlignment.values());
        alignmentCombo.setFont(alignmentCombo.getFont().deriveFont(11F));
        alignmentCombo.addActionListener(this);
        // The margin takes whole values from 0 to 200; like the font size, they are read back as
        // Integers.
        marginSpinner = new PropertySpinner(new SpinnerNumberModel(0, 0, 200, 1));
        marginSpinner.addChangeListener(this);
        // Line height takes Double values from 0.0 to 10.0 in steps of 0.1, so stepping up from
        // 1.2 gives 1.3.
        lineHeightSpinner = new PropertySpinner(new SpinnerNumberModel(0.0, 0.0, 10.0, 0.1));
        lineHeightSpinner.addChangeListener(this);

        JLabel fontSizeLabel = new JLabel(Util.fontSizeIcon);
        fontSizeLabel.setToolTipText("Font size");

        Util.addToGrid(fontFamilyCombo, 0, 0, 4, 1, 1, 0, this);
        Util.addToGrid(fontSizeLabel, 0, 4, 1, 1, 0, 0, this);
        Util.addToGrid(fontSizeSpinner, 0, 5, 1, 1, 1, 0, this);
        Util.addToGrid(boldButton, 1, 0, 1, 1, 0, 0, this);
        Util.addToGrid(italicButton, 1, 1, 1, 1, 0, 0, this);
        Util.addToGrid(underlineButton, 1, 2, 1, 1, 0, 0, this);
        Util.addToGrid(colorButton, 1, 3, 1, 1, 0, 0, this);
        Util.addToGrid(alignmentCombo, 1, 4, 2, 1, 1, 0, this);
        Util.addToGrid(new PropertyLabel("Margin"), 2, 0, 2, 1, 0, 0, this);
        Util.addToGrid(marginSpinner, 2, 2, 2, 1, 1, 0, this);
        Util.addToGrid(new PropertyLabel("Line"), 2, 4, 1, 1, 0, 0, this);
        Util.addToGrid(lineHeightSpinner, 2, 5, 1, 1, 1, 0, this);

        protectedDisableView();
    }

    /**
     * Every toggle uses this panel as its listener, and actionPerformed tells them apart by event
     * source.
     */
    private JToggleButton createToggleButton(ImageIcon icon, String toolTip) {
        JToggleButton button = Util.fixButtonFeel(new EnhancedDisabledToggleButton(icon));
        button.setToolTipText(toolTip);
        button.addActionListener(this);
        return button;
    }

    /**
     * Used by every handler. It relies on the panel only being used while the current controller
     * is a TextItemController.
     */
    private TextItemController getTextItemController() {
        return (TextItemController) itemController;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (isUpdating) {
            return;
        }
        if (ev.getSource() == fontFamilyCombo) {
            getTextItemController().setFontFamily((String) fontFamilyCombo.getSelectedItem());
        } else if (ev.getSource() == boldButton) {
            // A toggle changes its selection before its action fires, so isSelected is already the
            // new state; the same holds for italic and underline.
            getTextItemController().setBold(boldButton.isSelected());
        } else if (ev.getSource() == italicButton) {
            getTextItemController().setItalic(italicButton.isSelected());
        } else if (ev.getSource() == underlineButton) {
            getTextItemController().setUnderline(underlineButton.isSelected());
        } else if (ev.getSource() == alignmentCombo) {
            getTextItemController().setAlignment((TextItem.TextAlignment) alignmentCombo.getSelectedItem());
        } else if (ev.getSource() == colorButton) {
            // The dialog opens on the item's current text colour. A null result sends nothing to
            // the controller.
            Color color = Util.getColor(SwingUtilities.windowForComponent(this), "Text Colour",
                    ((TextItem) itemController.getItem()).getTextColor());
            if (color != null) {
                getTextItemController().setTextColor(color);
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
        if (isUpdating) {
            return;
        }
        if (ev.getSource() == fontSizeSpinner) {
            // The Integer cast matches the spinner's Integer values, as it does for the margin
            // below.
            getTextItemController().setFontSize((Integer) fontSizeSpinner.getValue());
        } else if (ev.getSource() == marginSpinner) {
            getTextItemController().setMargin((Integer) marginSpinner.getValue());
        } else if (ev.getSource() == lineHeightSpinner) {
            // The spinner holds a Double but the setter takes a float, so the value is narrowed
            // through Number; 1.5 arrives as 1.5f.
            getTextItemController().setLineHeight(((Number) lineHeightSpinner.getValue()).floatValue());
        }
    }

    @Override
    protected void enableView() {
        setFieldsEnabled(true);
    }

    @Override
    protected void disableView() {
        setFieldsEnabled(false);
        // The swatch is emptied after disabling, so the colour button shows no colour while no
        // text item is shown.
        setSwatch(colorButton, null);
    }

    private void setFieldsEnabled(boolean enabled) {
        fontFamilyCombo.setEnabled(enabled);
        fontSizeSpinner.setEnabled(enabled);
        boldButton.setEnabled(enabled);
        italicButton.setEnabled(enabled);
        underlineButton.setEnabled(enabled);
        colorButton.setEnabled(enabled);
        alignmentCombo.setEnabled(enabled);
        marginSpinner.setEnabled(enabled);
        lineHeightSpinner.setEnabled(enabled);
    }

    @Override
    protected void updateView() {
        TextItem textItem = (TextItem) itemController.getItem();
        fontFamilyCombo.setSelectedItem(textItem.getFontFamily());
        fontSizeSpinner.setValue(textItem.getFontSize());
        boldButton.setSelected(textItem.isBold());
        italicButton.setSelected(textItem.isItalic());
        underlineButton.setSelected(textItem.isUnderline());
        setSwatch(colorButton, textItem.getTextColor());
        alignmentCombo.setSelectedItem(textItem.getTextAlignment());
        marginSpinner.setValue(textItem.getMargin());
        // getLineHeight is widened to double so the model's value stays a Double like its bounds.
        // Stepping the spinner compares the stepped value against those Double bounds, which a
        // Float value would not support.
        lineHeightSpinner.setValue((double) textItem.getLineHeight());
    }
}
