/*
 * A Swing side panel that lists the design's items as layer rows, highest level first, with
 * title-bar buttons to reorder, duplicate, group, ungroup and delete them. It registers as a view
 * on the DesignController and on each item controller, and rebuilds or re-highlights its rows on
 * the event thread when model events arrive. The layerItems list mirrors the top-level rows in
 * contentPanel in display order. Button state is always recomputed from those rows, and clicks are
 * routed through actionPerformed to controller calls.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.GroupController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.SelectedItemControllerContext;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ItemFactory;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledButton;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.PanelTitle;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.LayerItem;
import com.jalbetor.apps.smartexaminer.canvas.views.items.MiniLayerItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class LayersPanel extends JPanel implements AbstractView, ActionListener {
  private JPanel                             contentPanel;
  private JScrollPane                        scrollPane;
  private final DesignController             controller;
  private final DesignModel                  model;
  private PanelTitle                          titlePanel;
  /**
   * Top-level rows only, in display order; MiniLayerItem child rows go into contentPanel but not
   * here, so indexes in this list count top-level rows alone.
   */
  private final List<LayerItem>              layerItems;
  private JButton                            removeButton;
  private JButton                            moveToFrontButton;
  private JButton                            moveToBackButton;
  private JButton                            bringForwardButton;
  private JButton                            duplicateButton;
  private JButton                            groupButton;
  private JButton                            ungroupButton;

  public LayersPanel(DesignController controller) {
    super(new BorderLayout());

    // Two pixel top spacing followed by a one pixel light gray top line
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(2,0,0,0),
        BorderFactory.createMatteBorder(1,0,0,0,Color.LIGHT_GRAY)));

    this.controller = controller;
    this.controller.addView(this);
    // The cast requires the controller's first model to be a DesignModel, otherwise a
    // ClassCastException is thrown here.
    this.model = (DesignModel)controller.getFirstModel();
    layerItems = new ArrayList<>();
    // init must run after layerItems exists because buildTitlePanel ends in updateLayerButtons,
    // which streams over that list.
    init();
  }

  private void init() {
    buildTitlePanel();

    contentPanel = new JPanel(){
      // Weird hack to force the scroll pane never to resize it's child component horizontally
      @Override
      public Dimension getPreferredSize() {
        // getParent() is the scroll pane's viewport, assigned as soon as the JScrollPane below
        // wraps this panel, so the width tracks the viewport minus 30 pixels.
        return new Dimension(getParent().getWidth()-30,super.getPreferredSize().height);
      }

      @Override
      public Dimension getMinimumSize() {
        // Making the minimum equal the preferred size stops layouts from shrinking the list below
        // the viewport-derived width.
        return getPreferredSize();
      }
    };
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

    scrollPane = Util.fixScrollPane(new JScrollPane(contentPanel) {
      // Keeps the layer list width between 250 and 300 pixels

      @Override
      public Dimension getMinimumSize() {
        return new Dimension(250, super.getMinimumSize().height);
      }

      @Override
      public Dimension getPreferredSize() {
        return new Dimension(275, super.getPreferredSize().height);
      }

      @Override
      public Dimension getMaximumSize() {
        return new Dimension(300, super.getMaximumSize().height);
      }
    });
    scrollPane.setBorder(null);
    add(titlePanel,BorderLayout.NORTH);
    // Added without a constraint, the scroll pane takes BorderLayout's center and fills the space
    // under the title.
    add(scrollPane);
  }

  private void buildTitlePanel() {
    titlePanel = new PanelTitle("Layers");
    titlePanel.setBottomOnlyBorder();

    moveToFrontButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.bringToFrontIcon));
    moveToBackButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.sendToBackIcon));
    bringForwardButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.bringForwardIcon));
    duplicateButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.duplicateIcon));
    groupButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.groupIcon));
    ungroupButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.ungroupIcon));
    removeButton = Util.fixButtonFeel(new EnhancedDisabledButton(Util.removeIcon));

    moveToFrontButton.setToolTipText("Bring to front");
    moveToBackButton.setToolTipText("Send to back");
    bringForwardButton.setToolTipText("Bring forward");
    duplicateButton.setToolTipText("Duplicate");
    groupButton.setToolTipText("Add selected items to Group");
    ungroupButton.setToolTipText("Ungroup");
    removeButton.setToolTipText("Delete item");

    moveToFrontButton.addActionListener(this);
    moveToBackButton.addActionListener(this);
    bringForwardButton.addActionListener(this);
    duplicateButton.addActionListener(this);
    groupButton.addActionListener(this);
    ungroupButton.addActionListener(this);
    removeButton.addActionListener(this);

    titlePanel.addRightComponent(moveToFrontButton);
    titlePanel.addRightComponent(moveToBackButton);
    titlePanel.addRightComponent(bringForwardButton);
    titlePanel.addRightComponent(duplicateButton);
    titlePanel.addRightComponent(groupButton);
    titlePanel.addRightComponent(ungroupButton);
    titlePanel.addRightComponent(removeButton);

    // With no rows yet, nothing is selected, so every action button starts disabled and the group
    // button is the visible one of the group/ungroup pair.
    updateLayerButtons();
  }

  @Override
  public Dimension getMinimumSize() {
    // A fixed minimum height of 200 keeps the panel from collapsing to the title bar alone.
    return new Dimension(super.getMinimumSize().width, 200);
  }

  @Override
  public void modelPropertyChange(PropertyChangeEvent evt) {
    if (evt.getSource() instanceof DesignModel) {
      switch (evt.getPropertyName()) {
        case "itemAdded":
        case "itemDeleted":
        case "reload":
          // List changes are deferred with invokeLater so the rebuild runs on the event thread
          // after the current notification finishes.
          SwingUtilities.invokeLater(this::reloadLayers);
          break;
        case "selectedItem":
          SwingUtilities.invokeLater(this::updateLayerSelections);
          break;
        case "activeTool":
          // Rows are disabled while the DRAW tool is active and re-enabled for any other tool;
          // this one is applied immediately rather than deferred.
          setAllLayersEnabled(evt.getNewValue() != DesignModel.Tool.DRAW);
          break;
      }
    } else if (evt.getSource() instanceof Item && evt.getPropertyName().equals("level")) {
      SwingUtilities.invokeLater(this::reloadLayers);
    }
  }

  private void reloadLayers() {
    // Scroll positions are captured before the rows are removed, since emptying the panel resets
    // the scroll range.
    final int verticalScrollPosition = scrollPane.getVerticalScrollBar().getValue();
    final int horizontalScrollPosition = scrollPane.getHorizontalScrollBar().getValue();

    // Old rows and this panel are detached from their controllers before rebuilding, because both
    // are registered again below and would otherwise receive duplicate events.
    for (LayerItem layerItem : layerItems) {
      layerItem.getItemController().removeView(this);
      layerItem.unregisterWithItemController();
    }
    contentPanel.removeAll();
    layerItems.clear();

    final List<ItemController> items = new ArrayList<>(model.getItems());
    // Comparing item2 to item1 sorts by level descending, e.g. levels 1, 3, 2 become rows 3, 2, 1,
    // so index 0 is the frontmost item.
    Collections.sort(items,
        (item1, item2) -> Integer.valueOf(item2.getItem().getLevel())
                                 .compareTo(item1.getItem().getLevel()));

    for (ItemController itemController : items) {
      LayerItem layerItem = new LayerItem(itemController, controller);
      // New rows inherit the disabled state that setAllLayersEnabled applies while the draw tool
      // is active.
      if (model.isOnDrawTool()) {
        layerItem.setEnabled(false);
      }
      layerItem.registerWithItemController();
      itemController.addView(this);
      if (model.getSelectedItems().contains(itemController)) {
        layerItem.setActiveStatus(true);
      }
      contentPanel.add(layerItem);
      layerItems.add(layerItem);
      // Each item's child rows are placed directly beneath it in the panel but are not tracked in
      // layerItems.
      for (MiniLayerItem miniLayerItem : layerItem.getChildLayers()) {
        contentPanel.add(miniLayerItem);
      }
    }
    updateLayerButtons();
    // Trailing glue absorbs spare height so rows stay packed at the top when the list is shorter
    // than the viewport.
    contentPanel.add(Box.createVerticalGlue());
    contentPanel.revalidate();
    contentPanel.repaint();

    SwingUtilities.invokeLater(() -> {
      // Restore the scroll positions once the rebuilt list has been laid out
      scrollPane.getVerticalScrollBar().setValue(verticalScrollPosition);
      scrollPane.getHorizontalScrollBar().setValue(horizontalScrollPosition);
    });
  }

  private void updateLayerSelections() {
    for (LayerItem layerItem : layerItems) {
      // Each row's highlight is recomputed from the model's current selection, so rows both gain
      // and lose their active state.
      layerItem.setActiveStatus(model.getSelectedItems().contains(layerItem.getItemController()));
    }
    updateLayerButtons();
  }

  private void updateLayerButtons() {
    // The count comes from the rows' active flags, so the buttons follow what the panel is
    // showing.
    long numberSelected = layerItems.stream().filter(LayerItem::isActive).count();
    boolean anySelected = numberSelected > 0;
    boolean onlyOneSelected = numberSelected == 1;
    LayerItem firstSelectedLayerItem = getFirstSelectedLayerItem();

    duplicateButton.setEnabled(onlyOneSelected);
    removeButton.setEnabled(anySelected);
    removeButton.setToolTipText(
        onlyOneSelected? "Delete selected item" :
        anySelected? "Delete selected items" : "Delete item"
    );
    // Row 0 holds the highest level, so front and forward are off when the single selection is
    // already on top; with three rows and row 0 selected, only send-to-back is enabled.
    moveToFrontButton.setEnabled(onlyOneSelected && layerItems.indexOf(firstSelectedLayerItem) > 0);
    bringForwardButton.setEnabled(onlyOneSelected && layerItems.indexOf(firstSelectedLayerItem) > 0);
    moveToBackButton.setEnabled(onlyOneSelected && layerItems.indexOf(firstSelectedLayerItem) < layerItems.size()-1);
    // Grouping needs at least two selected items, none of which is already a group.
    groupButton.setEnabled(numberSelected > 1 && !isGroupInSelection());
    // The && short-circuit keeps firstSelectedLayerItem, which is null when nothing is selected,
    // from being dereferenced; the group and ungroup buttons share one slot, and exactly one of
    // them is visible.
    ungroupButton.setVisible(onlyOneSelected && firstSelectedLayerItem.getItem() instanceof Group);
    groupButton.setVisible(!ungroupButton.isVisible());
  }

  private boolean isGroupInSelection() {
    return model.getSelectedItems().stream().anyMatch(itemController -> itemController.getItem() instanceof Group);
  }

  private LayerItem getFirstSelectedLayerItem() {
    return layerItems.stream().filter(LayerItem::isActive).findFirst().orElse(null);
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == moveToFrontButton) {
      // The three move buttons are enabled only with exactly one active row, so
      // getFirstSelectedLayerItem is non-null in these branches.
      this.controller.moveToFront(getFirstSelectedLayerItem().getItemController());
    } else if (ev.getSource() == moveToBackButton) {
      this.controller.moveToBack(getFirstSelectedLayerItem().getItemController());
    } else if (ev.getSource() == bringForwardButton) {
      this.controller.bringForward(getFirstSelectedLayerItem().getItemController());
    } else if (ev.getSource() == removeButton) {
      Util.deleteSelectedItems(SwingUtilities.windowForComponent(this), controller, model);
    } else if (ev.getSource() == duplicateButton) {
      // The duplicate clones the item, builds a fresh controller of the same class through its
      // no-argument constructor, offsets it by 20 pixels (origin 100,50 becomes 120,70), places it
      // one level above the source and appends " Copy" to the name; any failure is printed and
      // nothing is added.
      try {
        final ItemController itemController = getFirstSelectedLayerItem().getItemController();
        final Item cloneItem = itemController.getItem().clone();
        final ItemController cloneItemController = itemController.getClass().newInstance();
        final Rectangle bounds = cloneItem.getBounds();
        final Rectangle newBounds = new Rectangle(new Point(bounds.x + 20, bounds.y + 20), bounds.getSize());

        cloneItemController.addModel(cloneItem);
        cloneItemController.setBounds(newBounds);
        cloneItemController.setLevel(itemController.getItem().getLevel() + 1);
        cloneItemController.setLayerName(itemController.getItem().getLayerName() + " Copy");
        controller.addItem(cloneItemController);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (ev.getSource() == groupButton) {
      groupItems();
    } else if (ev.getSource() == ungroupButton) {
      ungroupItems();
    }
  }

  /**
   * Only the top-level rows in layerItems are toggled; the panel is then relaid out and repainted.
   */
  private void setAllLayersEnabled(boolean enabled) {
    for (LayerItem layerItem : layerItems) {
      layerItem.setEnabled(enabled);
    }
    revalidate();
    repaint();
  }

  private void groupItems() {
    // The selection is copied into a separate list so the later deletions iterate a fixed
    // collection rather than the model's own.
    final Collection<ItemController> selectedItems = new ArrayList<>(model.getSelectedItems());
    // Bounds are taken before the members are deleted, while their items are still available.
    final Rectangle bounds = calculateBounds(selectedItems.toArray(new ItemController[0]));
    final GroupController groupController = ItemFactory.createGroup(selectedItems);

    // The group takes the highest member level, so it sits where the frontmost member was; levels
    // 2, 5 and 4 give the group level 5.
    groupController.setLevel(selectedItems.stream().map(ItemController::getItem).mapToInt(Item::getLevel).max().getAsInt());
    groupController.setBounds(bounds);
    for (ItemController itemController : selectedItems) {
      // Members are removed from the design before the group that holds them is added.
      controller.deleteItem(itemController);
    }
    controller.addItem(groupController);
  }

  private void ungroupItems() {
    // The ungroup button is shown only when the single selected item is a Group, so the first
    // selected item is that group.
    final ItemController groupController = model.getSelectedItems().stream().findFirst().get();
    final Group group = (Group)groupController.getItem();
    final Rectangle groupBounds = group.getBounds();
    int groupLevel = group.getLevel();
    final ItemController[] items = group.getItems();
    ItemController firstItemController = null;
    ItemController lastItemController = null;

    controller.deleteItem(groupController);
    for (int i = items.length - 1; i >= 0; i--) {
      // Children are rebuilt from JSON copies instead of reusing the group's controllers, and
      // their bounds are shifted by the group's origin; a child at (10,5) in a group at (100,100)
      // lands at (110,105).
      final ItemController newItemController = ItemFactory.createItemFromJSON(items[i].getItem().cloneJSON());
      final Rectangle rect = newItemController.getItem().getBounds();

      rect.translate(groupBounds.x, groupBounds.y);
      newItemController.setBounds(rect);
      // Levels count up from the group's level in reverse array order: with level 4 and three
      // children, items[2] gets 4, items[1] gets 5 and items[0] gets 6.
      newItemController.setLevel(groupLevel++);
      controller.addItem(newItemController);
      // firstItemController is the copy of the last array element, while lastItemController ends
      // up as the copy of items[0], the final iteration.
      if (i == items.length - 1) {
        firstItemController = newItemController;
      } else {
        lastItemController = newItemController;
      }
    }
    // The selection is replaced with the first recreated item, and then the last one is added to
    // it.
    controller.setSelectedItem(firstItemController);
    controller.addSelectedItem(new SelectedItemControllerContext(lastItemController, false, true));
  }

  private Rectangle calculateBounds(ItemController[] items) {
    // The union starts from the first item's bounds (that item is merged again harmlessly) and
    // returns the integer rectangle enclosing all items; an empty array throws here.
    Rectangle2D bounds = items[0].getItem().getBounds();

    for (ItemController itemController : items) {
      bounds = bounds.createUnion(itemController.getItem().getBounds());
    }
    return bounds.getBounds();
  }
}
