/*
 * Paints a type badge for a row's item and, as a side effect of painting, keeps a text item's
 * layer name in step with its content. The badge is a transparent backdrop with the shape, text or
 * image icon stretched over the label's full size.
 */
package com.jalbetor.apps.smartexaminer.designer.elements;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.shape.BaseShape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

final class ElementRowThumbnail extends JLabel {
    private ElementRow row;

    ElementRowThumbnail(final ElementRow row) {
        this.row = row;
    }

    /**
     * Width equals the parent's height, so in a row about 40 pixels high the badge is about 40
     * wide at the label's natural height.
     */
    public final Dimension getPreferredSize() {
        return new Dimension(this.getParent().getHeight(), super.getPreferredSize().height);
    }

    public final Dimension getMinimumSize() {
        return this.getPreferredSize();
    }

    protected final void paintComponent(final Graphics g) {
        super.paintComponent(g);
        final Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(ElementRow.transparentIcon.getImage(), 0, 0, this.getWidth(), this.getHeight(), this);
        // Items with zero width get only the backdrop. An item of none of the three known types
        // gets a black outline with a 7-pixel stroke instead of an icon.
        if (this.row.element.getBounds().width > 0) {
            if (this.row.element instanceof BaseShape) {
                g2d.drawImage(ElementRow.shapeIcon.getImage(), 0, 0, this.getWidth(), this.getHeight(), this);
            } else if (this.row.element instanceof TextElement) {
                g2d.drawImage(ElementRow.textIcon.getImage(), 0, 0, this.getWidth(), this.getHeight(), this);
            } else if (this.row.element instanceof ImageItem) {
                g2d.drawImage(ElementRow.imageIcon.getImage(), 0, 0, this.getWidth(), this.getHeight(), this);
            } else {
                g2d.setPaint(Color.BLACK);
                g2d.setStroke(new BasicStroke(7F));
                g2d.drawRect(0, 0, getWidth(), getHeight());
            }
        }

        // Text elements take their layer name from their content until the user renames them
        if (!row.edited && !row.editField.isShowing() && row.element instanceof TextElement) {
            final TextElement te = (TextElement)row.element;
            // AppState.stripHtml reduces the HTML from buildBorderStyleMap to plain text. This
            // runs on every repaint, so the label follows the content until a rename sets edited,
            // and pauses while the edit field is on screen.
            final String styledText = te.buildBorderStyleMap();

            final String layerName = AppState.stripHtml(styledText);
            row.element.setLayerName(layerName);
            row.label.setText(row.element.getLayerName());
        }
    }
}
