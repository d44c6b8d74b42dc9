/*
 * Shows a text item on the canvas as a styled JTextPane inside the item view's layered pane, with
 * a transparent panel stacked above it. In select mode that panel is visible and takes the mouse
 * events, and the pane can neither take focus nor be edited. In edit mode the panel is hidden and
 * the user types straight into the pane. Model changes restyle and refill the pane through
 * updateTextPane, while focus loss or the mouse leaving the pane send its text back through the
 * controller's setText. onResize sizes both layers together whenever the view moves, resizes or
 * changes mode.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.TextItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.items.SelectedItemControllerContext;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.TextItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.OpacityPanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class TextItemView extends ItemView {

    private JTextPane textPane;
    private TextItem textItem;
    private OpacityPanel mouseInterceptorPanel;

    /**
     * True while updateTextPane rewrites the pane, so saveText does not write the model's own text
     * back during the refresh.
     */
    private boolean isUpdating;

    public TextItemView(TextItemController controller){
        super(controller);
        // Set before init, because updateTextPane styles the pane from this model.
        this.textItem = (TextItem) controller.getFirstModel();
        init();
    }

    private void init() {
        buildTextPane();
        buildMouseInterceptorPanel();

        // Layer 1 sits above layer 0, so the interceptor covers the text while it is visible.
        layeredPane.add(textPane, new Integer(0));
        layeredPane.add(mouseInterceptorPanel, new Integer(1));

        // Moves also trigger onResize, which recomputes both layers' bounds from the layered pane.
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                onResize();
            }

            public void componentMoved(ComponentEvent e) {
                onResize();
            }
        });

        updateTextPane();
    }

    private void buildTextPane() {
        textPane = new JTextPane() {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D graphics2d = (Graphics2D) g;
                graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                super.paintComponent(g);
            }
        };
        {
            textPane.setOpaque(false);
            textPane.setFocusable(true);
            textPane.setBorder(null);
            textPane.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    saveText();
                }
                @Override
                public void focusGained(FocusEvent e) {
                    // Gaining focus selects this item on its own, since no Ctrl or Shift state is
                    // passed.
                    designController.addSelectedItem(
                            new SelectedItemControllerContext(controller, false, false)
                    );
                }
            });
            textPane.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    designController.addSelectedItem(
                            new SelectedItemControllerContext(controller, e.isControlDown(), e.isShiftDown())
                    );
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // Leaving the pane with the mouse also saves, so the text reaches the model
                    // without waiting for focus loss.
                    saveText();
                }
            });
        }
    }

    private void buildMouseInterceptorPanel() {
        mouseInterceptorPanel = new OpacityPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                // Drop highlighting is drawn on this top layer so it shows above the text.
                if (paintDroppableArea) {
                    doPaintDroppableArea((Graphics2D) g, this);
                }
            }
        };
        {
            mouseInterceptorPanel.setOpaque(false);
            mouseInterceptorPanel.setBackground(Item.TRANSPARENT_COLOR);
            // While visible, it takes the mouse, motion and wheel events over the text's area, so
            // they do not reach the text pane beneath.
            mouseInterceptorPanel.addMouseListener(redispatchToParentMouseListener);
            mouseInterceptorPanel.addMouseMotionListener(redispatchToParentMouseListener);
            mouseInterceptorPanel.addMouseWheelListener(redispatchToParentMouseListener);
        }
    }

    private void updateTextPane() {
        isUpdating = true;
        SimpleAttributeSet attributeSet = new SimpleAttributeSet();
        if (textItem.isBold()) {
            StyleConstants.setBold(attributeSet, true);
        }

        if (textItem.isItalic()) {
            StyleConstants.setItalic(attributeSet, true);
        }

        if (textItem.isUnderline()) {
            StyleConstants.setUnderline(attributeSet, true);
        }

        // The same margin is used for the space above and below and for both indents, so a margin
        // of 5 gives 5 on each side.
        StyleConstants.setFontSize(attributeSet, textItem.getFontSize());
        StyleConstants.setFontFamily(attributeSet, textItem.getFontFamily());
        StyleConstants.setForeground(attributeSet, textItem.getTextColor());
        StyleConstants.setAlignment(attributeSet, textItem.getTextAlignment().getAlignment());
        StyleConstants.setSpaceAbove(attributeSet, textItem.getMargin());
        StyleConstants.setSpaceBelow(attributeSet, textItem.getMargin());
        StyleConstants.setLeftIndent(attributeSet, textItem.getMargin());
        StyleConstants.setRightIndent(attributeSet, textItem.getMargin());
        StyleConstants.setLineSpacing(attributeSet, textItem.getLineHeight());

        int caretPosition = textPane.getCaretPosition(); // kept so it can be restored after the text is replaced
        textPane.selectAll();
        int length = textPane.getStyledDocument().getLength();
        // Character and paragraph styles replace any existing ones (last argument true) across the
        // whole current document before the model text is set.
        textPane.getStyledDocument().setCharacterAttributes(0, length, attributeSet, true);
        textPane.getStyledDocument().setParagraphAttributes(0, length, attributeSet, true);
        textPane.setText(textItem.getText());

        // The caret is restored only if it still fits. With the caret at 12 and new text of 8
        // characters, the caret stays where setText put it.
        if (textPane.getDocument().getLength() > caretPosition) {
            textPane.setCaretPosition(caretPosition);
        }
        isUpdating = false;
        // Text or styling may have changed, so both layers are resized after the refresh.
        onResize();
    }

    public void activateSelectMode() {
        mouseInterceptorPanel.setVisible(true);

        // Moving focus off the pane first lets its focus listener save the text before editing is
        // switched off.
        if (textPane.hasFocus()) {
            textPane.transferFocus();
        }

        textPane.setFocusable(false);
        textPane.setEditable(false);

        onResize();
        revalidate();
        repaint();
    }

    public void activateEditMode() {
        mouseInterceptorPanel.setVisible(false);
        textPane.setFocusable(true);
        textPane.setEditable(true);

        onResize();
        revalidate();
        repaint();
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        super.modelPropertyChange(evt);
        // Only events from this text item refresh the pane; the superclass call runs for every
        // event.
        if (evt.getSource() == textItem){
            updateTextPane();
            revalidate();
            repaint();
        }
    }

    @Override
    public void updateView() {
        super.updateView();
        updateTextPane();
    }

    @Override
    protected void paintDroppableArea(Graphics2D g2d) {
        // The interceptor panel's paintComponent draws the droppable area instead of g2d, so it
        // stays above the text.
        mouseInterceptorPanel.repaint();
    }

    private void onResize() {
        Rectangle rect = new Rectangle();

        // Before layout the layered pane may be 0 wide or tall, and then the item bounds less the
        // border on both sides are used. Example: bounds of 100x40 with a 3 px border give 94x34,
        // and BorderType.NONE counts as no border. Without bounds the rectangle stays empty.
        if (layeredPane.getWidth() == 0 || layeredPane.getHeight() == 0) {
            //if the width or height is 0 we fallback to using the textItem bounds
            if (textItem.hasBounds()) {
                int borderWidth = (textItem.getBorderType() == BorderType.NONE) ? 0 : textItem.getBorderWidth();
                rect = new Rectangle(
                        0,
                        0,
                        textItem.getBounds().width - (2 * borderWidth),
                        textItem.getBounds().height - (2 * borderWidth)
                );
            }
        } else {
            rect = new Rectangle(0,0, layeredPane.getWidth(), layeredPane.getHeight());
        }

        // Both layers get the same rectangle, so the interceptor covers the text exactly.
        textPane.setBounds(
                rect
        );

        mouseInterceptorPanel.setBounds(
                rect
        );
    }

    private void saveText() {
        // Skipped while updateTextPane runs; otherwise the pane's whole text goes to the
        // controller.
        if (isUpdating) return;
        ((TextItemController)controller) .setText(textPane.getText());
    }
}
