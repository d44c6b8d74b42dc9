/*
 * Shows a titled, vertically scrolling stack of property editor sub-panels, each built once
 * against the shared design controller. The panel registers itself as a view on that controller
 * and reacts to two events. On "selectedItem" it shows or hides sub-panels according to the kinds
 * of items selected. On "activeTool" it swaps the whole stack: entering the draw tool leaves only
 * the draw-stroke panel, and leaving it re-adds the main panels. The widths of the content and the
 * scroll pane follow the size limits of the enclosing right-hand column.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DrawController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.TextItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.ShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PanelTitle;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.AdditionalShapePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.ArrangementPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.BasePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.BorderPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.ColorPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.DrawStrokePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.ImagePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.LayerNamePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.OpacityPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.PositionPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.RotationPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.TextPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.border.provider.DefaultBorderPropertiesProvider;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.border.provider.DefaultStrokePropertiesProvider;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PropertiesPanel extends JPanel implements AbstractView {

    /**
     * Gap unit in pixels; the content width is the parent width minus six of these (30 px).
     */
    public static final int SPACING = 5;
    public static final int FONT_SIZE = 11;
    /**
     * Floor for the panel's minimum height, whatever its content asks for.
     */
    public static final int MIN_HEIGHT = 200;

    private DesignController controller;
    private DrawController drawController;
    private PanelTitle titlePanel;
    private JPanel contentPanel;
    private JScrollPane scrollPane;

    private BasePropertiesPanel positionPropertiesPanel;
    private BorderPropertiesPanel borderPropertiesPanel;
    private BorderPropertiesPanel strokePropertiesPanel;
    private ImagePropertiesPanel imagePropertiesPanel;
    private RotationPropertiesPanel rotationPropertiesPanel;
    private ColorPropertiesPanel backgroundColorPropertiesPanel;
    private ArrangementPropertiesPanel arrangementPropertiesPanel;
    private AdditionalShapePropertiesPanel additionalShapePropertiesPanel;
    private DrawStrokePropertiesPanel drawStrokePropertiesPanel;
    private LayerNamePropertiesPanel layerPropertiesPanel;
    private TextPropertiesPanel textPropertiesPanel;
    private OpacityPropertiesPanel opacityPropertiesPanel;

    public PropertiesPanel(DesignController controller, DrawController drawController) {
        super(new BorderLayout());

        this.controller = controller;
        this.drawController = drawController;
        // Registering here is what routes model events to modelPropertyChange below.
        controller.addView(this);

        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(0, 0, 2, 0),
            BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY)
        ));

        // init must run before buildPanels, because addPanels adds into the contentPanel that init
        // creates.
        init();
        buildPanels();
    }

    private void init() {
        buildTitlePanel();

        contentPanel = new JPanel() {

            // The parent here is the scroll pane's viewport, so the width tracks it; for example,
            // a 275 px viewport gives 275 - 30 = 245 px of content width. The height stays at the
            // layout's natural value.
            public Dimension getPreferredSize() {
                return new Dimension(getParent().getWidth() - SPACING * 6, super.getPreferredSize().height);
            }

            // Tying the minimum to the preferred size keeps the content from being squeezed below
            // its computed height.
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }
        };
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

        // The scroll pane's width is bounded by the right column's limits: at least 250,
        // preferably 275 and at most 300 px. Heights are left to the default sizing.
        scrollPane = Util.fixScrollPane(new JScrollPane(contentPanel) {

            public Dimension getMinimumSize() {
                return new Dimension(RightPanel.MIN_SIZE, super.getMinimumSize().height);
            }

            public Dimension getPreferredSize() {
                return new Dimension(275, super.getPreferredSize().height);
            }

            public Dimension getMaximumSize() {
                return new Dimension(RightPanel.MAX_SIZE, super.getMaximumSize().height);
            }
        });
        // Drops the scroll pane's own border, because this panel already draws a bottom separator
        // line.
        scrollPane.setBorder(null);

        add(titlePanel, BorderLayout.NORTH);
        add(scrollPane);
    }

    private void buildTitlePanel() {
        titlePanel = new PanelTitle("Properties");
        titlePanel.setBottomOnlyBorder();
    }

    /**
     * The border and stroke editors are the same class, told apart only by their title and
     * provider. The draw-stroke panel is built here but only shown in draw mode.
     */
    private void buildPanels() {
        positionPropertiesPanel = new PositionPropertiesPanel(controller);
        borderPropertiesPanel = new BorderPropertiesPanel(controller, "Border", DefaultBorderPropertiesProvider.getInstance());
        strokePropertiesPanel = new BorderPropertiesPanel(controller, "Stroke", DefaultStrokePropertiesProvider.getInstance());
        drawStrokePropertiesPanel = new DrawStrokePropertiesPanel(controller, drawController);
        imagePropertiesPanel = new ImagePropertiesPanel(controller);
        rotationPropertiesPanel = new RotationPropertiesPanel(controller);
        backgroundColorPropertiesPanel = new ColorPropertiesPanel(controller, "Background", ColorPropertiesPanel.BackgroundColorProvider.getInstance());
        arrangementPropertiesPanel = new ArrangementPropertiesPanel(controller);
        additionalShapePropertiesPanel = new AdditionalShapePropertiesPanel(controller);
        layerPropertiesPanel = new LayerNamePropertiesPanel(controller);
        textPropertiesPanel = new TextPropertiesPanel(controller);
        opacityPropertiesPanel = new OpacityPropertiesPanel(controller);

        addPanels();
    }

    private void addPanels() {
        // Caps the maximum height at the preferred height so the vertical BoxLayout does not
        // stretch this wrapper, while its width may still grow.
        JPanel arrangementBackgroundPanel = new JPanel(new GridBagLayout()) {
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
            }
        };
        JPanel asdPropertiesPanel = new JPanel(new GridBagLayout()) {
            public Dimension getMaximumSize() {
                return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
            }
        };

        // Util.gbc is a static constraints object shared with other callers, so its insets and
        // padding are reset here. Otherwise values left by an earlier use would apply to these
        // cells.
        Util.gbc.insets = new Insets(0, 0, 0, 0);
        Util.gbc.ipadx = 0;
        Util.gbc.ipady = 0;

        Util.addToGrid2(arrangementPropertiesPanel, 0, 0, 1, 1, 1, 0, arrangementBackgroundPanel);
        Util.addToGrid2(backgroundColorPropertiesPanel, 0, 1, 1, 1, 0, 0, arrangementBackgroundPanel);

        // The order of these adds is the top-to-bottom order on screen.
        contentPanel.add(positionPropertiesPanel);
        contentPanel.add(borderPropertiesPanel);
        contentPanel.add(imagePropertiesPanel);
        contentPanel.add(textPropertiesPanel);
        contentPanel.add(strokePropertiesPanel);
        contentPanel.add(additionalShapePropertiesPanel);
        contentPanel.add(rotationPropertiesPanel);
        contentPanel.add(arrangementBackgroundPanel);
        contentPanel.add(opacityPropertiesPanel);
        contentPanel.add(layerPropertiesPanel);
        // The glue takes up the spare height, so the panels stay packed at the top.
        contentPanel.add(Box.createVerticalGlue());
    }

    /**
     * Re-adds the same panel instances, so any visibility set by earlier selection events is kept.
     * Calling revalidate is needed after removeAll so that the layout is redone.
     */
    private void addMainPropertyPanels() {
        contentPanel.removeAll();
        addPanels();
        revalidate();
        repaint();
    }

    /**
     * Replaces the whole stack with the single draw-stroke editor while the draw tool is active.
     */
    private void addDrawStrokePropertyPanel() {
        contentPanel.removeAll();
        contentPanel.add(drawStrokePropertiesPanel);
        contentPanel.add(Box.createVerticalGlue());
        revalidate();
        repaint();
    }

    /**
     * Only the height is forced; the width comes from the layout.
     */
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, MIN_HEIGHT);
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        // The new value is cast without a check to a collection of item controllers. With an empty
        // selection, every anyMatch returns false, so the image, stroke, shape and text panels are
        // hidden. allMatch returns true on an empty selection, so rotation is hidden as well.
        if (evt.getPropertyName().equals("selectedItem")) {
            Collection<ItemController> selectedItems = (Collection<ItemController>) evt.getNewValue();

            imagePropertiesPanel.setVisible(hasImageItem(selectedItems));
            boolean hasShapeItem = hasShapeItem(selectedItems);
            strokePropertiesPanel.setVisible(hasShapeItem);
            additionalShapePropertiesPanel.setVisible(hasShapeItem);
            boolean hasTextItem = hasTextItem(selectedItems);
            textPropertiesPanel.setVisible(hasTextItem);
            // Rotation is shown as soon as one selected item is neither text nor a plain Item. For
            // example, text plus an image shows it, while two text items hide it.
            rotationPropertiesPanel.setVisible(!isAllTextItemOrBoxItem(selectedItems));

            revalidate();
            repaint();
        } else if (evt.getPropertyName().equals("activeTool")) {
            // Enum values are compared by reference. A switch between two tools that are both not
            // DRAW changes nothing here.
            if (evt.getNewValue() == DesignModel.Tool.DRAW) {
                addDrawStrokePropertyPanel();
            } else if (evt.getOldValue() == DesignModel.Tool.DRAW) {
                addMainPropertyPanels();
            }
        }
    }

    /**
     * Determines if {@link Collection} contains {@link com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem}
     */
    private boolean hasImageItem(Collection<ItemController> selectedItems) {
        return selectedItems.stream().anyMatch(ic -> ic.getItem() instanceof ImageItem);
    }

    /**
     * Determines if {@link Collection} contains {@link ShapeItem}
     */
    private boolean hasShapeItem(Collection<ItemController> selectedItems) {
        return selectedItems.stream().anyMatch(ic -> ic.getItem() instanceof ShapeItem);
    }

    /**
     * Determines if {@link Collection} contains {@link TextItem}
     */
    private boolean hasTextItem(Collection<ItemController> selectedItems) {
        return selectedItems.stream().anyMatch(ic -> ic.getItem() instanceof TextItem);
    }

    /**
     * Determines if {@link Collection} contains only {@link TextItem}'s or plain {@link Item}'s
     */
    private boolean isAllTextItemOrBoxItem(Collection<ItemController> selectedItems) {
        // The plain-Item test compares simple class names. A subclass of Item with a different
        // name fails it, while a class with the same simple name from another package would pass.
        return selectedItems.stream().allMatch(ic -> ic.getItem() instanceof TextItem ||
            ic.getItem().getClass().getSimpleName().equals(Item.class.getSimpleName()));
    }
}
