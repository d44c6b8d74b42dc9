/*
 * Builds and runs the Swing editor for one select-and-place question, with instruction,
 * case-study, question and explanation rich-text editors stacked in a scrolling form around a
 * design area. The design area has a toolbar, a card panel holding the initial and final canvases,
 * and a side list of layer rows. elementAt turns each design item into a SelectionToolbarPanel on
 * initialCanvas and a matching ElementRow, and keeps designItems and layerItems in step;
 * addElement removes both together. Selection is held in the rows' selected flags, with
 * selectedLayer as the anchor for range selection, and toolbar buttons and combos act on every
 * selected row. Mouse events from item panels keep or change the selection, move the other
 * selected panels along, and set the snap guide fields. reorderLayers renumbers stacking values
 * and pushes them into Swing z-order, and draw mode installs a glass-pane polyline editor whose
 * saved path becomes a new polygon item.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.inet.jortho.SpellChecker;
import com.jalbetor.apps.smartexaminer.designer.elements.BorderStyle;
import com.jalbetor.apps.smartexaminer.designer.elements.DesignItem;
import com.jalbetor.apps.smartexaminer.designer.elements.ElementRow;
import com.jalbetor.apps.smartexaminer.designer.elements.ElementRowController;
import com.jalbetor.apps.smartexaminer.designer.elements.ImageItem;
import com.jalbetor.apps.smartexaminer.designer.elements.SelectionToolbarPanel;
import com.jalbetor.apps.smartexaminer.designer.elements.TextElement;
import com.jalbetor.apps.smartexaminer.designer.shape.EllipseShape;
import com.jalbetor.apps.smartexaminer.designer.shape.LineShape;
import com.jalbetor.apps.smartexaminer.designer.shape.PolygonShape;
import com.jalbetor.apps.smartexaminer.designer.shape.PolylineEditor;
import com.jalbetor.apps.smartexaminer.designer.shape.PresetShape;
import com.jalbetor.apps.smartexaminer.designer.shape.RegularPolygonShape;
import com.jalbetor.apps.smartexaminer.designer.shape.RoundRectShape;
import com.jalbetor.apps.smartexaminer.designer.shape.StarShape;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

import org.pushingpixels.flamingo.api.common.CommandButtonDisplayState;
import org.pushingpixels.flamingo.api.common.CommandToggleButtonGroup;
import org.pushingpixels.flamingo.api.common.JCommandButtonStrip;
import org.pushingpixels.flamingo.api.common.JCommandToggleButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;

/**
 * Editor for one SelectAndPlaceQuestion question: instruction, case study, question and explanation
 * editors around a design area whose items are stacked, selected and drawn here. Items are only
 * ever added to initialCanvas; finalCanvas stays empty in this class.
 */
public final class ExamDesignerPanel extends QuestionPanel implements ElementRowController, MouseHandler, ActionListener, ItemListener {
  // POINTER TO AN EDITED ITEM...
  SelectAndPlaceQuestion editedItem;
  // GUI: MAIN FORM...
  private JScrollPane instructionScroll;

  private JPanel stagePanel;
  private JScrollPane stageScroll;
  private JPanel formPanel, stageWrapper, initialCanvas, finalCanvas, cardPanel;
  private HTMLEditorPane instructionEditor, caseStudyEditor, questionEditor, explanationEditor;

  private JPanel casePanel;
  int designWidth = 550;

  // GUI: LAYERS VIEW...
  private JToolBar toolBar;
  private JToggleButton layersToggle;
  private JButton  newBoxButton, newTextButton, newImageButton, newShapeButton;
  private JButton  addItemButton;
  private JCommandToggleButton initialStateButton, finalStateButton;

  private CommandToggleButtonGroup stateGroup;

  /**
   * Holds one SelectionToolbarPanel per item on initialCanvas, in creation order; the layer-order
   * methods below read and renumber these panels.
   */
  private ArrayList designItems;
  private ShapeOverlay gridHelper;
  private MarginOverlay snapHelper;
  private String[] newItemNames = new String[]{"New Text", "New Box", "New Image", "New Shape"};

  private String[] shapeNames = new String[]{"Ellipse", "Line", "Regular Polygon", "Irregular Polygon", "Star"};
  private String[] basicShapeNames = new String[]{"Triangle", "Rectangle", "Rounded Rectangle", "Pentagon", "Hexagon", "Heptagon", "Octagon"};
  private String[] polygonNames = new String[]{"Triangle", "Square", "Pentagon", "Hexagon", "Heptagon", "Octagon", "Nonagon", "Decagon"};

  private JPopupMenu addMenu;
  Random random = new Random();

  /**
   * Next stacking value for a new panel; it only grows, and reorderLayers later renumbers the
   * stored values to 0..n-1.
   */
  private int zCounter;
  /**
   * Counts every item ever created, so layer names stay unique after deletions: the first item is
   * "Layer 1", and a deleted "Layer 2" is never reused.
   */
  private int layerCounter;

  private static final ImageIcon layersIcon = new ImageIcon(Starter.class.getResource("files/images/layers16.png"));
  private JPanel layerPanel;
  private ArrayList layerItems; // ELEMENT ROWS FOR LAYERS PANEL...
  private JSplitPane designSplit;
  private CardLayout cardLayout;
  private JScrollPane layerScroll;
  private static ImageIcon addIcon, okIcon, cancelIcon;
  private JButton deleteButton, bringFrontButton, sendBackButton, bringForwardButton, backgroundColorButton, borderColorButton, duplicateButton, saveDrawingButton, cancelDrawingButton;
  private JComboBox borderTypeCombo,borderSizeCombo;
  private JCheckBox drawModeCheck;
  private Color drawColor = Color.BLACK;
  private PolylineEditor drawGlassPane;
  /**
   * Anchor row for shift-style range selection in toggleRow; null when no anchor exists, for
   * example after clearSelection or after the anchor row is deleted.
   */
  private ElementRow selectedLayer;
  /**
   * Bounds of the grabbed panel at the previous mouse event, so each drag step moves the other
   * selected panels only by the change since the last step.
   */
  private Rectangle dragStartBounds;

  // SNAP HELPERS...
  Integer snapTop, snapBottom, snapLeft, snapRight;
  /**
   * Set true on press and false on release of an item panel; the snap guide fields above are null
   * whenever no guide applies.
   */
  boolean dragging;

