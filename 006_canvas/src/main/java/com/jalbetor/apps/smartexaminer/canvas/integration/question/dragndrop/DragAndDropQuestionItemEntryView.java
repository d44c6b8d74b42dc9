/*
 * Shows one row in the drag-and-drop setup list: a layer preview and name, plus toggle buttons
 * that set the item's type and its single-or-multiple drop mode. The constructor reads the item
 * from the given context and builds the buttons. Button clicks reach actionPerformed, which hands
 * the chosen type or mode to the integrator controller and does not change the context itself.
 * updateView later copies the context back into the buttons, label and warning overlay.
 * setActiveStatus and setEnabled only change how the row paints: a highlighted background, and
 * half-transparent drawing when disabled.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.DragDropMode;
import com.jalbetor.apps.smartexaminer.canvas.items.ItemType;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledCommandToggleButton;
import com.jalbetor.apps.smartexaminer.canvas.views.items.LayerItem;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.pushingpixels.flamingo.api.common.CommandButtonDisplayState;
import org.pushingpixels.flamingo.api.common.CommandToggleButtonGroup;
import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;

public class DragAndDropQuestionItemEntryView extends JPanel implements ActionListener {

    /**
     * Fixed row height in pixels, used by all three size methods.
     */
    private final static int HEIGHT = 36;

    private Item                                          item;
    private JLabel                                        label;
    private LayerItem.LayerItemPreviewLabel               previewLabel;
    private JPanel                                        centerPanel;
    private JPanel                                        rightPanel;
    private Color                                         defaultBg;
    /**
     * Shared by every row and never shown; it only supplies the look-and-feel selection colour
     * used to highlight the active row.
     */
    private final static JList<Item>                      list = new JList<Item>();
    private JCommandToggleButton                          draggableButton;
    private JCommandToggleButton                          droppableButton;
    private JCommandToggleButton                          staticButton;
    private JCommandToggleButton                          multipleButton;
    private CommandToggleButtonGroup                      buttonGroup;
    private CommandToggleButtonGroup                      multiButtonSingleGroup;
    private boolean                                       isActive;
    private DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext;
    private DragAndDropQuestionIntegratorController       integratorController;

    /**
     * The item is the context controller's first model cast to Item, so that model must be an
     * Item.
     */
    public DragAndDropQuestionItemEntryView(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext, 
                                            DragAndDropQuestionIntegratorController integratorController) {
        item                  = (Item) itemContext.getItemController().getFirstModel();
        this.itemContext      = itemContext;
        this.integratorController = integratorController;
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        setOpaque(true);
        // Read before any child is added so that inactive rows can be refilled with the panel's
        // original colour in paintComponent.
        defaultBg = getBackground();
        label = new JLabel(item.getLayerName());
        label.setToolTipText(item.getLayerName());
        label.setOpaque(false);
        label.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        previewLabel = new LayerItem.LayerItemPreviewLabel(item);
        centerPanel  = new JPanel(new BorderLayout());
        centerPanel.setOpaque(false);
        centerPanel.add(previewLabel, BorderLayout.WEST);
        centerPanel.add(label, BorderLayout.CENTER);
        buildRightPanel();
        add(centerPanel, BorderLayout.CENTER);
        add(rightPanel, BorderLayout.EAST);
    }

    private void buildRightPanel() {
        // A 2x2 grid holds the three type buttons and the Multi button, filled row by row in the
        // order they are added.
        rightPanel = new JPanel(new GridLayout(2, 2, 2, 2));
        rightPanel.setOpaque(false);
        buttonGroup = new CommandToggleButtonGroup();
        // Clicking the selected type button cannot clear it, so once a type is shown the row keeps
        // showing exactly one of the three.
        buttonGroup.setAllowsClearingSelection(false);
        // A group holding only the Multi button, which lets it switch on and off; actionPerformed
        // reads this group's selection to pick MULTIPLE or SINGLE.
        multiButtonSingleGroup = new CommandToggleButtonGroup();
        draggableButton   = createCommandToggleButton("Drag", "Make Draggable", "Set this item to be a draggable item");
        droppableButton   = createCommandToggleButton("Drop", "Make Droppable", "Set this item to be a droppable item that can accept draggable items.");
        staticButton      = createCommandToggleButton("Static", "Make Static", "Set this item to be static and unmovable.");
        multipleButton    = createCommandToggleButton("Multi", "Make multiple", "This is for droppable and draggable items and has no effect for static items.", 
                                                      "For draggable items, enabling this means that the item can be added to several droppables.",
                                                      "For droppables, enabling this allows more that one draggable item to be dropped inside of it.");
        draggableButton.addActionListener(this);
        droppableButton.addActionListener(this);
        staticButton.addActionListener(this);
        multipleButton.addActionListener(this);
        buttonGroup.add(draggableButton);
        buttonGroup.add(droppableButton);
        buttonGroup.add(staticButton);
        multiButtonSingleGroup.add(multipleButton);
        rightPanel.add(draggableButton);
        rightPanel.add(droppableButton);
        rightPanel.add(staticButton);
        rightPanel.add(multipleButton);
        // Shows the context's current type and mode before any click happens.
        updateButtons();
    }

    /**
     * The first description is the tooltip's main text and any further ones become extra sections;
     * a null array gives an empty main text.
     */
    private JCommandToggleButton createCommandToggleButton(final String text, String infoTitle, String ... infoDescriptions) {
        JCommandToggleButton button = new EnhancedDisabledCommandToggleButton(text) {
            @Override
            protected void paintComponent(Graphics g) {
                // The caption is drawn here by hand on top of the normal painting, in black at 11
                // points.
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D) g;
                g2d.setPaint(Color.BLACK);
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Font f = new JLabel().getFont();
                f = f.deriveFont(11.0f);
                g2d.setFont(f);
                FontMetrics fm = g2d.getFontMetrics(f);
                int width = fm.stringWidth(text);
                // Centred across the width; the baseline sits at font height minus descent, so the
                // text is near the top edge of the button.
                g2d.drawString(text, (getWidth() - width) / 2, fm.getHeight() - fm.getDescent());
            }
        };
        button.setPreferredSize(new Dimension(50, 20));
        button.setDisplayState(CommandButtonDisplayState.SMALL);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        RichTooltip toolTip = new RichTooltip(infoTitle, infoDescriptions == null ? "" : infoDescriptions[0]);
        if (infoDescriptions != null && infoDescriptions.length > 1) {
            for (int i = 1; i < infoDescriptions.length; i++) {
                toolTip.addDescriptionSection(infoDescriptions[i]);
            }
        }
        button.setActionRichTooltip(toolTip);
        return button;
    }

    @Override
    public Dimension getMaximumSize() {
        // Takes the full width of the parent, so the row must already be added to a container
        // before layout asks for any of its sizes.
        return new Dimension(getParent().getWidth(), HEIGHT);
    }

    @Override
    public Dimension getPreferredSize() {
        return getMaximumSize();
    }

    @Override
    public Dimension getMinimumSize() {
        return getMaximumSize();
    }

    private void updateButtons() {
        // Each type button is selected only when it matches the context's type; if the type is
        // none of the three, none is selected.
        buttonGroup.setSelected(draggableButton, itemContext.getItemType() == ItemType.DRAGGABLE);
        buttonGroup.setSelected(droppableButton, itemContext.getItemType() == ItemType.DROPPABLE);
        buttonGroup.setSelected(staticButton, itemContext.getItemType() == ItemType.STATIC);
        multiButtonSingleGroup.setSelected(multipleButton, itemContext.getDragDropMode() == DragDropMode.MULTIPLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The buttons are enabled and disabled one by one because disabling the panel does not
        // disable its children.
        super.setEnabled(enabled);
        draggableButton.setEnabled(enabled);
        droppableButton.setEnabled(enabled);
        staticButton.setEnabled(enabled);
        multipleButton.setEnabled(enabled);
        repaint();
    }

    /**
     * Call this after the context or the item changes, since the button clicks themselves only
     * notify the controller.
     */
    public void updateView() {
        updateButtons();
        label.setText(item.getLayerName());
        label.setToolTipText(item.getLayerName());
        updateOverlay();
        revalidate();
        repaint();
    }

    /**
     * Only a draggable can get a warning. It gets one when any other droppable or static item has
     * a higher level. For example, a draggable at level 2 and a droppable at level 5 give a count
     * of 1, so a 16x16 warning icon is drawn at the preview's top-left corner.
     */
    public void updateOverlay() {
        if (itemContext.isDraggable()) {
            long count = integratorController.getIntegratorModel().getAllItemContexts().stream()
                    .filter(itemContext -> itemContext != this.itemContext)
                    .filter(itemContext -> itemContext.isDroppableOrStatic())
                    .filter(itemContext -> getItemLevel(itemContext) > getItemLevel())
                    .count();
            if (count > 0) {
                previewLabel.setOverlayContext(new LayerItem.LayerItemPreviewOverlayContext(LayerItem.LayerItemPreviewLabel.warningIcon.getImage(), new Rectangle(0, 0, 16, 16)));
                previewLabel.setToolTipText("<html>This item is under a Droppable or Static Item.<br/>It is advisable to put all draggables above all droppable and static items.");
            } else {
                previewLabel.setOverlayContext(null);
                previewLabel.setToolTipText(null);
            }
        } else {
            // Non-draggables always have the warning and its tooltip removed.
            previewLabel.setOverlayContext(null);
            previewLabel.setToolTipText(null);
        }
    }

    public void setActiveStatus(boolean status) {
        this.isActive = status;
        revalidate();
        repaint();
    }

    @Override
    public void paint(Graphics g) {
        // Draws through a copy of the graphics, so the half alpha used when disabled fades the
        // whole row, children included, without changing the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, isEnabled() ? 1.0f : 0.5f));
        super.paint(g2);
        g2.dispose();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The fill covers the whole panel, so the background colour depends only on the active
        // flag.
        Color c = isActive ? list.getSelectionBackground() : defaultBg;
        g.setColor(c);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public int getItemLevel() {
        return item.getLevel();
    }

    /**
     * Reads the level the same way as for this row's own item, from the other context's first
     * model.
     */
    private int getItemLevel(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext) {
        return ((Item) itemContext.getItemController().getFirstModel()).getLevel();
    }

    public Item getItem() {
        return item;
    }

    public ItemController getItemController() {
        return itemContext.getItemController();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == draggableButton) {
            integratorController.setItemType(new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(itemContext, ItemType.DRAGGABLE));
        } else if (ev.getSource() == droppableButton) {
            integratorController.setItemType(new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(itemContext, ItemType.DROPPABLE));
        } else if (ev.getSource() == staticButton) {
            integratorController.setItemType(new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(itemContext, ItemType.STATIC));
        } else if (ev.getSource() == multipleButton) {
            integratorController.setDragDropMode(new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(itemContext, 
                    multiButtonSingleGroup.getSelected() == multipleButton ? DragDropMode.MULTIPLE : DragDropMode.SINGLE));
        }
    }
}
