/*
 * Renders one row of a layers list for a canvas item: a visibility checkbox, a type preview and
 * the layer name, which a double-click turns into an inline text field. A click anywhere on the
 * row goes to the design controller as a selection and carries the Ctrl and Shift state.
 * Visibility and name edits are written through the item controller. After
 * registerWithItemController the row gets model events and keeps its label in step with the item's
 * name, or with a text item's contents until the user renames it. For a group, one MiniLayerItem
 * per child is built and exposed through getChildLayers, and highlight and enabled state are
 * passed down to each of them.
 */
package com.jalbetor.apps.smartexaminer.canvas.views.items;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.SelectedItemControllerContext;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.TextItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.ShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.CustomCheckBox;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LayerItem extends JPanel implements AbstractView, ActionListener {
    //global constants
    private static final int HEIGHT = 40;

    //variables
    private CustomCheckBox eyeButton;
    private JLabel label;
    private JTextField editField;
    private JLabel previewLabel;
    private Item item;
    /**
     * Switches rightPanel between the "label" card and the "edit" card; the label card shows first
     * because it is added first.
     */
    private CardLayout manager;
    private JPanel centerPanel;
    private JPanel rightPanel;
    /**
     * Selection highlight flag; it only changes the fill colour and is copied to each child row.
     */
    private boolean isActive;
    /**
     * The panel's own default background, used as the fill whenever the row is not active.
     */
    private Color defaultBg;
    /**
     * Never added to the UI; shared by all rows to read the look and feel's list selection colour
     * for the active highlight.
     */
    private static JList list = new JList();

    //static variables
    public static final ImageIcon textIcon = new ImageIcon(Util.textIconUrl);
    /**
     * Type icons are shared by every row and are drawn by LayerItemPreviewLabel, stretched to the
     * label size.
     */
    public static final ImageIcon imageIcon = new ImageIcon(Util.class.getResource("files/images/image_icon50.png"));
    public static final ImageIcon shapeIcon= new ImageIcon(Util.class.getResource("files/images/shapes_icon50.png"));
    public static final ImageIcon groupIcon= new ImageIcon(Util.class.getResource("files/images/group_icon50.png"));

    //controllers
    private DesignController designController;
    private ItemController itemController;

    //miniLayer
    private List<MiniLayerItem> childLayers;

    //mouse adapter
    private MouseAdapter adapter = new MouseAdapter() {
        // Registered on the row, preview, right panel, label and centre panel, so a click on any
        // of them selects the item; the design controller decides what Ctrl and Shift mean.
        @Override
        public void mouseClicked(MouseEvent e) {
            // Disabled rows ignore clicks; setEnabled is what toggles this.
            if (!isEnabled()) {
                return;
            }
            designController.addSelectedItem(new SelectedItemControllerContext(
                    itemController, e.isControlDown(), e.isShiftDown()
            ));
        }
    };

    public LayerItem(ItemController itemController, DesignController designController) {
        this.itemController = itemController;
        // The controller's first model is the item this row shows; the cast throws if it is not an
        // Item.
        item = (Item) itemController.getFirstModel();
        this.designController = designController;
        childLayers = new ArrayList<MiniLayerItem>();
        // Child rows are created only here, one per controller of the group and in the group's
        // order.
        if (item instanceof Group) {
            Group group = (Group)item;
            for (ItemController ic : group.getItems()) {
                childLayers.add(new MiniLayerItem(ic));
            }
        }
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setOpaque(true);
        defaultBg = getBackground();

        label = new JLabel(item.getLayerName()); {
            label.setToolTipText(item.getLayerName());
            label.setOpaque(false);
        }

        eyeButton = new CustomCheckBox() {
            @Override
            public Dimension getPreferredSize() {
                // Square cell whose width equals the row height (40 once laid out), so the
                // checkbox fills a square at the left edge.
                return new Dimension(getParent().getHeight(), super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        {
            eyeButton.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.DARK_GRAY));
            // Starts from the item's current visibility; later clicks go through actionPerformed.
            eyeButton.setSelected(item.isVisible());
            eyeButton.addActionListener(this);
        }

        editField = new JTextField();
        {
            editField.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    // Escape discards the edit. The field is emptied before the label card
                    // returns, so if focus loss then calls saveLayerNameChanges, it sees blank
                    // text and keeps the old name.
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        editField.setText("");
                        showLabelView();
                        e.consume();
                    } else {
                        super.keyReleased(e);
                    }
                }
            });
            editField.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    // Leaving the field commits the name, so clicking elsewhere acts like Enter.
                    // After Enter this can run again and write the same trimmed name a second
                    // time.
                    saveLayerNameChanges();
                }
            });
        }

        previewLabel = new LayerItemPreviewLabel(item);

        centerPanel = new JPanel(new BorderLayout()); {
            centerPanel.setOpaque(false);
        }

        manager = new CardLayout();
        rightPanel = new JPanel(manager); {
            // Leaves a 10 px (HEIGHT / 4) gap between the preview and the name.
            rightPanel.setBorder(BorderFactory.createEmptyBorder(0, HEIGHT / 4, 0, 0));
            rightPanel.setOpaque(false);
        }

        rightPanel.add(label, "label");
        rightPanel.add(editField, "edit");

        // Double-click opens the editor with the current name selected. The row-wide adapter is
        // also on this label, so the same clicks select the item too.
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                if (e.getClickCount() == 2) {
                    editField.setText(item.getLayerName());
                    manager.show(rightPanel, "edit");
                    // Focus is requested so typing goes into the field at once, and selectAll lets
                    // new typing replace the old name.
                    editField.requestFocus();
                    editField.grabFocus();
                    editField.selectAll();
                }
            }
        });
        // Enter in the field fires actionPerformed, which commits the name.
        editField.addActionListener(this);
        centerPanel.add(previewLabel, BorderLayout.WEST);
        centerPanel.add(rightPanel, BorderLayout.CENTER);

        //adding mouse listeners to all components
        addMouseListener(adapter);
        previewLabel.addMouseListener(adapter);
        rightPanel.addMouseListener(adapter);
        label.addMouseListener(adapter);
        centerPanel.addMouseListener(adapter);

        add(eyeButton, BorderLayout.WEST);
        add(centerPanel, BorderLayout.CENTER);
    }

    public Item getItem() {
        return item;
    }

    /**
     * Passes the highlight to every child row, then repaints.
     */
    public void setActiveStatus(boolean status) {
        isActive = status;
        for(MiniLayerItem miniLayerItem : childLayers) {
            miniLayerItem.setActiveStatus(status);
        }
        revalidate();
        repaint();
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Adds this row as a view of the controller so model changes can reach modelPropertyChange;
     * pair it with unregisterWithItemController when the row is dropped.
     */
    public void registerWithItemController() {
        itemController.addView(this);
    }

    public void unregisterWithItemController() {
        itemController.removeView(this);
    }

    public ItemController getItemController() {
        return itemController;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MiniLayerItem> getChildLayers() {
        return childLayers;
    }

    @Override
    public void paint(Graphics g) {
        // Painting through a copy keeps the 50% alpha used for disabled rows from leaking into
        // other painting. Because super.paint draws the children with g2, they fade too, and the
        // copy is disposed afterwards.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, isEnabled() ? 1.0f : 0.5f));
        super.paint(g2);
        g2.dispose();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        //highlight selected items
        Color c = isActive ? list.getSelectionBackground() : defaultBg;
        // The fill covers the whole panel after super.paintComponent, so this colour is the
        // background the children paint over.
        g.setColor(c);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public boolean hasUserChangedLayerName() {
        return item.hasUserChangedLayerName();
    }

    @Override
    public Dimension getMaximumSize() {
        // Fixed 40 px height at the parent's full width. Preferred and minimum return the same
        // value, so box layouts neither stretch nor shrink the row. A parent must exist, since
        // getParent() is read directly.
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

    public void reloadLayerName() {
        label.setText(item.getLayerName());
        label.setToolTipText(item.getLayerName());
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        // A layerName event only refreshes the label and tooltip from the model.
        if (evt.getPropertyName().equals("layerName")) {
            reloadLayerName();
        } else if (evt.getSource() instanceof TextItem && evt.getPropertyName().equals("text") && !hasUserChangedLayerName()) {
            // While the editor is open the automatic name is not applied, so typing is not
            // overwritten. Otherwise the text item's contents go through Util.html2text and are
            // stored as the layer name, so a text layer the user has not renamed is named after
            // its text.
            if (!editField.isShowing()) {
                String text = Util.html2text(((TextItem) item).getText());
                itemController.setLayerName(text);
                label.setText(item.getLayerName());
            }
        }
    }

    private void saveLayerNameChanges() {
        // Blank or whitespace-only input is dropped: the label returns and the stored name stays.
        // Example: "   " trims to empty and changes nothing.
        if (editField.getText().trim().isEmpty()) {
            manager.show(rightPanel, "label");
            return;
        }

        // Marks the name as user-chosen before storing it, which stops modelPropertyChange from
        // replacing it with the text contents later.
        itemController.setUserChangedLayerName();
        label.setText(editField.getText().trim());
        itemController.setLayerName(editField.getText().trim());
        manager.show(rightPanel, "label");
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        if (!isEnabled()) {
            return;
        }
        if (ev.getSource() == eyeButton) {
            eyeButton.setSelected(!eyeButton.isSelected());
            itemController.setVisible(eyeButton.isSelected());
        } else if (ev.getSource() == editField) {
            saveLayerNameChanges();
        }
    }

    /**
     * Switches back to the label card first, closing any open editor. It then enables or disables
     * the field, checkbox and child rows along with the panel; disabled rows ignore clicks and
     * paint at half opacity.
     */
    public void setEnabled(boolean enabled) {
        showLabelView();
        super.setEnabled(enabled);
        eyeButton.setEnabled(enabled);
        editField.setEnabled(enabled);
        for(MiniLayerItem miniLayerItem : childLayers) {
            miniLayerItem.setEnabled(enabled);
        }
        revalidate();
        repaint();
    }

    private void showLabelView() {
        manager.show(rightPanel, "label");
    }

    /**
     * Square preview cell, as wide as its parent is tall, that draws Util.transparentImage
     * stretched across it, then a type icon, then an optional overlay; MiniLayerItem reuses it.
     */
    public static class LayerItemPreviewLabel extends JLabel {
        public static final ImageIcon warningIcon = new ImageIcon(Util.class.getResource("files/images/warning.png"));
        private final Item item;
        private LayerItemPreviewOverlayContext overlayContext;


        public LayerItemPreviewLabel(Item item) {
            this.item = item;
            setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.DARK_GRAY));
            setOpaque(false);
        }

        /**
         * Null removes the overlay; the bounds are in this label's coordinates.
         */
        public void setOverlayContext(LayerItemPreviewOverlayContext overlayContext) {
            this.overlayContext = overlayContext;
            revalidate();
            repaint();
        }

        @Override
        public Dimension getPreferredSize() {
            return new Dimension(getParent().getHeight(), super.getPreferredSize().height);
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

            g2d.drawImage(Util.transparentImage.getImage(), 0, 0, getWidth(), getHeight(), this);

            // The type icon is drawn only while the item's bounds have positive width, so a
            // zero-width item shows just the backdrop. The checks run in this order and the first
            // match wins; any other type gets a thick black outline.
            if (item.getBounds().width > 0) {
                if (item instanceof Group) {
                    g2d.drawImage(groupIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
                } else if (item instanceof ShapeItem) {
                    g2d.drawImage(shapeIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
                } else if (item instanceof TextItem) {
                    g2d.drawImage(textIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
                } else if (item instanceof ImageItem) {
                    g2d.drawImage(imageIcon.getImage(), 0, 0, getWidth(), getHeight(), this);
                } else {
                    g2d.setPaint(Color.BLACK);
                    g2d.setStroke(new BasicStroke(10));
                    g2d.drawRect(0, 0, getWidth(), getHeight());
                }
            }

            // The overlay is drawn last so it sits over the icon, placed at the context's own
            // bounds rather than stretched to the label.
            if (overlayContext != null) {
                g2d.drawImage(
                        overlayContext.overlayImage,
                        overlayContext.bounds.x,
                        overlayContext.bounds.y,
                        overlayContext.bounds.width,
                        overlayContext.bounds.height,
                        this
                );
            }
        }
    }

    /**
     * Holds the image and rectangle read by LayerItemPreviewLabel.paintComponent; both fields are
     * final.
     */
    public static class LayerItemPreviewOverlayContext {
        private final Image overlayImage;
        private final Rectangle bounds;

        public LayerItemPreviewOverlayContext(Image overlayImage, Rectangle bounds) {
            this.overlayImage = overlayImage;
            this.bounds = bounds;
        }
    }
}