  static {
    new Color(0, 0, 0, 0);
    addIcon = new ImageIcon(Starter.class.getResource("files/images/add_icon16.png"));
    okIcon = new ImageIcon(Starter.class.getResource("files/images/ok16.png"));
    cancelIcon = new ImageIcon(Starter.class.getResource("files/images/cancel16.png"));
  }

  /**
   * Lists must exist before buildEditors, because buildEditors already creates two sample items
   * through elementAt.
   */
  public ExamDesignerPanel(SelectAndPlaceQuestion item)
  {
    editedItem = item;
    designItems = new ArrayList();
    layerItems = new ArrayList();
    buildEditors();

    // INIT MAIN FORM...
    stagePanel = new JPanel(new BorderLayout());
    stagePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    stageScroll = AppState.fastScroll(new JScrollPane(new JPanel()));
    stageScroll.setBorder(null);
    stagePanel.add(stageScroll);
    previewPanel.add(stagePanel,BorderLayout.CENTER);
    
    tabs.addChangeListener(new PanelTabListener(this));
    // Fills the preview and edit headers from the question; editedItem was already assigned above,
    // so this mainly sets the header texts.
    setEditedItem(editedItem);

  } // END CONSTRUCTOR...
  public static int getDefaultIndex(){
    return 0;
  }
  /**
   * Creates the four text editors, the design area with its toolbar, popup menu, overlays and
   * layer list, and finally lays all of them out in formPanel. The order of the blocks matters:
   * the design block calls elementAt, which needs the combos, helpers and layer panel built
   * earlier in the same block.
   */
  private void buildEditors() {

    // INSTRUCTION EDITOR...
    {
      instructionEditor = new SidebarTextEditorA(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
      instructionEditor.setNavigationArg((Object) "instruction");
      SpellChecker.register(instructionEditor.getWysiwygEditor(), instructionEditor.getSourceEditor());
      instructionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
      instructionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(instructionEditor));
      ProjectController.attachChangeListener((JComponent) instructionEditor.getWysiwygEditor());
    }

    // case stUDY EDITOR...
    {
      casePanel = new JPanel();
      casePanel.setLayout(new BoxLayout(casePanel, BoxLayout.Y_AXIS));
      casePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      caseStudyEditor = new SidebarTextEditorB(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
      caseStudyEditor.setNavigationArg((Object) "caseStudy");
      SpellChecker.register(caseStudyEditor.getWysiwygEditor(), caseStudyEditor.getSourceEditor());
      caseStudyEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
      caseStudyEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(caseStudyEditor));
      ProjectController.attachChangeListener((JComponent) caseStudyEditor.getWysiwygEditor());
      casePanel.add(createHeaderLabel("Case Study/Passage: "));
      casePanel.add(caseStudyEditor);
      casePanel.add(Box.createVerticalStrut(7));
    }

    // QUESTION EDITOR...
    {
      questionEditor = new SidebarTextEditorC(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
      questionEditor.setNavigationArg((Object) "question");
      SpellChecker.register(questionEditor.getWysiwygEditor(), questionEditor.getSourceEditor());
      questionEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
      questionEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(questionEditor));
      ProjectController.attachChangeListener((JComponent) questionEditor.getWysiwygEditor());
    }

    // DESIGN CANVAS EDITOR...
    {
      // MAIN EDITING AREA...
      stageWrapper = new CenteredPanel(this,new BorderLayout());
      stageWrapper.setAlignmentX(Component.LEFT_ALIGNMENT);
      stageWrapper.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.DARK_GRAY));

      // PANELS FOR INITIAL AND FINAL SKETCHES...
      cardLayout = new CardLayout();

      cardPanel = new JPanel(cardLayout);
      // Only this canvas ever receives item panels; the "final" card is added but stays empty.
      initialCanvas = new DesignCanvas(this);
      initialCanvas.setLayout(null);
      initialCanvas.setBackground(Color.WHITE);
      finalCanvas = new JPanel();
      finalCanvas.setLayout(null);
      finalCanvas.setBackground(Color.WHITE);
      cardPanel.add(initialCanvas, "initial");

      cardPanel.add(finalCanvas, "final");

      // POPULATE TOOLBAR...
      toolBar = new JToolBar();
      toolBar.setFloatable(false);
      stageWrapper.add(toolBar, BorderLayout.NORTH);

      stageWrapper.add(cardPanel, BorderLayout.CENTER);
      layersToggle = new JToggleButton(layersIcon);
      layersToggle.addActionListener(this);
      layersToggle.setToolTipText("Toggle layers view");


      // ADD LAYERS...
      layerPanel = new NarrowPanel(this);
      layerPanel.setLayout(new BoxLayout(layerPanel, BoxLayout.PAGE_AXIS));
      layerScroll = new FixedWidthScrollPane(this,layerPanel);
      layerScroll.setBorder(null);

