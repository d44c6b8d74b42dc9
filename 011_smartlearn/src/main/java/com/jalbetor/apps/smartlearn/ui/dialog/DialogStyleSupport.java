/*
 * Applies one DialogThemePalette's colors and fixed Segoe UI fonts to Swing dialog components,
 * either styling one passed in or creating a styled one. Text fields and lists derive their text
 * and selection colors from the palette's field background rather than its text color. Field
 * borders switch between a line in the border color and a line in the error color.
 * installFieldValidationReset makes typing in or focusing a field restore the normal border.
 */
package com.jalbetor.apps.smartlearn.ui.dialog;

import com.jalbetor.apps.smartlearn.theme.DialogThemePalette;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Shared styling helpers for dialogs.
 */
public class DialogStyleSupport {
    private final DialogThemePalette palette;

    public DialogStyleSupport(DialogThemePalette palette) {
        this.palette = palette;
    }

    public DialogThemePalette getPalette() {
        return palette;
    }

    /**
     * Sets appearance only; text and icon are left to the caller, and the 10-pixel gap has an
     * effect only once an icon is set.
     */
    public void styleHeaderLabel(JLabel label) {
        label.setOpaque(false);
        label.setForeground(palette.getTextColor());
        label.setFont(new Font("Segoe UI Semibold", Font.PLAIN, 25));
        label.setIconTextGap(10);
    }

    public JLabel createSubtitleLabel(String text) {
        final JLabel label = new JLabel(text);
        label.setOpaque(false);
        label.setForeground(palette.getMutedTextColor());
        label.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        return label;
    }

    public JLabel createFormLabel(String text) {
        final JLabel label = new JLabel(text);
        label.setForeground(palette.getTextColor());
        label.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        return label;
    }

    /**
     * A null, empty or whitespace-only title gives a plain line border, and any other title is
     * drawn on the line. Either way an inner 3-pixel empty border pads the content.
     */
    public JPanel createCardPanel(String title, LayoutManager layout) {
        final JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        if (title != null && !title.trim().isEmpty()) {
            final TitledBorder titledBorder = BorderFactory.createTitledBorder(
                BorderFactory.createLineBorder(palette.getBorderColor()),
                title);
            titledBorder.setTitleColor(palette.getTextColor());
            titledBorder.setTitleFont(new Font("Segoe UI Semibold", Font.PLAIN, 12));
            panel.setBorder(BorderFactory.createCompoundBorder(
                titledBorder,
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        } else {
            panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(palette.getBorderColor()),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        }
        return panel;
    }

    /**
     * Returns the same field, typed as the caller's subclass, so creating and styling a field can
     * be chained.
     */
    public <T extends JTextField> T styleTextField(T field) {
        final Color fieldBackground = palette.getFieldBackgroundColor();
        // Foreground and caret come from the background. Selection is a 0.58 blend of background
        // and foreground, and disabled text is a 0.35 blend of foreground and background.
        final Color fieldForeground = DialogThemePalette.getReadableForeground(fieldBackground);
        final Color selectionBackground = DialogThemePalette.blendColors(fieldBackground, fieldForeground, 0.58f);

        field.setFont(new Font("Segoe UI", Font.PLAIN, 12));
        field.setOpaque(true);
        field.setBackground(fieldBackground);
        field.setForeground(fieldForeground);
        field.setCaretColor(fieldForeground);
        field.setSelectionColor(selectionBackground);
        field.setSelectedTextColor(DialogThemePalette.getReadableForeground(selectionBackground));
        field.setDisabledTextColor(DialogThemePalette.blendColors(fieldForeground, fieldBackground, 0.35f));
        field.setMargin(new Insets(0, 3, 0, 3));
        // This is the same border clearFieldError restores, so a freshly styled field and a
        // cleared one look alike.
        field.setBorder(createFieldBorder());
        return field;
    }

    /**
     * Changes only font and icon gap; colors and border stay as the look and feel draws them.
     */
    public void styleButton(JButton button, boolean primary) {
        button.setFont(new Font(primary ? "Segoe UI Semibold" : "Segoe UI", Font.PLAIN, 12));
        button.setIconTextGap(8);
    }

    public void styleLinkButton(AbstractButton button) {
        button.setForeground(palette.getLinkColor());
        button.setFont(new Font("Segoe UI", Font.BOLD, 12));
    }

    public void styleCheckBox(JCheckBox checkBox) {
        checkBox.setOpaque(false);
        checkBox.setForeground(palette.getTextColor());
        checkBox.setFont(new Font("Segoe UI", Font.PLAIN, 12));
    }

    /**
     * The viewport takes the list background so the area below the last row matches the rows,
     * while the scroll pane itself stays transparent.
     */
    public void styleList(JList<?> list, JScrollPane scrollPane) {
        final Color listBackground = palette.getFieldBackgroundColor();
        final Color listForeground = DialogThemePalette.getReadableForeground(listBackground);
        final Color selectionBackground = DialogThemePalette.blendColors(listBackground, listForeground, 0.58f);

        list.setOpaque(true);
        list.setBackground(listBackground);
        list.setForeground(listForeground);
        list.setSelectionBackground(selectionBackground);
        list.setSelectionForeground(DialogThemePalette.getReadableForeground(selectionBackground));
        list.setBorder(BorderFactory.createLineBorder(palette.getBorderColor()));
        scrollPane.setBorder(BorderFactory.createLineBorder(palette.getBorderColor()));
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setBackground(listBackground);
        scrollPane.getViewport().setOpaque(true);
    }

    /**
     * Replaces the whole border, so any border set elsewhere is lost until clearFieldError puts
     * the normal one back.
     */
    public void applyFieldError(final JTextComponent component) {
        component.setBorder(createErrorFieldBorder());
    }

    public void clearFieldError(final JTextComponent component) {
        component.setBorder(createFieldBorder());
    }

    /**
     * Each call adds another focus listener and document listener. Only the document held at call
     * time is watched, so a document set later does not clear the error.
     */
    public void installFieldValidationReset(final JTextComponent component) {
        component.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                clearFieldError(component);
            }
        });

        component.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                clearFieldError(component);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                clearFieldError(component);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                clearFieldError(component);
            }
        });
    }

    /**
     * A new border is built on each call from the palette's current border color.
     */
    public Border createFieldBorder() {
        return BorderFactory.createLineBorder(palette.getBorderColor());
    }

    public Border createErrorFieldBorder() {
        return BorderFactory.createLineBorder(palette.getErrorColor());
    }
}
