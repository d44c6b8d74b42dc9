/*
 * Builds and runs the Swing editor tab for a select-and-place question. It stacks rich-text fields
 * for the instruction, case study, question and explanation around a design area where items are
 * placed on a canvas, layered, selected, dragged, resized and drawn freehand. Shared state is the
 * `items` list of OrderedItem components on the canvas and the parallel `layerList` of WrappedItem
 * rows, with one row per item, plus the `selectedLayer` anchor for range selection. Every z-order
 * change goes through reorderLayers, which renumbers levels and refreshes the layer panel. Drag
 * and hover callbacks compute snap lines and move the other selected items, and draw mode puts a
 * FreehandCanvas glass pane over the frame whose path is saved as a new shape item.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;
import com.jalbetor.apps.smartexaminer.designer.elements.BorderType;
import com.jalbetor.apps.smartexaminer.designer.elements.DesignItem;
import com.jalbetor.apps.smartexaminer.designer.elements.ImageItem;
import com.jalbetor.apps.smartexaminer.designer.elements.OrderedItem;
import com.jalbetor.apps.smartexaminer.designer.elements.TextItem;
import com.jalbetor.apps.smartexaminer.designer.elements.WrappedItem;
import com.jalbetor.apps.smartexaminer.designer.shape.FreehandCanvas;
import com.jalbetor.apps.smartexaminer.designer.shape.PointPathShape;
import com.jalbetor.apps.smartexaminer.designer.shape.PolygonShape;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

import org.pushingpixels.flamingo.api.common.CommandButtonDisplayState;
import org.pushingpixels.flamingo.api.common.CommandToggleButtonGroup;
import org.pushingpixels.flamingo.api.common.JCommandButtonStrip;
import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;

/**
 * Acts as the single listener for its own buttons and combo boxes and tells them apart by event
 * source; it also receives item callbacks as the host of the design elements.
 */
public final class QuestionDesignPanel extends EditorTabPanel implements com.jalbetor.apps.smartexaminer.designer.elements.DesignHost, SelectionListener2, ActionListener, ItemListener {

    /**
     * Both lists must exist before buildLayout runs, because buildLayout adds two sample items
     * through addItem, which appends to `items` and `layerList`.
     */
    public QuestionDesignPanel(SelectPlaceNode item) {
        this.currentItem = item;
        items = new ArrayList();
        layerList = new ArrayList();
        buildLayout();

        // The preview side holds only an empty panel in a scroll pane; the edit side is filled by
        // buildLayout.
        previewPanel = new JPanel(new BorderLayout());
        previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        previewScroll = EditorPanelHolder.addChangeListenerScroll(new JScrollPane(new JPanel()));
        previewScroll.setBorder(null);
        previewPanel.add(previewScroll);
        this.previewContainer.add(previewPanel, BorderLayout.CENTER);
        tabs.addChangeListener(new TabChangeListener(this));
        // Sets the edit and preview titles from the node; the node must not be null, since its
        // heading and caption are read.
        setItem(item);
    }

    /**
     * Builds the whole edit form. The order matters: the toolbar and its combo boxes, the drag and
     * resize handlers, and the canvas must all exist before the first addItem call, because
     * addItem registers the item with both handlers, adds it to the canvas and reads the combo
     * boxes.
     */
    private void buildLayout() {
        //instruction
        instructionField = new ParentWidthInstructionBox(this, 2);
        instructionField.setNavigationArg((Object) "instruction");
        // Spell checking is registered on both the WYSIWYG editor and the source editor, so either
        // view of the field is checked.
        SpellChecker.register(instructionField.getWysiwygEditor(), instructionField.getSourceEditor());
        instructionField.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The listener is attached to the WYSIWYG document only, so it sees edits made through
        // that view's document.
        instructionField.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(instructionField));
        ProjectController.registerEditor((JComponent) instructionField.getWysiwygEditor());