      // LAYERS  SPLIT...
      designSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, stageWrapper, layerScroll);
      // Gives 85% of any extra width to the stage and the rest to the layer list.
      designSplit.setResizeWeight(0.85);
      designSplit.setDividerSize(5);
      designSplit.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder (3,0,0,0),
          BorderFactory.createLineBorder(Color.DARK_GRAY)));

      // BUILD INITAL/FINAL BUTTONS...
      stateGroup = new CommandToggleButtonGroup();
      JCommandButtonStrip cbs = new NarrowButtonStrip(this);
      newTextButton = new JButton("New Text");
      newBoxButton = new JButton("New Box");
      newImageButton = new JButton("New Image");
      newShapeButton = new JButton("New Shape");
      initialStateButton = new InitialToggleButton(this,"Initial",ImageWrapperResizableIcon.getIcon(getClass().getResource("files/images/initial_state16.png"), new Dimension(16, 16)));
      initialStateButton.setDisplayState(CommandButtonDisplayState.MEDIUM);
      initialStateButton.setHorizontalAlignment(SwingConstants.LEFT);
      initialStateButton.setActionRichTooltip(new RichTooltip("Initial State","This is the initial state of the design which the examinee will see when taking the exam."));

      finalStateButton = new FinalToggleButton(this, "Final",ImageWrapperResizableIcon.getIcon(getClass().getResource("files/images/final_state16.png"), new Dimension(16, 16)));
      finalStateButton.setDisplayState(CommandButtonDisplayState.MEDIUM);
      finalStateButton.setHorizontalAlignment(SwingConstants.LEFT);
      finalStateButton.setActionRichTooltip(new RichTooltip("Final State","This is the expected state of the design which the examinee is expected to produce."));

      stateGroup.add(initialStateButton);
      stateGroup.add(finalStateButton);
      cbs.add(initialStateButton);
      cbs.add(finalStateButton);
      stateGroup.setSelected(initialStateButton, true);
      initialStateButton.addActionListener(this);
      finalStateButton.addActionListener(this);
      newTextButton.addActionListener(this);
      newBoxButton.addActionListener(this);
      newImageButton.addActionListener(this);
      newShapeButton.addActionListener(this);


      toolBar.add(cbs);
      toolBar.add(Box.createHorizontalStrut(10));   
      addItemButton = new JButton(addIcon);
      addItemButton.setToolTipText("Add new item");
      addItemButton.addActionListener(this);
      toolBar.add(addItemButton);
      toolBar.add(Box.createHorizontalGlue());
      // Must run before the sample items are added, since elementAt writes to borderTypeCombo and
      // borderSizeCombo.
      buildToolbarButtons();
      // ADD POPUP MENU...
      addMenu = new JPopupMenu();
      // Builds the add popup: indexes 0 to 2 become plain menu items, and index 3 becomes a nested
      // shape submenu instead of an item.
      for (int i = 0; i < newItemNames.length; i++)
      {
        JMenuItem mi = new JMenuItem(newItemNames[i]);
        switch (i)
        {
        case 0:
          addMenuAction(mi, TextElement.class,-1);
          break;

        case 1:
          addMenuAction(mi, DesignItem.class,-1);
          break;

        case 2:
          addMenuAction(mi, ImageItem.class,-1);

          break;

        case 3:
          // THE SHAPE SUBMENU TAKES THE PLACE OF THE PLAIN ITEM...
          JMenu shapeMenu = new JMenu(newItemNames[i]);
          // Each shape name becomes an item, except the two polygon entries, which become
          // submenus; the continue statements skip adding the plain item for those.
          for (int j = 0; j < shapeNames.length; j++)
          {
            JMenuItem innerMi = new JMenuItem(shapeNames[j]);
            switch (j)
            {
            case 0:
              addMenuAction(innerMi, EllipseShape.class,-1);
              break;
            case 1:
              addMenuAction(innerMi, LineShape.class,-1);
              break;
            case 2:
              JMenu polygonMenu = new JMenu(shapeNames[j]);
              for (int k = 0; k < polygonNames.length; k++) {
                JMenuItem miPolygon = new JMenuItem(polygonNames[k]);
                // Passes k + 3, so Triangle gets 3, Square 4, and so on up to Decagon with 10.
                addMenuAction(miPolygon, RegularPolygonShape.class,k + 3);
                polygonMenu.add(miPolygon);
              }
              shapeMenu.add(polygonMenu);

              // Continues the inner loop so the unused plain item for this name is not added next
              // to its submenu.
              continue;
            case 4:
              addMenuAction(innerMi, StarShape.class,-1);
              break;
            case 3:
              JMenu basicShapesMenu = new JMenu(shapeNames[j]);
              for (int k = 0; k < basicShapeNames.length; k++) {
                JMenuItem miBasicShape = new JMenuItem(basicShapeNames[k]);
                if (k==2)
                  addMenuAction(miBasicShape, RoundRectShape.class,-1);
                else {
                  // Skips the Rounded Rectangle slot at k = 2, so the arguments still run 3, 4,
                  // then 5 to 8 for Pentagon to Octagon; for example k = 3 gives 5.
                  int arg = k>2 ? k+2 : k+3;
                  addMenuAction(miBasicShape, PresetShape.class,arg);
                }
                basicShapesMenu.add(miBasicShape);
              }
              shapeMenu.add(basicShapesMenu);
              continue;
            default:
              break;
            }
            shapeMenu.add(innerMi);
          }
          addMenu.add(shapeMenu);
          // Continues the outer loop so the shape submenu replaces the plain "New Shape" item in
          // the popup.
          continue;

        default:
          break;
        }
        addMenu.add(mi);
      }

      // INIT SHAPE OVERLAY...
      ShapeOverlay overlay = new ShapeOverlay(new MouseDragHandler(this));
      // This overlay wraps the whole split pane with a drag handler and one-pixel cells;
      // gridHelper below gets each item panel attached in elementAt.
      overlay.setCellSize(new Dimension(1, 1));
      overlay.attachTo(designSplit);
      // Both helpers must exist before the sample elementAt calls below, which register each new
      // panel with them.
      snapHelper = new MarginOverlay(this);
      snapHelper.setPadding(new Insets(10, 5, 15, 15));
      gridHelper = new ShapeOverlay(this);
      gridHelper.setCellSize(new Dimension(1, 1));

      toolBar.add(Box.createHorizontalGlue());
      toolBar.add(layersToggle);
      
      // Seeds the canvas with one text item and one image item; each call selects its item and
      // brings it to the front, so the image ends up selected and on top.
      elementAt(new TextElement("This is a simple text. I really do not know what to write but i hope we can be able to right something"), new Point(50,50));
      elementAt(new ImageItem(), new Point(200,200));
    }    
    // EXPLANATION EDITOR...
    {
      explanationEditor = new SidebarTextEditor(this, UIWeight.UI_DEFAULT_MINUS_SOURCE);
      explanationEditor.setNavigationArg((Object) "explanation");
      SpellChecker.register(explanationEditor.getWysiwygEditor(), explanationEditor.getSourceEditor());
      explanationEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
      explanationEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorChangeListener(explanationEditor));
      ProjectController.attachChangeListener((JComponent) explanationEditor.getWysiwygEditor());
    }

    // LAYOUT INSTRUCTION FORM...
    {
      formPanel = new ResizingPanel(this);
      formPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
      formPanel.setLayout(new BoxLayout(formPanel, BoxLayout.Y_AXIS));
      instructionScroll = AppState.fastScroll(new JScrollPane(formPanel));
      instructionScroll.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
 
      formPanel.add(createHeaderLabel("Instruction: "));
      formPanel.add(instructionEditor);
      formPanel.add(Box.createVerticalStrut(7));

      formPanel.add(casePanel);

      formPanel.add(createHeaderLabel("Question: "));
      formPanel.add(questionEditor);
      formPanel.add(Box.createVerticalStrut(7));

      formPanel.add(createHeaderLabel("Design Area: "));
      formPanel.add(designSplit);
      formPanel.add(Box.createVerticalStrut(10));

      formPanel.add(createHeaderLabel("Explanation/Reference: "));
      formPanel.add(explanationEditor);
      formPanel.add(Box.createVerticalStrut(7));
      formPanel.add(Box.createVerticalGlue());
      editPanel.add(instructionScroll, BorderLayout.CENTER);
    }
  } // END BUILD EDITORS...

  
  /**
   * Builds the draw-mode controls and the selection controls (order, border, colour, duplicate,
   * delete), wires them to this panel and appends them to the toolbar after the state strip and
   * add button.
   */
  private void buildToolbarButtons() {
    // ***** COMPONENT INITIALIZATION PROCESS *****

    //  LINE WIDTH...
    Integer[] options = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};  // LINE WIDTH...
    // Draw mode starts unchecked; the save and cancel buttons stay disabled until actionPerformed
    // turns draw mode on.
    drawModeCheck = new JCheckBox("Draw Mode");
    saveDrawingButton = new JButton(okIcon);
    cancelDrawingButton = new JButton(cancelIcon);

    drawModeCheck.setFocusable(false);

    saveDrawingButton.setEnabled(false);
    cancelDrawingButton.setEnabled(false);
    drawModeCheck.addActionListener(this);
    saveDrawingButton.addActionListener(this);

    cancelDrawingButton.addActionListener(this);
    saveDrawingButton.setToolTipText("Save drawing");
    cancelDrawingButton.setToolTipText("Cancel drawing");

    backgroundColorButton = new JButton(SelectionToolbarPanel.colorPickerIcon);
    deleteButton = new JButton(SelectionToolbarPanel.removeIcon);
    bringFrontButton = new JButton(SelectionToolbarPanel.bringToFrontIcon);
    bringForwardButton = new JButton(SelectionToolbarPanel.bringForwardIcon);

    sendBackButton = new JButton(SelectionToolbarPanel.sendToBackIcon);
    borderTypeCombo = new JComboBox<BorderStyle>(BorderStyle.values());
    borderSizeCombo = new JComboBox(options);
    borderColorButton = new JButton(SelectionToolbarPanel.borderColorIcon);
    duplicateButton = new JButton(SelectionToolbarPanel.duplicateIcon);

    backgroundColorButton.setToolTipText("Choose background colour");
    duplicateButton.setToolTipText("Duplicate");
    borderColorButton.setToolTipText("Change border color");
    bringFrontButton.setToolTipText("Bring to front");
    sendBackButton.setToolTipText("Send to back");
    bringForwardButton.setToolTipText("Bring forward");
    deleteButton.setToolTipText("Delete item");
    borderTypeCombo.setToolTipText("Change border type");
    borderSizeCombo.setToolTipText("Change border size");

    JSeparator div1 = new JSeparator(SwingConstants.VERTICAL);
    JSeparator div2 = new JSeparator(SwingConstants.VERTICAL);
    JSeparator div3 = new JSeparator(SwingConstants.VERTICAL);
    JSeparator div4 = new JSeparator(SwingConstants.VERTICAL);
    JSeparator div5 = new JSeparator(SwingConstants.VERTICAL);
    JSeparator div6 = new JSeparator(SwingConstants.VERTICAL);

    // set width for combo boxes (by default it's small)
    borderTypeCombo.setMaximumSize(borderTypeCombo.getPreferredSize());
    borderSizeCombo.setMaximumSize(borderSizeCombo.getPreferredSize());
    // Fixed maximum sizes stop the toolbar's box layout from stretching the separators across free
    // space.
    div1.setMaximumSize(new Dimension(10, 24));
    div2.setMaximumSize(new Dimension(10, 24));
    div3.setMaximumSize(new Dimension(10,24));
    div4.setMaximumSize(new Dimension(10,24));
    div5.setMaximumSize(new Dimension(10,24));
    div6.setMaximumSize(new Dimension(10,24));

    // ***** LISTENERS *****
    bringFrontButton.addActionListener(this);
    sendBackButton.addActionListener(this);
    bringForwardButton.addActionListener(this);
    backgroundColorButton.addActionListener(this);
    borderColorButton.addActionListener(this);
    duplicateButton.addActionListener(this);
    deleteButton.addActionListener(this);
    borderTypeCombo.addItemListener(this);
    borderSizeCombo.addItemListener(this);

    // ***** ADD COMPONENTS *****
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(div4);
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));

    // DRAW MODE...
    toolBar.add(drawModeCheck);
    toolBar.add(saveDrawingButton);
    toolBar.add(cancelDrawingButton);

    // layer control
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(div1);
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(bringFrontButton);
    toolBar.add(sendBackButton);
    toolBar.add(bringForwardButton);

    // border control
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(div2);
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(borderTypeCombo);
    toolBar.add(Box.createRigidArea(new Dimension(2, 3)));
    toolBar.add(borderSizeCombo);
    toolBar.add(borderColorButton);

    // background color, duplicate, delete
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(div3);
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(backgroundColorButton);
    toolBar.add(duplicateButton);
    toolBar.add(deleteButton);
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
    toolBar.add(div6); // END TOOLBAR
    toolBar.add(Box.createRigidArea(new Dimension(3, 3)));
  }

  /**
   * The argument is forwarded to AddComponentListener together with the class; entries without a
   * shape parameter pass -1.
   */
  private void addMenuAction(AbstractButton mi, final Class  clazz, final int argument) {
    mi.addActionListener(new AddComponentListener(this, argument,clazz));
  }

  /**
   * Makes a left-aligned bold label with the current font's size, so it lines up with the editors
   * in the vertical box layout.
   */
  private JLabel createHeaderLabel(String headerText) {
    JLabel headerLabel;
    (headerLabel = new SidebarLabel(this, headerText)).setHorizontalAlignment(SwingConstants.LEFT);
    headerLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
    headerLabel.setFont(new Font(headerLabel.getFont().getName(), Font.BOLD, headerLabel.getFont().getSize()));
    return headerLabel;
  }

  /**
   * Updates the preview and edit headers from the item's text, title and paper; a null item throws
   * before editedItem is changed.
   */
  public final void setEditedItem(SelectAndPlaceQuestion item) {
    previewHeader.setText("Preview " + item + " [" + item.getTitle() + " - " + item.getPaper() + "] - Select and Place (Drag and Drop)");
    editHeader.setText("Edit " + item + " [" + item.getTitle() + " - " + item.getPaper() + "] - Select and Place (Drag and Drop)");
    editedItem = item;
  }

  public static void noOpA() {
  }

  public static void noOpB() {
  }

  /**
   * Handles press, drag and release on an item panel: updateSnapGuides first updates the selection
   * and guides, then a drag moves every other selected panel by the same change. The source may be
   * the panel itself or a direct child of it, so both cases resolve to the panel.
   */
  @Override
  public final void onMouseEvent(MouseEvent t, ArrayList vuis, MouseEventPhase phase) {
    updateSnapGuides(t, vuis, phase);

    // CHECK MOUSE EVENT SOURCE...
    SelectionToolbarPanel stp = t.getSource() instanceof SelectionToolbarPanel
        ? (SelectionToolbarPanel) t.getSource()
            : (SelectionToolbarPanel) ((Component) t.getSource()).getParent();
        if (phase == MouseEventPhase.PRESSED)
        {
          dragStartBounds = stp.getBounds();
        }

        // DRAG SELECTED LAYERS...
        if (phase == MouseEventPhase.DRAGGED)
        {
          Rectangle r2 = stp.getBounds();
          // Example: the grabbed panel was at (50,50) with width 100 and is now at (54,47) with
          // width 110; every other selected panel moves by (4,-3) and grows by 10 px in width.
          Rectangle resize = new Rectangle(r2.x - dragStartBounds.x, r2.y - dragStartBounds.y, r2.width - dragStartBounds.width, r2.height - dragStartBounds.height);
          for (Object o : getSelectedLayers())
          {
            ElementRow row = (ElementRow) o;
            SelectionToolbarPanel rowStp = row.getElement().getListener();
            // Skips the grabbed panel, which its own mouse handling has already moved.
            if (rowStp != stp)
            {
              Rectangle r = rowStp.getBounds();
              rowStp.setBounds(r.x + resize.x, r.y + resize.y, r.width + resize.width, r.height + resize.height);
            }
          }
          initialCanvas.repaint();
        }
        // Resets the baseline after every event, so the deltas stay incremental and never add up
        // twice.
        dragStartBounds = stp.getBounds();
  }

  /**
   * Update-only events affect the selection and the snap guides but move no other panels.
   */
  @Override
  public final void onMouseEventUpdate(MouseEvent t, ArrayList vuis, MouseEventPhase phase) {
    updateSnapGuides(t, vuis, phase);
  }

  /**
   * On press, marks dragging and selects the panel's row if it is not already selected; Ctrl adds
   * it to the current selection, otherwise it replaces the selection. Already selected rows are
   * left alone, so grabbing one member keeps a multi-selection for a group drag. On release,
   * clears all guides; on other phases, recomputes them from the other panels.
   */
  private void updateSnapGuides(MouseEvent t, ArrayList vuis, MouseEventPhase phase) {
    if (phase == MouseEventPhase.PRESSED)
    {
      dragging = true;
      SelectionToolbarPanel stp = t.getSource() instanceof SelectionToolbarPanel
          ? (SelectionToolbarPanel) t.getSource() : (SelectionToolbarPanel) ((Component) t.getSource()).getParent();

            // rowFor can return null for a panel with no row; the next line would then throw.
            ElementRow row = rowFor(stp.getCanvas());
            if (!row.isSelected())
            {
              if (t.isControlDown())
                toggleRow(row,false);
              else
                selectRow(row);
            }
    } else if (phase == MouseEventPhase.RELEASED)
    {
      // Clearing the guides on release hides them once the drag ends.
      dragging = false;
      snapTop = null;
      snapLeft = null;
      snapBottom = null;
      snapRight = null;
    } else {
      SelectionToolbarPanel stp = t.getSource() instanceof SelectionToolbarPanel
          ? (SelectionToolbarPanel) t.getSource()
              : (SelectionToolbarPanel) ((Component) t.getSource()).getParent();
            // Guides are cleared before each check, so a guide stays only while an edge still
            // matches; when several panels match, the last one in vuis wins.
            snapTop = null;
            snapLeft = null;
            snapBottom = null;
            snapRight = null;
            for (Component component : (ArrayList<Component>) vuis)
            {
              if (stp != component)
              {
                // A left guide appears when the left edges are equal, or when the grabbed left
                // edge lies 6 px (2 * 3) left of the other's right edge; the right-guide checks
                // mirror this.
                if (stp.getX() == component.getX()) snapLeft = stp.getX();
                if (stp.getX() == component.getX() + component.getWidth() - 2 * 3) snapLeft = stp.getX() + 2; 
                if (stp.getX() + stp.getWidth() - 2 * 3 == component.getX()) snapRight = stp.getX() + stp.getWidth() - 3;
                if (stp.getX() + stp.getWidth() == component.getX() + component.getWidth()) snapRight = stp.getX() + stp.getWidth();

                // The top and bottom checks add the grabbed panel's toolbar height and fixed pixel
                // offsets, so the guide lines are placed relative to the item area rather than the
                // panel's outer edge.
                if (stp.getY() == component.getY()) snapTop = stp.getY() + 7 + stp.getToolBar().getHeight();
                if (stp.getY() + stp.getToolBar().getHeight() + 14 - 2 == component.getY() + component.getHeight()) snapTop = stp
                    .getY() + stp.getToolBar().getHeight() + 8;
                if (stp.getY() + stp.getHeight() == component.getY() + stp.getToolBar().getHeight() + 14 - 2) snapBottom = stp.getY()
                    + stp.getHeight() - 3;
                if (stp.getY() + stp.getHeight() == component.getY() + component.getHeight()) snapBottom = stp.getY() + stp.getHeight() - 3;
              }
            }
    }
    // Repaints after every phase, including release, so guides that were set or cleared show up at
    // once.
    initialCanvas.repaint();
  }

  /**
   * Gives the panel a stacking value one above the highest among the others, which the send-back
   * button relies on; with no other panels it gets 0. The value is read with getRotation and
   * written with setBorderWidth, then reorderLayers renumbers it.
   */
  @Override
  public final void addShape(SelectionToolbarPanel shape) {
    int maxOrder = -1;
    for (Object o1 : designItems)
    {
      SelectionToolbarPanel shape2 = (SelectionToolbarPanel) o1;
      if (shape2 == shape) continue;
      if (maxOrder != -1 && !(shape2.getRotation() > maxOrder)) continue;
      maxOrder = shape2.getRotation();
    }
    // Example: the others hold 0, 1 and 2, so the panel gets 3 and sorts last.
    maxOrder += 1;
    shape.setBorderWidth(maxOrder);
    reorderLayers();
  }

  /**
   * Gives the panel a value below all the others, which the bring-to-front button and elementAt
   * rely on.
   */
  @Override
  public final void removeShape(SelectionToolbarPanel shape) {
    int minOrder = -1;
    for (Object o1 : designItems)
    {
      SelectionToolbarPanel shape2 = (SelectionToolbarPanel) o1;
      if (shape2 == shape) continue;
      // Each other value is raised by one before it is compared, so the minimum found is one more
      // than the old lowest value.
      shape2.setBorderWidth(shape2.getRotation() + 1);
      if (minOrder != -1 && !(shape2.getRotation() < minOrder)) continue;
      minOrder = shape2.getRotation();
    }
    minOrder -= 1;
    // Example: the others go from 0, 1, 2 to 1, 2, 3, the minimum is 1 and the panel gets 0. With
    // no other panels the minimum stays -1, and Math.max keeps the result at 0.
    shape.setBorderWidth(Math.max(0, minOrder));
    reorderLayers();
  }

  /**
   * Swaps the panel with the one whose value is one lower, moving it a single step toward index 0.
   */
  @Override
  public final void moveShape(SelectionToolbarPanel shape) {
    int oldOrder = shape.getRotation();
    for (Object o1 : designItems)
    {
      SelectionToolbarPanel shape2 = (SelectionToolbarPanel) o1;
      if (shape2 == shape) continue;
      // Example: the panel holds 3 and its neighbour holds 2, so the neighbour becomes 3 and the
      // panel 2. If the panel already holds 0, nothing matches, the panel gets -1, and
      // reorderLayers brings it back to 0.
      if (shape2.getRotation() == oldOrder - 1)
      {
        shape2.setBorderWidth(oldOrder);
        break;
      }
    }
    oldOrder -= 1;
    shape.setBorderWidth(oldOrder);
    reorderLayers();
  }

  /**
   * Sorts a copy of the panels with GroupOrderComparator, then gives the panel at sorted position
   * i both the stacking value i and Swing z-order index i. Swing paints index 0 above the rest, so
   * the first panel in comparator order is frontmost. Working from the last index down, each move
   * shifts only panels that are not yet placed.
   */
  private void reorderLayers() {

    ArrayList copy = new ArrayList();
    copy.addAll(designItems);
    Collections.sort(copy, new GroupOrderComparator(this));

    // MOVE CANVASES...
    for (int i = copy.size() - 1; i >= 0; i--)
    {
      ((SelectionToolbarPanel) copy.get(i)).setBorderWidth(i);
      ((SelectionToolbarPanel) copy.get(i)).getParent().setComponentZOrder((Component) copy.get(i), i);
    }
    // Rebuilds the layer list and redraws the canvas, so both show the new order.
    refreshLayerPanel();
    initialCanvas.revalidate();
    initialCanvas.repaint();
  }

  /**
   * Dispatches toolbar, menu and draw-mode events by comparing the source with each control. The
   * layer, colour and delete actions act on every selected row, and most of them do nothing while
   * draw mode is on.
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    // The superclass handles its own sources first; events it does not use fall through to the
    // checks below.
    super.actionPerformed(ae);
    if (ae.getSource() == newBoxButton)
    {
      elementAt(new DesignItem(),new Point(50,50));
    } else  if (ae.getSource() == newTextButton)
    { 
      elementAt(new TextElement(""),new Point(50,50));
    } else  if (ae.getSource() == newImageButton)
    { 
      try {
        // Loads the bundled placeholder image as a file; a URI error is only printed, and no item
        // is added.
        elementAt(new ImageItem(new File(Starter.class.getResource("files/images/placeholder.jpg").toURI())),new Point(50,50));
      } catch (URISyntaxException ex) {
        ex.printStackTrace();
      }
    }   else  if (ae.getSource() == newShapeButton)
    {
      Random rand = new Random(); 
      // Adds a PresetShape built with 7 at a random position from 0 to 299 px on each axis.
      PresetShape presetPolygon = new PresetShape(7);
      elementAt(presetPolygon, new Point(rand.nextInt(300), rand.nextInt(300)));
    }
    else    if (ae.getSource() == addItemButton)
    {
      // Opens the add menu just below the button.
      addMenu.show(addItemButton, 0, addItemButton.getHeight());
    }
    else if (ae.getSource() == layersToggle)
    {

      layerScroll.setVisible(!layerScroll.isVisible());
      layerScroll.revalidate();
      layerScroll.repaint();
      if (layerScroll.isVisible())
        designSplit.setDividerLocation(.8);
      designSplit.revalidate();
      designSplit.repaint();

    } else if (ae.getSource() == bringForwardButton)
    {
      // While draw mode is on, the selected items are left unchanged; the same guard appears in
      // each selection action below.
      if (drawModeCheck.isSelected()) return;
      for (Object row : getSelectedLayers())
        moveShape(((ElementRow) row).getElement().getListener());
    }
    else if (ae.getSource() == sendBackButton)
    {
      if (drawModeCheck.isSelected()) return;
      for (Object row : getSelectedLayers())
        addShape(((ElementRow) row).getElement().getListener());
    }
    else if (ae.getSource() == bringFrontButton)
    {
      if (drawModeCheck.isSelected()) return;
      for (Object row : getSelectedLayers())
        removeShape(((ElementRow) row).getElement().getListener());
    }
    else if (ae.getSource() == backgroundColorButton)
    {
      if (drawModeCheck.isSelected()) return;
      for (Object row : getSelectedLayers())
      {
        ElementRow rows = (ElementRow) row;        
        // Opens one colour dialog per selected row, starting from that item's current background.
        rows.getElement().setBackgroundColor(SelectionToolbarPanel.chooseColor("Choose background color", rows.getElement().getBackground()));    
      }
    } else if (ae.getSource() == deleteButton)
    {
      if (drawModeCheck.isSelected()) return;
      // getSelectedLayers returns a new list, so addElement, which removes the row from
      // layerItems, does not break this loop; popups are hidden before each panel is removed.
      for (Object row : getSelectedLayers())
      { 
        ElementRow rows = (ElementRow) row;
        rows.getElement().getListener().hidePopups();
        addElement(rows.getElement());
      }
    } else if (ae.getSource() == borderColorButton)
    {

      if (drawModeCheck.isSelected()) 
      {
        // In draw mode this button sets the pen colour instead, and a cancelled chooser (null)
        // falls back to black.
        Color resultColor = SelectionToolbarPanel.chooseColor("Choose draw color", drawColor);
        drawColor = resultColor==null ? Color.BLACK : resultColor;
        return;
      }
      for (Object row : getSelectedLayers())
      {
        ElementRow rows = (ElementRow) row;
        rows.getElement().setBorderColor(SelectionToolbarPanel.chooseColor("Choose border color", rows.getElement().getBorderColor()));
      }
    }

    else if (ae.getSource() == drawModeCheck)
    {
      if (drawModeCheck.isSelected())
      {
        // A new polyline editor is created each time draw mode starts and covers the whole frame
        // as its glass pane; mouse input then arrives through handleMouse.
        drawGlassPane = new PolylineEditor(this);
        AppState.frame.setGlassPane(drawGlassPane);
        AppState.frame.getGlassPane().setVisible(true);
        AppState.frame.revalidate();
        AppState.frame.repaint();
        cancelDrawingButton.setEnabled(true);
        saveDrawingButton.setEnabled(true);
      } else
      {
        // Unchecking the box runs the same path as the cancel button.
        cancelDrawingButton.doClick();
      }
    } else if (ae.getSource() == cancelDrawingButton) {
      // setSelected fires no ActionEvent, so unchecking here does not re-enter the drawModeCheck
      // branch.
      drawModeCheck.setSelected(false);
      cancelDrawingButton.setEnabled(false); 
      saveDrawingButton.setEnabled(false);
      AppState.frame.getGlassPane().setVisible(false);
      AppState.frame.revalidate();
      AppState.frame.repaint();
    } else if (ae.getSource() == saveDrawingButton)
    {
      // CLOSE THE DRAWN PATH...
      drawGlassPane.closePolyline();
      
      // Save is enabled only after draw mode has created drawGlassPane, so it is set when this
      // runs.
      GeneralPath path = (GeneralPath) drawGlassPane.getPath();

      AffineTransform transform = new AffineTransform();
      Rectangle b = path.getBounds();
      // Shifts the path so its bounding box starts at (0,0); for example, bounds at (120,200) move
      // every point by (-120,-200).
      transform.translate(-b.getX(),-b.getY());
      Shape transformedShape = path.createTransformedShape(transform);
      
      // Index 0 is the border style, 1 the width and 2 the pen colour, as getSelection builds
      // them. The panel is placed at the path's old origin, converted from glass-pane to canvas
      // coordinates, less the frame and stroke offsets.
      Object[] selectedOptions = getSelection();
      // OFFSET BY THE FRAME AROUND THE SHAPE AND THE STROKE WIDTH...
      SelectionToolbarPanel newSTP = elementAt(new PolygonShape((GeneralPath)transformedShape, (BorderStyle)selectedOptions[0], (Integer)selectedOptions[1], (Color)selectedOptions[2],drawGlassPane.getPoints()),
          SwingUtilities.convertPoint(drawGlassPane, new Point(b.x-3-((Integer)selectedOptions[1]),b.y-25-7-((Integer)selectedOptions[1])), initialCanvas));
      // Example: with path bounds 40 x 30 and width 2, the panel origin is (120-5, 200-34) in
      // glass-pane coordinates and its size is 48 x 71.
      newSTP.setSize(new Dimension(b.width+8, b.height+16+25));
      newSTP.revalidate();
      newSTP.repaint();
      
      // Leaves draw mode and hides the glass pane once the polygon has been added.
      cancelDrawingButton.doClick();
    }
  }


  /**
   * Returns a new list of the selected rows in layerItems order, so callers may change layerItems
   * while they walk it.
   */
  private ArrayList getSelectedLayers() {
    ArrayList out = new ArrayList();
    for (Object o : layerItems)
    {
      ElementRow row = (ElementRow) o;
      if (row.isSelected()) out.add(row);
    }
    return out;
  }

  /**
   * Also drops the range anchor, so the next range click has to find or set a new one.
   */
  private void clearSelection() {
    for (Object o : layerItems)
    {
      ElementRow row = (ElementRow) o;
      row.setSelected(false);
    }
    selectedLayer = null;
  }

  /**
   * Rows are re-added from a sorted copy, so layerItems keeps insertion order. toggleRow sorts its
   * own copy for ranges.
   */
  private void refreshLayerPanel() {
    layerPanel.removeAll();
    ArrayList copy = new ArrayList();
    copy.addAll(layerItems);
    Collections.sort(copy, new EntryOrderComparator(this));
    for (Object o1 : copy)
      layerPanel.add((ElementRow) o1);
    
    // The trailing glue keeps the rows packed at the top of the list.
    layerPanel.add(Box.createVerticalGlue());
    layerPanel.revalidate();
    layerPanel.repaint();
  }

  /**
   * Wraps the item in a new panel on initialCanvas, registers it in both lists and both helpers,
   * and makes its row the only selected one. The panel first gets the highest stacking value from
   * zCounter and is then brought to the front by removeShape, so new items appear on top. The
   * panel is returned so callers can resize it, as the save-drawing action does.
   */
  @Override
  public final  SelectionToolbarPanel elementAt(DesignItem item, Point pos) {
    clearSelection();
    SelectionToolbarPanel stp = new SelectionToolbarPanel(item, this);
    // Stored bounds win; otherwise the panel goes to pos with the size it already has.
    if (item.hasBounds())
      stp.setBounds(item.getItemBounds());
    else stp.setBounds(pos.x, pos.y, stp.getWidth(), stp.getHeight());
    // ASSIGN LAYER ORDER AND NAME...
    stp.setBorderWidth(zCounter++);
    // Pre-increment makes the first name "Layer 1".
    item.setLayerName("Layer " + (++layerCounter));
    ElementRow row = new ElementRow(item, this);
    row.setSelected(true);
    layerItems.add(row);
    refreshLayerPanel();
    gridHelper.attachTo(stp);
    snapHelper.addShape(stp);
    designItems.add(stp);
    
    // ADD TO DESIGN CANVAS...
    initialCanvas.add(stp);
    // BRING TO FRONT AND SYNC BORDER CONTROLS...
    removeShape(stp);
    // Setting the combos fires itemStateChanged, but only the new row is selected at this point,
    // so its own style and width are written back to it.
    borderTypeCombo.setSelectedItem(row.getElement().getBorderStyle());
    borderSizeCombo.setSelectedItem(row.getElement().getBorderWidth());

    refreshLayerPanel();
    stp.revalidate();
    stp.repaint();
    initialCanvas.revalidate();
    initialCanvas.repaint();
    return stp;
  }

  /**
   * Removes the item's panel from the list, both helpers and the canvas, and its row from the
   * layer list; despite its name, this is what the delete button calls.
   */
  @Override
  public final void addElement(DesignItem item) {

    designItems.remove(item.getListener());
    gridHelper.removeShape(item.getListener());
    snapHelper.removeShape(item.getListener());
    initialCanvas.remove(item.getListener());
    ElementRow row = rowFor(item);
    // Drops the range anchor if it points at the removed row, so toggleRow never ranges from a row
    // that is gone.
    if (row == selectedLayer) selectedLayer = null;
    layerItems.remove(row);
    layerPanel.remove(row);
    initialCanvas.revalidate();
    initialCanvas.repaint();
    layerPanel.revalidate();
    layerPanel.repaint();
  }

  /**
   * Identity search over the rows; returns null when no row holds the item.
   */
  @Override
  public final ElementRow rowFor(DesignItem item) {
    for (Object o : layerItems)
    {
      ElementRow current = (ElementRow) o;
      if (current.getElement() == item) return current;
    }
    return null;
  }

  /**
   * Makes the row the only selection and the range anchor, and loads its border settings into the
   * combos.
   */
  @Override
  public final void selectRow(ElementRow row) {
    clearSelection();
    row.setSelected(true);
    // The old selection is cleared and this row selected before the combos change, so the
    // itemStateChanged they trigger writes only to this row.
    borderTypeCombo.setSelectedItem(row.getElement().getBorderStyle());
    borderSizeCombo.setSelectedItem(row.getElement().getBorderWidth());
    selectedLayer = row;
  }


  /**
   * Without range mode, a click on a selected row deselects it and keeps the anchor; a click on an
   * unselected row selects it and makes it the anchor. In range mode, every row between the anchor
   * and this row, in layer-list order, is selected in addition to the current selection.
   */
  @Override
  public final void toggleRow(ElementRow row, boolean rangeMode) {
    if (row.isSelected() && !rangeMode)
    {
      row.setSelected(false);
      return;
    }
    if (rangeMode)
    {
      ArrayList copy = getSelectedLayers();
      // With no anchor, a single selected row becomes the anchor; with no anchor and any other
      // count, this row becomes the anchor and nothing more is selected.
      if (selectedLayer == null && copy.size() == 1)
      {
        selectedLayer = (ElementRow) copy.get(0);
      } else if (selectedLayer == null)
      {
        selectedLayer = row;
        return;
      }
      int start = -1, end = -1;
      int i = 0;
      ArrayList ordered = new ArrayList(layerItems);
      // Uses the same comparator as refreshLayerPanel, so the range matches what the list shows.
      Collections.sort(ordered, new EntryOrderComparator(this));
      for (Object o : ordered)
      {
        ElementRow current = (ElementRow) o;
        if (current == selectedLayer) start = i;
        if (current == row) end = i;
        i++;
      }
      // Example: anchor at position 4 and the clicked row at 1 swap to start 1 and end 4, so rows
      // 1 through 4 are selected.
      if (start > end)
      {
        int old = start;
        start =end;
        end = old;
      }
      for (i = start; i <= end; i++)
      {
        ElementRow current = (ElementRow) ordered.get(i);
        current.setSelected(true);
      }
    } else row.setSelected(true);
    // The clicked row becomes the new anchor, so the next range starts from it.
    selectedLayer = row;
  }

  /**
   * Only the panel's visibility changes; the item and its row stay in both lists.
   */
  @Override
  public final void setRowVisible(ElementRow row, boolean visible) {
    row.getElement().getListener().setVisible(visible);
    initialCanvas.revalidate(); 
    initialCanvas.repaint();
  }

  /**
   * Applies the chosen border style or width to every selected row; with no selection the change
   * only stays in the combo.
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Combos fire a DESELECTED event for the old value as well; reacting only to SELECTED applies
    // each change once.
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      ArrayList copy = getSelectedLayers();
      if (copy.isEmpty()) return;
      if (e.getSource() == borderTypeCombo)
      {
        for (Object o : copy)
          ((ElementRow) o).getElement().setBorderStyle((BorderStyle) borderTypeCombo.getSelectedItem());
      } else if (e.getSource() == borderSizeCombo)
      {
        for (Object o : copy)
          ((ElementRow) o).getElement().setBorderWidth((Integer) borderSizeCombo.getSelectedItem());
      }
    }
  }

  /**
   * Returns the border style, width and pen colour for a new drawn polygon, with NONE replaced by
   * LINE.
   */
  @Override
  public final Object[] getSelection() {
    return new Object[]{borderTypeCombo.getSelectedItem() == BorderStyle.NONE ? BorderStyle.LINE : borderTypeCombo.getSelectedItem(), borderSizeCombo.getSelectedItem(), drawColor};
  }

  /**
   * Called by the draw-mode glass pane for each mouse event. Components under the pointer other
   * than the glass pane and the canvas, including item panels on the canvas, still get the event.
   * The result tells the caller whether the point falls inside initialCanvas.
   */
  @Override
  public final boolean handleMouse(MouseEvent e) {
    // DRAW TOOL IS IN CONTROL...
    Point adjPt = SwingUtilities.convertPoint(drawGlassPane, e.getPoint(), initialCanvas);
    Point adjPt2 = SwingUtilities.convertPoint(drawGlassPane, e.getPoint(), AppState.frame.getContentPane());
    Component c = SwingUtilities.getDeepestComponentAt(AppState.frame.getContentPane(), adjPt2.x, adjPt2.y);
    // Buttons are clicked with doClick for each event passed here; other components get a copy of
    // the event, moved to their own coordinates.
    if (c != null && c != drawGlassPane && c != initialCanvas)
    {
      if (c instanceof AbstractButton) {
        ((AbstractButton) c).doClick();
      }
      else {
        Point adjPt3 = SwingUtilities.convertPoint(AppState.frame.getContentPane(), adjPt2, c);
        c.dispatchEvent(new MouseEvent(c, e.getID(), e.getWhen(), e.getModifiers(), adjPt3.x, adjPt3.y, e.getClickCount(), e.isPopupTrigger()));
      }
    }

    // Points left of or above the canvas, or past its width or height, return false; for example,
    // (600,10) on a 550 px wide canvas.
    if (adjPt.x < 0 || adjPt.y < 0 || adjPt.x > initialCanvas.getWidth() || adjPt.y > initialCanvas.getHeight()) return false;
    // A double click inside the canvas finishes the drawing through the save button; a double
    // click outside is caught by the bounds check first.
    if (e.getClickCount() == 2) saveDrawingButton.doClick();
    return true;
  }

}