        // Groups the case-study caption, field and spacer into one block, which the form adds as a
        // single child.
        casePanel = new JPanel();
        casePanel.setLayout(new BoxLayout(casePanel, BoxLayout.Y_AXIS));
        casePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        //case study
        caseStudyField = new ParentWidthTallBox(this, 2);
        caseStudyField.setNavigationArg((Object) "caseStudy");
        SpellChecker.register(caseStudyField.getWysiwygEditor(), caseStudyField.getSourceEditor());
        caseStudyField.setAlignmentX(Component.LEFT_ALIGNMENT);
        caseStudyField.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(caseStudyField));
        ProjectController.registerEditor((JComponent) caseStudyField.getWysiwygEditor());
        casePanel.add(createCaption("Case Study/Passage: "));
        casePanel.add(caseStudyField);
        casePanel.add(Box.createVerticalStrut(7));

        //question
        questionField = new ParentWidthRowBox(this, 2);
        questionField.setNavigationArg((Object) "question");
        SpellChecker.register(questionField.getWysiwygEditor(), questionField.getSourceEditor());
        questionField.setAlignmentX(Component.LEFT_ALIGNMENT);
        questionField.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(questionField));
        ProjectController.registerEditor((JComponent) questionField.getWysiwygEditor());

        //design
        designPanel = new EightyPercentPanel(this, new BorderLayout());
        designPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        designPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.DARK_GRAY));

        // The card panel holds two canvases, "initial" and "final", under those card names.
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        canvas = new GuidePanel(this);
        // With a null layout, an item's position and size come only from setBounds calls in
        // addItem, the drag handlers and the save-drawing path.
        canvas.setLayout(null);
        canvas.setBackground(Color.WHITE);

        finalCanvas = new JPanel();
        finalCanvas.setLayout(null);
        finalCanvas.setBackground(Color.WHITE);

        cardPanel.add(canvas, "initial");
        cardPanel.add(finalCanvas, "final");

        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        designPanel.add(toolBar, BorderLayout.NORTH);
        designPanel.add(cardPanel, BorderLayout.CENTER);

        layersToggle = new JToggleButton(layersIcon);
        layersToggle.addActionListener(this);
        layersToggle.setToolTipText("Toggle layers view");

        layerListPanel = new PaddedPanel(this);
        layerListPanel.setLayout(new BoxLayout(layerListPanel, BoxLayout.PAGE_AXIS));


        layersScroll = new FixedWidthScrollPane(this, layerListPanel);
        layersScroll.setBorder(null);

        
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, designPanel, layersScroll);
        // When the split pane is resized, 85% of any extra width goes to the design panel and the
        // rest to the layers list.
        splitPane.setResizeWeight(0.85);
        splitPane.setDividerSize(5);
        splitPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0), BorderFactory.createLineBorder(Color.DARK_GRAY)));

        // The group keeps Initial and Final mutually exclusive, and Initial starts selected.
        stateGroup = new CommandToggleButtonGroup();

        JCommandButtonStrip states = new CommandButtonStrip(this);

        newTextButton = new JButton("New Text");
        newBoxButton = new JButton("New Box");
        newImageButton = new JButton("New Image");
        newShapeButton = new JButton("New Shape");
        initialStateButton = new InitialButton(this, "Initial", ImageWrapperResizableIcon.getIcon(getClass().getResource("files/images/initial_state16.png"), new Dimension(16, 16)));
        initialStateButton.setDisplayState(CommandButtonDisplayState.MEDIUM);
        initialStateButton.setHorizontalAlignment(SwingConstants.LEFT);
        initialStateButton.setActionRichTooltip(new RichTooltip("Initial State", "This is the initial state of the design which the examinee will see when taking the exam."));
        finalStateButton = new FinalButton(this, "Final", ImageWrapperResizableIcon.getIcon(getClass().getResource("files/images/final_state16.png"), new Dimension(16, 16)));
        finalStateButton.setDisplayState(CommandButtonDisplayState.MEDIUM);
        finalStateButton.setHorizontalAlignment(SwingConstants.LEFT);
        finalStateButton.setActionRichTooltip(new RichTooltip("Final State", "This is the expected state of the design which the examinee is expected to produce."));

        stateGroup.add(initialStateButton);
        stateGroup.add(finalStateButton);

        states.add(initialStateButton);
        states.add(finalStateButton);

        stateGroup.setSelected(initialStateButton, true);

        initialStateButton.addActionListener(this);
        finalStateButton.addActionListener(this);

        newTextButton.addActionListener(this);
        newBoxButton.addActionListener(this);
        newImageButton.addActionListener(this);
        newShapeButton.addActionListener(this);

        toolBar.add(states);
        toolBar.add(Box.createHorizontalStrut(10));
        // Opens the add popup menu directly below itself (see actionPerformed).
        addItemButton = new JButton(addIcon);
        addItemButton.setToolTipText("Add new item");
        addItemButton.addActionListener(this);
        toolBar.add(addItemButton);
        toolBar.add(Box.createHorizontalGlue());

        buildToolBar();

        addMenu = new JPopupMenu();

        // The index `i` is tied to the order of mainMenuNames. Entries 0 to 2 are bound straight
        // to an item class, while entry 3 becomes a submenu of shapes instead of a plain item.
        for (int i = 0; i < mainMenuNames.length; i++) {
            JMenuItem item = new JMenuItem(mainMenuNames[i]);

            switch (i) {
                case 0:
                    bindMenuItem(item, TextItem.class, -1);
                    break;
                case 1:
                    bindMenuItem(item, DesignItem.class, -1);
                    break;
                case 2:
                    bindMenuItem(item, ImageItem.class, -1);
                    break;
                case 3:
                    JMenu menu = new JMenu(mainMenuNames[i]);
                    // The index `j` is tied to the order of shapeMenuNames: 0 is Ellipse, 1 is
                    // Line and 4 is Star, bound directly; 2 and 3 build nested submenus.
                    for (int j = 0; j < shapeMenuNames.length; j++) {
                        JMenuItem subItem = new JMenuItem(shapeMenuNames[j]);

                        switch (j) {
                            case 1:
                                bindMenuItem(subItem, com.jalbetor.apps.smartexaminer.designer.shape.LineShape.class, -1);
                                break;
                            case 0:
                                bindMenuItem(subItem, com.jalbetor.apps.smartexaminer.designer.shape.EllipseShape.class, -1);
                                break;
                            case 4:
                                bindMenuItem(subItem, com.jalbetor.apps.smartexaminer.designer.shape.StarShape.class, -1);
                                break;
                            case 2:
                                JMenu subSubItem = new JMenu(shapeMenuNames[j]);
                                for (int k = 0; k < regularPolygonNames.length; k++) {
                                    JMenuItem subSubSubItem = new JMenuItem(regularPolygonNames[k]);
                                    // The side count is k + 3: "Triangle" at k = 0 gives 3 sides
                                    // and "Decagon" at k = 7 gives 10.
                                    bindMenuItem(subSubSubItem, com.jalbetor.apps.smartexaminer.designer.shape.RoundedPolygonShape.class, k + 3);
                                    subSubItem.add(subSubSubItem);
                                }
                                menu.add(subSubItem);
                                // `continue` skips adding the unused plain subItem, because the
                                // nested submenu has already been added in its place.
                                continue;
                            case 3:
                                JMenu subSubItem2 = new JMenu(shapeMenuNames[j]);
                                for (int k = 0; k < irregularPolygonNames.length; k++) {
                                    JMenuItem subSubSubItem = new JMenuItem(irregularPolygonNames[k]);
                                    // Entry k = 2 ("Rounded Rectangle") becomes a RoundRectShape
                                    // with no side count. Entries before it use k + 3 (Triangle
                                    // gives 3, Rectangle gives 4), and entries after it use k + 2
                                    // to skip over it (Pentagon at k = 3 gives 5, Octagon at k = 6
                                    // gives 8).
                                    int sides = 0;
                                    if (k == 2) {
                                        bindMenuItem(subSubSubItem, com.jalbetor.apps.smartexaminer.designer.shape.RoundRectShape.class, -1);
                                    } else {
                                        if (k > 2) {
                                            sides = k + 2;
                                        } else {
                                            sides = k + 3;
                                        }
                                        bindMenuItem(subSubSubItem, com.jalbetor.apps.smartexaminer.designer.shape.PolygonShape.class, sides);
                                    }

                                    subSubItem2.add(subSubSubItem);
                                }

                                menu.add(subSubItem2);
                                continue;
                        }

                        menu.add(subItem);
                    }
                    addMenu.add(menu);

                    break;


            }


            // The shape entry has already been added as a JMenu, so its plain menu item is left
            // out.
            if (i != 3) {
                addMenu.add(item);

            }
        }

        // The selection-drag listener is wrapped in a MoveHandler with a 1 by 1 step size and
        // registered on the whole split pane, not on single items.
        final SelectionDragListener selectStart = new SelectionDragListener(this);
        final MoveHandler selectEnd = new MoveHandler(selectStart);
        selectEnd.setStepSize(new Dimension(1, 1));
        selectEnd.register(splitPane);

        // Every item added later is registered with both boundsTracker and canvasLayout in
        // addItem, and unregistered from both in removeItem.
        boundsTracker = new ResizeHandler(this);

        boundsTracker.setInsets(new Insets(10, 5, 15, 15));

        canvasLayout = new MoveHandler(this);
        canvasLayout.setStepSize(new Dimension(1, 1));
        // The layers toggle is added after the controls from buildToolBar, so it ends up as the
        // last toolbar component.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(layersToggle);


        // Two sample items are placed at start-up. Each addItem call clears the selection first,
        // so only the last one, the image, remains selected.
        addItem(new TextItem("This is a simple text. I really do not know what to write but i hope we can be able to right something"), new Point(50, 50));
        addItem(new ImageItem(), new Point(200, 200));

        //explanation
        explanationField = new ParentWidthExplanationBox(this, 2);
        explanationField.setNavigationArg((Object) "explanation");
        SpellChecker.register(explanationField.getWysiwygEditor(), explanationField.getSourceEditor());
        explanationField.setAlignmentX(Component.LEFT_ALIGNMENT);
        explanationField.getWysiwygEditor().getDocument().addDocumentListener(new RevalidateOnChangeListener(explanationField));
        ProjectController.registerEditor((JComponent) explanationField.getWysiwygEditor());

        
        //form
        formPanel = new ParentWidthPanel(this);
        formPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.Y_AXIS));
        formScroll = EditorPanelHolder.addChangeListenerScroll(new JScrollPane(formPanel));
        formScroll.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        formPanel.add(createCaption("Instruction: "));
        formPanel.add(instructionField);
        formPanel.add(Box.createVerticalStrut(7));
        formPanel.add(casePanel);
        formPanel.add(createCaption("Question: "));
        formPanel.add(questionField);
        formPanel.add(Box.createVerticalStrut(7));
        formPanel.add(createCaption("Design Area: "));
        formPanel.add(splitPane);
        formPanel.add(Box.createVerticalStrut(10));
        formPanel.add(createCaption("Explanation/Reference: "));
        formPanel.add(explanationField);
        formPanel.add(Box.createVerticalStrut(7));
        formPanel.add(Box.createVerticalGlue());
        editContainer.add(formScroll, BorderLayout.CENTER);

    }

    /**
     * Creates the drawing, z-order, border and colour controls and appends them to the toolbar
     * that buildLayout has already created.
     */
    private void buildToolBar() {
        Integer[] levels = new Integer[10];

        // Fills the border-size choices with the values 1 through 10: levels[0] = 1 and levels[9]
        // = 10.
        for (int i = 1; i <= 10; i++) {
            levels[i - 1] = i;
        }

        drawModeCheck = new JCheckBox("Draw Mode");
        saveDrawingButton = new JButton(okIcon);
        cancelDrawingButton = new JButton(cancelIcon);

        drawModeCheck.setFocusable(false);
        // Save and Cancel stay disabled until draw mode is switched on.
        saveDrawingButton.setEnabled(false);
        cancelDrawingButton.setEnabled(false);

        drawModeCheck.addActionListener(this);
        saveDrawingButton.addActionListener(this);
        cancelDrawingButton.addActionListener(this);

        saveDrawingButton.setToolTipText("Save drawing");
        cancelDrawingButton.setToolTipText("Cancel drawing");


        bringToFrontButton = new JButton(OrderedItem.bringToFrontIcon);
        sendToBackButton = new JButton(OrderedItem.sendToBackIcon);
        bringForwardButton = new JButton(OrderedItem.bringForwardIcon);
        backgroundColorButton = new JButton(OrderedItem.backgroundColorIcon);
        // Both combo boxes report to itemStateChanged, which applies the chosen border type or
        // size to every selected layer.
        borderTypeBox = new JComboBox(BorderType.values());
        borderSizeBox = new JComboBox(levels);
        borderColorButton = new JButton(OrderedItem.borderColorIcon);
        duplicateButton = new JButton(OrderedItem.duplicateIcon);
        deleteButton = new JButton(OrderedItem.deleteIcon);

        backgroundColorButton.setToolTipText("Choose background colour");
        duplicateButton.setToolTipText("Duplicate");
        borderColorButton.setToolTipText("Change border color");
        bringToFrontButton.setToolTipText("Bring to front");
        sendToBackButton.setToolTipText("Send to back");
        bringForwardButton.setToolTipText("Bring forward");
        deleteButton.setToolTipText("Delete item");
        borderTypeBox.setToolTipText("Change border type");
        borderSizeBox.setToolTipText("Change border size");

        JSeparator sep1 = new JSeparator(SwingConstants.VERTICAL);
        JSeparator sep2 = new JSeparator(SwingConstants.VERTICAL);
        JSeparator sep3 = new JSeparator(SwingConstants.VERTICAL);
        JSeparator sep4 = new JSeparator(SwingConstants.VERTICAL);
        JSeparator sep5 = new JSeparator(SwingConstants.VERTICAL);
        JSeparator sep6 = new JSeparator(SwingConstants.VERTICAL);

        // Capping each combo box at its preferred size keeps the toolbar's box layout from
        // stretching it across the free space.
        borderTypeBox.setMaximumSize(borderTypeBox.getPreferredSize());
        borderSizeBox.setMaximumSize(borderSizeBox.getPreferredSize());
        // Each separator is capped at 10 by 24 pixels so it does not grow with the toolbar.
        sep1.setMaximumSize(new Dimension(10, 24));
        sep2.setMaximumSize(new Dimension(10, 24));
        sep3.setMaximumSize(new Dimension(10, 24));
        sep4.setMaximumSize(new Dimension(10, 24));
        sep5.setMaximumSize(new Dimension(10, 24));
        sep6.setMaximumSize(new Dimension(10, 24));

        bringToFrontButton.addActionListener(this);
        sendToBackButton.addActionListener(this);
        bringForwardButton.addActionListener(this);
        backgroundColorButton.addActionListener(this);
        borderColorButton.addActionListener(this);
        duplicateButton.addActionListener(this);
        deleteButton.addActionListener(this);
        borderTypeBox.addItemListener(this);
        borderSizeBox.addItemListener(this);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(sep4);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(drawModeCheck);
        toolBar.add(saveDrawingButton);
        toolBar.add(cancelDrawingButton);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(sep1);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(bringToFrontButton);
        toolBar.add(sendToBackButton);
        toolBar.add(bringForwardButton);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(sep2);


        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(borderTypeBox);
        toolBar.add(Box.createRigidArea(new Dimension(2, 3)));
        toolBar.add(borderSizeBox);
        toolBar.add(borderColorButton);


        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(sep3);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(backgroundColorButton);
        toolBar.add(duplicateButton);
        toolBar.add(deleteButton);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
        toolBar.add(sep5);

        toolBar.add(Box.createRigidArea(new Dimension(3, 3)));




    }

    /**
     * Each menu item gets its own AddComponentAction holding this panel, the side count and the
     * class to create; -1 is passed wherever a side count does not apply.
     */
    private void bindMenuItem(AbstractButton button, Class subClass, int sides) {
        AddComponentAction act = new AddComponentAction(this, sides, subClass);
        button.addActionListener(act);
    }

    /**
     * Always returns 0, the level that reorderLayers gives to the front-most item.
     */
    public static int defaultLayerIndex() {
        return 0;
    }

    /**
     * Builds a left-aligned caption using a bold copy of the label's current font at the same
     * size.
     */
    private JLabel createCaption(String text) {
        JLabel rc = new ParentWidthLabel(this, text);
        rc.setHorizontalAlignment(SwingConstants.LEFT);
        rc.setAlignmentX(Component.LEFT_ALIGNMENT);
        rc.setFont(new java.awt.Font(rc.getFont().getName(), java.awt.Font.BOLD, rc.getFont().getSize()));
        return rc;
    }

    /**
     * Titles combine the node's string form with its heading and caption. The node also becomes
     * `currentItem`.
     */
    public final void setItem(SelectPlaceNode sp) {
        previewTitle.setText("Preview " + sp + " [" + sp.getHeading() + " - " + sp.getCaption() + "] - Select and Place (Drag and Drop)");
        editTitle.setText("Edit " + sp + " [" + sp.getHeading() + " - " + sp.getCaption() + "] - Select and Place (Drag and Drop)");
        this.currentItem = sp;
    }

    public static void prepare() {
    }

    public static void release() {
    }

    /**
     * Action 1 records the dragged item's bounds as the baseline, and action 2 applies the change
     * since the previous event to the other selected items. The baseline is reset at the end of
     * every call, so each event moves the others by the increment only.
     */
    @Override
    public final void onDrag(MouseEvent me, ArrayList al, int action) {
        updateDragState(me, al, action);

        OrderedItem oi;
        if (me.getSource() instanceof OrderedItem) {
            oi = (OrderedItem) me.getSource();
        } else {
            // The event may come from a child of the item, such as its header, so the item is
            // taken as the source's parent; that parent must be an OrderedItem.
            oi = (OrderedItem) ((Component) me.getSource()).getParent();
        }

        // 1: drag started
        if (action == 1) {
            dragBounds = oi.getBounds();
        }

        // 2: dragging, move every other selected item by the same amount
        if (action == 2) {


            Rectangle currentBounds = oi.getBounds();

            // Width and height deltas are included, so resizing one selected item resizes the
            // others by the same amount. For example, if the dragged item goes from (50,50,100,80)
            // to (53,48,110,80), the deltas are (3,-2,10,0).
            Rectangle deltas = new Rectangle(currentBounds.x - dragBounds.x, currentBounds.y - dragBounds.y, currentBounds.width - dragBounds.width, currentBounds.height - dragBounds.height);
            for (WrappedItem w : getSelectedLayers()) {

                // The dragged item is skipped because its own handler has already moved it;
                // applying the delta again would move it twice.
                if (w.getDesignItem().getOrderedItem() != oi) {
                    OrderedItem oi2 = w.getDesignItem().getOrderedItem();
                    Rectangle ob = oi2.getBounds();

                    oi2.setBounds(ob.x + deltas.x, ob.y + deltas.y, ob.width + deltas.width, ob.height + deltas.height);
                }

            }


            canvas.repaint();

            


        }

        dragBounds = oi.getBounds();

    }

    /**
     * Hover events only refresh the snap-line state; no item is moved.
     */
    @Override
    public final void onHover(MouseEvent me, ArrayList al, int action) {
        updateDragState(me, al, action);


    }

    /**
     * On drag start (action 1) it marks `dragging` and selects the pressed item's layer. On drag
     * stop (action 3) it clears the snap lines. For any other action it recomputes the snap lines
     * against every other component in `al`.
     */
    private void updateDragState(MouseEvent me, ArrayList al, int action) {
        if (action == 1) {

            dragging = true;
            OrderedItem oi;
            if (me.getSource() instanceof OrderedItem) {
                oi = (OrderedItem) me.getSource();
            } else {
                oi = (OrderedItem) ((Component) me.getSource()).getParent();
            }

            WrappedItem click = findLayer(oi.getDesignItem());

            // An already-selected layer keeps the current multi-selection, so the whole group
            // moves together. With Ctrl held, the layer is added to the selection; otherwise it
            // becomes the only selected layer.
            if (!click.isLayerSelected()) {
                if (me.isControlDown()) {
                    clickLayer(click, false);
                } else {
                    selectLayer(click);
                }
            }

        } else if (action == 3) {
            // drag stopped
            dragging = false;
            snapTop = null;
            snapLeft = null;
            snapBottom = null;
            snapRight = null;
        } else {

            OrderedItem oi;
            if (me.getSource() instanceof OrderedItem) {
                oi = (OrderedItem) me.getSource();
            } else {
                oi = (OrderedItem) ((Component) me.getSource()).getParent();
            }

            // The lines are reset before the scan, so a line remains only while some edge still
            // matches.
            snapTop = null;
            snapLeft = null;
            snapBottom = null;
            snapRight = null;

            // Comparisons use exact equality, so a line appears only when the edges match to the
            // pixel; when several components match, the last one in `al` sets the value.
            for (Component cc : (ArrayList<Component>) al) {


                if (oi != cc) {

                    //find left snapping line
                    if (oi.getX() == cc.getX()) {
                        snapLeft = oi.getX();
                    }
                    if (oi.getX() == ((cc.getX() + cc.getWidth()) - 6)) {
                        snapLeft = (oi.getX())+2;
                    }

                    if ((oi.getX() + oi.getWidth()) - 6 == cc.getX()) {
                        snapRight = (oi.getX() + oi.getWidth())-3;
                    }
                    if (oi.getX() + oi.getWidth() == cc.getX() + cc.getWidth()) {
                        snapRight = oi.getX() + oi.getWidth();
                    }


                    if (oi.getY() == cc.getY()) {
                        snapTop = oi.getY() + 7 + oi.getHeader().getHeight();
                    }
                    if (oi.getY() + oi.getHeader().getHeight() + 12 == cc.getY() + cc.getHeight()) {
                        snapTop = oi.getY() + oi.getHeader().getHeight() + 8;
                    }

                    if (oi.getY() + oi.getHeight() == cc.getY() + oi.getHeader().getHeight() + 12) {
                        snapBottom = (oi.getY() + oi.getHeight()) - 3;
                    }
                    if (oi.getY() + oi.getHeight() == cc.getY() + cc.getHeight()) {
                        snapBottom = (oi.getY() + oi.getHeight()) - 3;
                    }

                }

            }

        }
        // The canvas is repainted after every start, stop or move so that it reflects the current
        // snap and drag fields.
        canvas.repaint();

    }

    /**
     * Level 0 is the front, so the back is the highest level. The item takes one more than the
     * highest level among the others: others at 0, 1 and 2 give it 3. An item alone on the canvas
     * gets 0. reorderLayers then renumbers every level without gaps.
     */
    @Override
    public final void sendToBack(OrderedItem oi) {
        int nextZ = -1;
        for (OrderedItem i : (ArrayList<OrderedItem>) items) {
            if (i != oi) {
                if (nextZ == -1 || i.getLevel() > nextZ) {
                    nextZ = i.getLevel();
                }
            }

        }
        nextZ += 1;
        oi.setLevel(nextZ);
        reorderLayers();

    }

    /**
     * Every other item is pushed back one level, and the item takes one less than the smallest
     * resulting level. For example, others at 0, 1 and 2 become 1, 2 and 3, and the item gets 0.
     * Math.max keeps a lone item at 0 instead of -2.
     */
    @Override
    public final void bringToFront(OrderedItem oi) {
        int nextZ = -1;
        for (OrderedItem i : (ArrayList<OrderedItem>) items) {
            if (i != oi) {
                i.setLevel(i.getLevel() + 1);
                if (nextZ == -1 || i.getLevel() < nextZ) {
                    nextZ = i.getLevel();
                }
            }

        }
        nextZ -= 1;

        oi.setLevel(Math.max(0, nextZ));
        reorderLayers();



    }

    //forward
    @Override
    public final void bringForward(OrderedItem selected) {
        int nextZ = selected.getLevel();
        for (OrderedItem i : (ArrayList<OrderedItem>) items) {
            if (i != selected) {
                if (i.getLevel() == nextZ - 1) {
                    i.setLevel(nextZ);
                    break;
                }
            }

        }
        nextZ -= 1;

        selected.setLevel(nextZ);
        reorderLayers();

    }

    // z-order 0 is painted on top, so the lowest level is the front-most item
    private void reorderLayers() {
        // Sorts a copy of `items` and writes each position back as both the level and the Swing
        // z-order. Swing paints index 0 on top, so level 0 is front-most and levels always end as
        // 0..n-1. Each item must already have a parent container, or setComponentZOrder cannot be
        // called on it.
        ArrayList<OrderedItem> a = new ArrayList<OrderedItem>();
        a.addAll(items);
        Collections.sort(a, new IndexComparator(this));


        for (int i = a.size() - 1; i >= 0; i--) {
            a.get(i).setLevel(i);
            a.get(i).getParent().setComponentZOrder(a.get(i), i);
        }

        // The layer panel is rebuilt so its row order follows the new levels.
        refreshLayerList();

        canvas.revalidate();
        canvas.repaint();

    }

    /**
     * The superclass sees the event first. Each branch then matches one source and returns; the
     * z-order, background-colour and delete actions are ignored while draw mode is on.
     */
    @Override
    public final void actionPerformed(ActionEvent ae) {
        super.actionPerformed(ae);

        if (ae.getSource() == newBoxButton) {
            addItem(new DesignItem(), new Point(50, 50));
            return;
        }

        if (ae.getSource() == newTextButton) {
            addItem(new TextItem(""), new Point(50, 50));
            return;
        }

        if (ae.getSource() == newImageButton) {
            try {
                // If the placeholder's URL cannot be turned into a URI, the stack trace is printed
                // and no image item is added.
                addItem(new ImageItem(new File(Starter.class.getResource("files/images/placeholder.jpg").toURI())), new Point(50, 50));
                return;
            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            }
        }

        if (ae.getSource() == newShapeButton) {

            Random random = new Random();
            // Adds a seven-sided polygon at a random position with x and y each in 0..299.
            addItem(new PolygonShape(7), new Point(random.nextInt(300), random.nextInt(300)));

            return;
        }

        if (ae.getSource() == addItemButton) {
            addMenu.show(addItemButton, 0, addItemButton.getHeight());
            return;
        }

        // Shows or hides the layers list; whenever it is shown, the divider is put back at 80% of
        // the split pane's width.
        if (ae.getSource() == layersToggle) {
            layersScroll.setVisible(!layersScroll.isVisible());
            layersScroll.revalidate();
            layersScroll.repaint();
            if (layersScroll.isVisible()) {
                splitPane.setDividerLocation(0.8);
            }

            splitPane.revalidate();
            splitPane.repaint();

            return;
        }

        if (ae.getSource() == bringForwardButton) {

            if (drawModeCheck.isSelected()) {
                return;
            }

            // Each selected layer is moved forward one step in turn, in `layerList` order.
            for (WrappedItem o : getSelectedLayers()) {

                bringForward(o.getDesignItem().getOrderedItem());
            }

            return;
        }

        if (ae.getSource() == sendToBackButton) {

            if (drawModeCheck.isSelected()) {
                return;
            }

            for (WrappedItem o : getSelectedLayers()) {
                sendToBack(o.getDesignItem().getOrderedItem());
            }

            return;
        }

        if (ae.getSource() == bringToFrontButton) {

            if (drawModeCheck.isSelected()) {
                return;
            }

            for (WrappedItem o : getSelectedLayers()) {
                bringToFront(o.getDesignItem().getOrderedItem());
            }

            return;
        }

        if (ae.getSource() == backgroundColorButton) {

            if (drawModeCheck.isSelected()) {
                return;
            }

            for (WrappedItem o : getSelectedLayers()) {
                // Opens one colour dialog per selected item, each starting from that item's
                // current background.
                o.getDesignItem().setBackgroundColor(OrderedItem.chooseColor("Choose background color", o.getDesignItem().getBackground()));
            }

            return;
        }

        if (ae.getSource() == deleteButton) {
            if (drawModeCheck.isSelected()) {
                return;
            }

            // getSelectedLayers returns a new list, so removeItem can take rows out of `layerList`
            // while this loop runs. The item's own delete() runs before it is unregistered.
            for (WrappedItem o : getSelectedLayers()) {
                o.getDesignItem().getOrderedItem().delete();
                removeItem(o.getDesignItem());

            }

            return;
        }

        if (ae.getSource() == borderColorButton) {

            // In draw mode this button picks the freehand stroke colour instead of a border
            // colour; a null result falls back to black.
            if (drawModeCheck.isSelected()) {
                drawColor = OrderedItem.chooseColor("Choose draw color", drawColor);


                if (drawColor == null) {
                    drawColor = Color.BLACK;
                }

                return;
            }

            for (WrappedItem o : getSelectedLayers()) {
                o.getDesignItem().setBorderColor(OrderedItem.chooseColor("Choose border color", o.getDesignItem().getBorderColor()));
            }

            return;
        }

        // Switching draw mode on installs a new FreehandCanvas as the frame's glass pane and
        // enables Save and Cancel. Switching it off goes through the Cancel branch via doClick.
        if (ae.getSource() == drawModeCheck) {
            if (drawModeCheck.isSelected()) {

                drawGlassPane = new FreehandCanvas(this);
                EditorPanelHolder.frame.setGlassPane(drawGlassPane);
                EditorPanelHolder.frame.getGlassPane().setVisible(true);
                EditorPanelHolder.frame.revalidate();
                EditorPanelHolder.frame.repaint();
                cancelDrawingButton.setEnabled(true);
                saveDrawingButton.setEnabled(true);
            } else {

                cancelDrawingButton.doClick();
            }

            return;
        }

        // Cancel unticks draw mode, disables both buttons and hides the glass pane;
        // `drawGlassPane` keeps its last instance.
        if (ae.getSource() == cancelDrawingButton) {
            drawModeCheck.setSelected(false);
            cancelDrawingButton.setEnabled(false);
            saveDrawingButton.setEnabled(false);
            EditorPanelHolder.frame.getGlassPane().setVisible(false);
            EditorPanelHolder.frame.revalidate();
            EditorPanelHolder.frame.repaint();



            return;
        }

        // After finishing the path, it is translated so the top-left of its bounds sits at (0,0),
        // which makes the shape's coordinates relative to its own item. With bounds at (120,80), a
        // path point at (130,90) becomes (10,10).
        if (ae.getSource() == saveDrawingButton) {
            drawGlassPane.finishPath();
            GeneralPath dPath = (GeneralPath) drawGlassPane.getPath();


            AffineTransform t = new AffineTransform();
            Rectangle bounds = dPath.getBounds();
            t.translate(-bounds.getX(), -bounds.getY());

            Shape s = dPath.createTransformedShape(t);

            // The options come back as [border type, border size, colour], and the casts below
            // rely on that order; the size is an Integer because the size box holds the values 1
            // to 10.
            Object[] drawObs = getDrawOptions();
            // The item is placed up and to the left of the path, offset by the border size plus
            // fixed amounts, then converted from glass-pane to canvas coordinates. For bounds
            // (120,80,40,30) with size 2, the point is (115,46) and the item size is 48 by 71.
            OrderedItem oi = addItem(new PointPathShape((GeneralPath) s, (BorderType) drawObs[0], (Integer) drawObs[1], (Color) drawObs[2], drawGlassPane.getPoints()), SwingUtilities.convertPoint(drawGlassPane, new Point(bounds.x - 3 - (Integer) drawObs[1], bounds.y - 25 - 7 - (Integer) drawObs[1]), canvas));
            oi.setSize(new Dimension(bounds.width + 8, bounds.height + 16 + 25));
            oi.revalidate();
            oi.repaint();






            // Saving also leaves draw mode through the Cancel branch, which hides the glass pane.
            cancelDrawingButton.doClick();

        }

    }

    /**
     * Returns a new list in `layerList` order, so callers may add or remove layers while iterating
     * over it.
     */
    private ArrayList<WrappedItem> getSelectedLayers() {
        ArrayList<WrappedItem> a = new ArrayList<WrappedItem>();

        for (WrappedItem w : layerList) {
            if (w.isLayerSelected()) {
                a.add(w);
            }
        }

        return a;
    }

    /**
     * Clears the range anchor as well as every row's selected flag.
     */
    private void clearSelection() {
        for (WrappedItem w : layerList) {
            w.setLayerSelected(false);
        }

        selectedLayer = null;
    }

    /**
     * Sorts a copy, so `layerList` itself keeps insertion order while the panel shows the layers
     * in level order; the trailing glue keeps the rows packed at the top.
     */
    private void refreshLayerList() {
        layerListPanel.removeAll();
        ArrayList<WrappedItem> t = new ArrayList<WrappedItem>();
        t.addAll(layerList);

        Collections.sort(t, new NestedIndexComparator(this));

        for (WrappedItem l : t) {
            layerListPanel.add(l);
        }

        layerListPanel.add(Box.createVerticalGlue());

        layerListPanel.revalidate();
        layerListPanel.repaint();
    }

    /**
     * Wraps the design item and sizes it from its stored bounds, or places it at `point` with its
     * current size. It then names the layer, selects it alone, registers it with both handlers and
     * the canvas, and brings it to the front. The item is returned so the caller can adjust its
     * size.
     */
    @Override
    public final OrderedItem addItem(DesignItem di, Point point) {

        clearSelection();


        OrderedItem oi = new OrderedItem(di, this);
        if (di.hasBounds()) {
            oi.setBounds(di.getStoredBounds());
        } else {
            // Only the position comes from `point`; the width and height are the OrderedItem's own
            // current size.
            oi.setBounds(point.x, point.y, oi.getWidth(), oi.getHeight());
        }

        // This level is only temporary, because bringToFront below moves the item to 0 and
        // renumbers the rest.
        oi.setLevel(nextZIndex++);
        // The counter is only ever incremented, so layer names are not reused after a delete:
        // adding, deleting and adding again gives "Layer 1", then "Layer 2".
        di.setLayerName("Layer " + (++this.layerCount));

        WrappedItem w = new WrappedItem(di, this);
        // The new layer is the only selected row, but `selectedLayer` stays null after
        // clearSelection, so a later Ctrl-range click takes this row as its anchor.
        w.setLayerSelected(true);
        layerList.add(w);

        refreshLayerList();

        canvasLayout.register(oi);
        boundsTracker.register(oi);

        items.add(oi);

        // The item must be on the canvas before bringToFront, because reorderLayers sets its
        // z-order through its parent.
        canvas.add(oi);




        bringToFront(oi);



        // The combo boxes are synced to the new item's border. A change fires itemStateChanged,
        // which writes the same values back to the selected item.
        borderTypeBox.setSelectedItem(w.getDesignItem().getBorderType());
        borderSizeBox.setSelectedItem(w.getDesignItem().getBorderSize());

        refreshLayerList();

        oi.revalidate();
        oi.repaint();

        canvas.revalidate();
        canvas.repaint();

        return oi;
    }

    /**
     * Reverses addItem for one design item. Levels of the remaining items are not renumbered here;
     * the next reorderLayers removes the gap. The OrderedItem's own delete() is not called here.
     */
    @Override
    public final void removeItem(DesignItem di) {
        items.remove(di.getOrderedItem());
        canvasLayout.unregister(di.getOrderedItem());
        boundsTracker.unregister(di.getOrderedItem());
        canvas.remove(di.getOrderedItem());
        WrappedItem li = findLayer(di);

        if (li == selectedLayer) {
            selectedLayer = null;
        }
        layerList.remove(li);
        layerListPanel.remove(li);



        canvas.revalidate();
        canvas.repaint();

        layerListPanel.revalidate();
        layerListPanel.repaint();
    }

    /**
     * Linear search by identity; returns null when no row wraps the given item.
     */
    @Override
    public final WrappedItem findLayer(DesignItem di) {

        for (WrappedItem w : layerList) {
            if (w.getDesignItem() == di) {
                return w;
            }
        }

        return null;
    }

    //single select
    @Override
    public final void selectLayer(WrappedItem oi) {
        clearSelection();
        oi.setLayerSelected(true);
        borderTypeBox.setSelectedItem(oi.getDesignItem().getBorderType());
        borderSizeBox.setSelectedItem(oi.getDesignItem().getBorderSize());
        selectedLayer = oi;
    }

    @Override
    public final void clickLayer(WrappedItem wi, boolean multiselect) {
        if (wi.isLayerSelected() && !multiselect) {
            wi.setLayerSelected(false);
            return;
        } else if (multiselect == false) {
            wi.setLayerSelected(true);

        } else {
            ArrayList<WrappedItem> list = getSelectedLayers();
            // With no anchor but exactly one selected row, that row becomes the anchor. With no
            // anchor otherwise, the clicked row becomes the anchor and the method returns without
            // selecting it.
            if (selectedLayer == null && list.size() == 1) {
                selectedLayer = list.get(0);
            } else if (selectedLayer == null) // nothing selected yet
            {
                selectedLayer = wi;
                return;
            }

            // select the whole range between the previous and the clicked layer
            int ai = -1;
            int bi = -1;

            int inc = 0;
            ArrayList<WrappedItem> shown = new ArrayList<WrappedItem>(layerList);
            Collections.sort(shown, new NestedIndexComparator(this));
            for (WrappedItem w : shown) {
                if (w == selectedLayer) {
                    ai = inc;
                }
                if (w == wi) {
                    bi = inc;
                }

                inc++;

            }

            // The indexes are swapped so the range always runs upward: an anchor at 3 and a click
            // at 1 select rows 1 to 3.
            if (ai > bi) {
                int t = ai;
                ai = bi;
                bi = t;
            }

            for (int i = ai; i <= bi; i++) {
                shown.get(i).setLayerSelected(true);
            }

        }

        selectedLayer = wi;
    }

    @Override
    public final void setLayerVisible(WrappedItem wi, boolean show) {
        OrderedItem oi = wi.getDesignItem().getOrderedItem();

        oi.setVisible(show);

        canvas.revalidate();
        canvas.repaint();
    }

    @Override
    public final void itemStateChanged(ItemEvent ie) {

        if (ie.getStateChange() == ItemEvent.SELECTED) {
            ArrayList<WrappedItem> list = getSelectedLayers();

            if (list.isEmpty()) {
                return;
            }

            if (ie.getSource() == borderTypeBox) {
                for (WrappedItem w : list) {
                    w.getDesignItem().setBorderType((BorderType) borderTypeBox.getSelectedItem());
                }

                return;
            } else if (ie.getSource() == borderSizeBox) {
                for (WrappedItem w : list) {


                    w.getDesignItem().setBorderSize((Integer) borderSizeBox.getSelectedItem());
                }
            }


        }





    }

    @Override
    public final Object[] getDrawOptions() {
        Object[] drawOb = new Object[3];

        drawOb[0] = borderTypeBox.getSelectedItem() == BorderType.NONE ? BorderType.LINE : borderTypeBox.getSelectedItem();
        drawOb[1] = borderSizeBox.getSelectedItem();
        drawOb[2] = drawColor;

        return drawOb;
    }

    @Override
    public final boolean handleDrawClick(MouseEvent me) {
        Point p = SwingUtilities.convertPoint(drawGlassPane, me.getPoint(), canvas);
        Point parentPoint = SwingUtilities.convertPoint(drawGlassPane, me.getPoint(), EditorPanelHolder.frame.getContentPane());
        Component parentUnder = SwingUtilities.getDeepestComponentAt(EditorPanelHolder.frame.getContentPane(), parentPoint.x, parentPoint.y);

        // forward the click to the component under the glass pane
        if (parentUnder != null && parentUnder != drawGlassPane && parentUnder != canvas) {

            if (parentUnder instanceof AbstractButton) {
                ((AbstractButton) parentUnder).doClick();
            } else {
                Point parentToComponent = SwingUtilities.convertPoint(EditorPanelHolder.frame.getContentPane(), parentPoint, parentUnder);
                MouseEvent newEvent = new MouseEvent(parentUnder, me.getID(), me.getWhen(), me.getModifiers(), parentToComponent.x, parentToComponent.y, me.getClickCount(), me.isPopupTrigger());
                parentUnder.dispatchEvent(newEvent);
            }
        }



        //not in canvas bounds
        if (p.x < 0 || p.y < 0 || p.x > canvas.getWidth() || p.y > canvas.getHeight()) {
            return false;
        }

        if (me.getClickCount() == 2) {
            saveDrawingButton.doClick();
        }

        return true;
    }
    int designHeight = 550;
    /**
     * True from drag start until drag stop, as set in updateDragState.
     */
    boolean dragging;
    /**
     * The snap positions; null means no line on that side. They are reset at drag stop and before
     * each recomputation.
     */
    Integer snapTop, snapLeft, snapBottom, snapRight;
    private JToolBar toolBar;
    private JToggleButton layersToggle;
    private JButton newBoxButton,  newTextButton,  newImageButton,  newShapeButton,  addItemButton;
    private JCommandToggleButton initialStateButton,  finalStateButton;
    private CommandToggleButtonGroup stateGroup;
    private JScrollPane formScroll;
    private JScrollPane previewScroll;
    private JPanel formPanel;
    private JPanel previewPanel;
    private JPanel designPanel;
    private JPanel canvas;
    private JPanel finalCanvas;
    private JPanel cardPanel;
    private HTMLEditorPane instructionField;
    private HTMLEditorPane caseStudyField;
    private HTMLEditorPane questionField;
    private HTMLEditorPane explanationField;
    private JPanel casePanel;
    /**
     * The OrderedItem components on the canvas, kept parallel to `layerList` with one WrappedItem
     * row per item.
     */
    private ArrayList items;
    SelectPlaceNode currentItem;
    private ResizeHandler boundsTracker;
    private MoveHandler canvasLayout;
    /**
     * The array positions here are matched by the switch cases in buildLayout, so reordering an
     * array changes which class or side count each menu entry creates.
     */
    private String[] mainMenuNames = {"New Text", "New Box", "New Image", "New Shape"};
    private String[] shapeMenuNames = {"Ellipse", "Line", "Regular Polygon", "Irregular Polygon", "Star"};
    private String[] irregularPolygonNames = {"Triangle", "Rectangle", "Rounded Rectangle", "Pentagon", "Hexagon", "Heptagon", "Octagon"};
    private String[] regularPolygonNames = {"Triangle", "Square", "Pentagon", "Hexagon", "Heptagon", "Octagon", "Nonagon", "Decagon"};
    private JPopupMenu addMenu;
    Random random = new Random();
    /**
     * Incremented on each add, but it only supplies a temporary level before bringToFront
     * renumbers.
     */
    private int nextZIndex;
    private int layerCount;
    private static final ImageIcon layersIcon = new ImageIcon(Starter.class.getResource("files/images/layers16.png"));
    private JPanel layerListPanel;
    /**
     * The layer rows in insertion order; the panel's display order comes from sorting a copy.
     */
    private ArrayList<WrappedItem> layerList;
    private JSplitPane splitPane;
    private CardLayout cardLayout;
    private JScrollPane layersScroll;
    private static ImageIcon addIcon = new ImageIcon(Starter.class.getResource("files/images/add_icon16.png"));
    private static ImageIcon okIcon = new ImageIcon(Starter.class.getResource("files/images/ok16.png"));
    private static ImageIcon cancelIcon = new ImageIcon(Starter.class.getResource("files/images/cancel16.png"));
    private JButton deleteButton,  bringToFrontButton,  sendToBackButton,  bringForwardButton,  backgroundColorButton,  borderColorButton,  duplicateButton,  saveDrawingButton,  cancelDrawingButton;
    private JComboBox borderTypeBox;
    private JComboBox borderSizeBox;
    private JCheckBox drawModeCheck;
    private Color drawColor = Color.BLACK;
    /**
     * Null until draw mode is first switched on; the Save branch and handleDrawClick use it.
     */
    private FreehandCanvas drawGlassPane;
    /**
     * The anchor for Ctrl range selection; it is cleared by clearSelection and by removing its
     * row.
     */
    private WrappedItem selectedLayer;
    /**
     * The dragged item's bounds after the previous drag event, used to compute incremental deltas.
     */
    private Rectangle dragBounds;
}
