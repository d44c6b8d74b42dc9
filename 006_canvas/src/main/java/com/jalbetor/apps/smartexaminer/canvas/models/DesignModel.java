/*
 * Holds the state of a design canvas: item controllers in the order they were added, an ordered
 * selection set, the active tool and page, a few display settings and the layer and group
 * counters. setPropertyValue maps a property name to a private handler. Handlers that change state
 * report it through firePropertyChange, so listeners learn of every edit by name. Stacking order
 * is an integer level on each item, and the reorder handlers renumber or swap levels rather than
 * move entries in the list. Projects round-trip through JSON: buildForProject and buildForExport
 * write items, selection ids and counters, and load or fastLoad read them back while isLoading is
 * true.
 */
package com.jalbetor.apps.smartexaminer.canvas.models;

import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.SelectedItemControllerContext;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ItemFactory;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DesignModel extends AbstractModel {
    /**
     * Editing mode of the canvas, held in activeTool and queried through isOnSelectTool,
     * isOnEditTool and isOnDrawTool.
     */
    public enum Tool {
        EDIT, SELECT, DRAW;

        /**
         * Matches a tool name ignoring case, so "draw" and "DRAW" both give DRAW. It returns null
         * for an unknown name or for null, and both loaders then fall back to SELECT.
         */
        public static Tool findTool(String name){
            for(Tool tool : Tool.values()){
                if(tool.name().equalsIgnoreCase(name)){
                    return tool;
                }
            }
            return null;
        }
    }

    public enum Page {
        ALL, DESIGN, INITIAL, SOLUTION, PREVIEW
    }

    /**
     * One shared generator for placing items that arrive in addItem without bounds.
     */
    private static final Random random = new Random();

    /**
     * JSON keys read by both loaders. buildForProject does not write them, so reloading its output
     * keeps whatever default colors the model already holds.
     */
    private static final String DEFAULT_FILL_COLOR = "defaultFillColor";
    private static final String DEFAULT_BACKGROUND_COLOR = "defaultBackgroundColor";

    private boolean showGrid = true;
    private Page currentPage;
    private Tool activeTool;
    /**
     * Six nullable Integer values with no default. Each changes only through its own setter, which
     * fires a property change named after the field, so null is a valid value that can be set
     * again later.
     */
    private Integer topHorizontal;
    private Integer middleHorizontal;
    private Integer bottomHorizontal;
    private Integer leftVertical;
    private Integer middleVertical;
    private Integer rightVertical;

    // default values for item models
    private Color defaultFillColor;
    private Color defaultBackgroundColor;

    /**
     * Controllers in the order they were added. This order, not the level, drives shift-range
     * selection, JSON output and image collection; stacking is expressed only by each item's
     * level.
     */
    private final List<ItemController> items;
    /**
     * Selected controllers in insertion order. The last element is the anchor for shift-range
     * selection, so processSelectedItem relies on LinkedHashSet keeping that order.
     */
    private final Set<ItemController> selectedItems;

    // project stats
    private int layerCount;
    /**
     * Counters behind the generated names "Layer N" and "Group N". addItem only increments them,
     * and they are saved with the project and restored on load, so new names keep counting past
     * deleted items.
     */
    private int groupCount;

    // state variable
    private boolean isLoading;
    /**
     * isLoading() returns this. Both loaders set it before their first loading event and clear it
     * before the closing one.
     */
    private boolean isEditable;

    /**
     * Starts empty, with the SELECT tool, the DESIGN page, a green default fill, a transparent
     * default background, the grid shown and editing enabled. The six Integer values stay null.
     */
    public DesignModel() {
        this.items = new ArrayList<>();
        this.selectedItems = new LinkedHashSet<>();

        this.activeTool = Tool.SELECT;
        this.defaultFillColor = Color.GREEN;
        this.defaultBackgroundColor = Item.TRANSPARENT_COLOR;
        this.currentPage = Page.DESIGN;
        this.isEditable = true;
    }

    /**
     * Loads the item models from the JSONObject passed in. They will be loaded
     * according to their ItemModel.levels
     */
    @Deprecated
    private void load(JSONObject json) {
        // cleanup
        this.isLoading = true;
        // Replaces the whole model through the normal handlers: every existing item goes through
        // deleteItem and every loaded item through addItem. Listeners therefore get one
        // itemDeleted and one itemAdded event per item between the two loading events.
        firePropertyChange("loading", false, true);

        // Emptying the selection first means the deletions below fire only itemDeleted; each
        // deselection here fires its own selectedItem event.
        clearSelection();
        // Iterates over a copy because deleteItem removes from items, which would break iteration
        // over the live list.
        for (ItemController ic : new ArrayList<>(this.items)) {
            deleteItem(ic);
        }

        // A null json only clears the model. Each setting key below is optional and leaves the
        // current value when absent, but items is required: org.json's getJSONArray throws
        // JSONException if the key is missing.
        if (json != null) {
            if (json.has("showGrid")) {
                this.showGrid = json.getBoolean("showGrid");
            }

            if (json.has("activeTool")) {
                this.activeTool = Tool.findTool(json.getString("activeTool"));
                if(this.activeTool == null){
                    this.activeTool = Tool.SELECT;
                }
            }

            if(json.has(DEFAULT_FILL_COLOR)){
                this.defaultFillColor = Item.toColor(json.getString(DEFAULT_FILL_COLOR));
            }

            if(json.has(DEFAULT_BACKGROUND_COLOR)){
                this.defaultBackgroundColor = Item.toColor(json.getString(DEFAULT_BACKGROUND_COLOR));
            }

            if(json.has("layerCount")){
                this.layerCount = json.getInt("layerCount");
            }
            if(json.has("groupCount")){
                this.groupCount = json.getInt("groupCount");
            }

            // Orders the item objects by level so lower levels are added first. With distinct
            // levels, no later item collides with an earlier one and addItem never has to shift
            // existing items. Every entry needs an int "level" or getInt throws.
            Queue<JSONObject> queue = new PriorityQueue<>(Comparator.comparingInt(item -> item.getInt("level")));
            JSONArray jsonItemArray = json.getJSONArray("items");
            for (Object o : jsonItemArray) {
                queue.add((JSONObject) o);
            }

            while (!queue.isEmpty()) {
                // addItem also selects each item as it is added, so without a selectedItems key
                // the last item added stays selected.
                addItem(ItemFactory.createItemFromJSON(queue.remove()));
            }

            if (json.has("selectedItems")) {
                JSONArray selectedItemIdsJsonArray = json.getJSONArray("selectedItems");
                List<Object> selectedItemIds = selectedItemIdsJsonArray.toList();
                // Candidates are taken in items order, not in the order of the saved id array, so
                // the restored shift anchor is the last selected item by that order.
                LinkedList<ItemController> itemsToSelect = this.items.stream()
                        .filter(ic -> selectedItemIds.contains(ic.getItem().getId()))
                        .collect(Collectors.toCollection(LinkedList::new));

                if(!itemsToSelect.isEmpty()){
                    // The first item replaces the selection left by addItem. The rest use the ctrl
                    // flag, which adds them because none of them is selected yet. Saved ids with
                    // no matching item are ignored.
                    processSelectedItem(new SelectedItemControllerContext(itemsToSelect.removeFirst(), false, false));
                    while (!itemsToSelect.isEmpty()){
                        processSelectedItem(new SelectedItemControllerContext(itemsToSelect.removeFirst(), true, false));
                    }
                }
            }
        }

        this.isLoading = false;
        firePropertyChange("loading", true, false);
    }

    /**
     * A fast load of items: the items and selections are filled in directly,
     * then a single "reload" change is fired.
     */
    private void fastLoad(JSONObject json) {

        // Unlike load, this bypasses addItem and deleteItem. No bounds, levels or layer names are
        // assigned, no per-item events fire, and items keep the array order instead of being
        // sorted by level.
        this.isLoading = true;
        firePropertyChange("loading", false, true);

        // Both collections are cleared in place because they are final, and getItems and
        // getSelectedItems hand out views of them.
        this.items.clear();
        this.selectedItems.clear();

        if (json != null) {
            if (json.has("showGrid")) {
                this.showGrid = json.getBoolean("showGrid");
            }

            if (json.has("activeTool")) {
                this.activeTool = Tool.findTool(json.getString("activeTool"));
                if(this.activeTool == null){
                    this.activeTool = Tool.SELECT;
                }
            }

            if(json.has(DEFAULT_FILL_COLOR)){
                this.defaultFillColor = Item.toColor(json.getString(DEFAULT_FILL_COLOR));
            }

            if(json.has(DEFAULT_BACKGROUND_COLOR)){
                this.defaultBackgroundColor = Item.toColor(json.getString(DEFAULT_BACKGROUND_COLOR));
            }

            if(json.has("layerCount")){
                this.layerCount = json.getInt("layerCount");
            }
            if(json.has("groupCount")){
                this.groupCount = json.getInt("groupCount");
            }

            // Each parsed item keeps whatever bounds, level and layer name its JSON carries.
            JSONArray jsonItemArray = json.getJSONArray("items");
            for (Object o : jsonItemArray) {
                this.items.add(ItemFactory.createItemFromJSON((JSONObject) o));
            }

            // load selected items
            if (json.has("selectedItems")) {
                JSONArray jsonSelectedItemArray = json.getJSONArray("selectedItems");
                List<Object> selectedItemIds = jsonSelectedItemArray.toList();
                LinkedList<ItemController> itemsToSelect = new LinkedList<>(this.items.stream()
                        .filter(ic -> selectedItemIds.contains(ic.getItem().getId())).collect(Collectors.toList()));

                // Selection order follows items order, so the last matching item becomes the shift
                // anchor.
                while (!itemsToSelect.isEmpty()) {
                    this.selectedItems.add(itemsToSelect.removeFirst());
                }
            }
        }

        this.isLoading = false;
        firePropertyChange("loading", true, false);

        // Tells listeners to rebuild from the full item list; by this point isLoading is already
        // false.
        firePropertyChange("reload", false, true);

        if(!this.selectedItems.isEmpty()){
            // The old value passed is an empty list even if items were selected before the load,
            // because the clear above fired nothing.
            firePropertyChange("selectedItem", Collections.emptyList(), this.getSelectedItems());
        }
    }

    /**
     * Clears any selected items.
     */
    private void clearSelection() {
        // Deselects one item at a time through the ctrl path, which toggles a selected item off,
        // so each removal fires its own selectedItem event. The copy keeps the loop from changing
        // the set it iterates.
        for (ItemController ic : new ArrayList<>(this.selectedItems)) {
            processSelectedItem(new SelectedItemControllerContext(ic, true, false));
        }
    }

    private void setShowGrid(boolean showGrid) {
        // This setter and the ones below fire only when the value really changes; Objects.equals
        // also copes with the null Integer values.
        if (!Objects.equals(this.showGrid, showGrid)) {
            boolean oldShowGrid = this.showGrid;
            this.showGrid = showGrid;
            firePropertyChange("showGrid", oldShowGrid, showGrid);
        }
    }

    private void setCurrentPage(Page currentPage) {
        if (!Objects.equals(this.currentPage, currentPage)) {
            Page oldPage = this.currentPage;
            this.currentPage = currentPage;
            firePropertyChange("currentPage", oldPage, currentPage);
        }
    }

    private void setActiveTool(Tool tool) {
        if (!Objects.equals(this.activeTool, tool)) {
            Tool oldActiveTool = this.activeTool;
            this.activeTool = tool;
            // The activeTool event fires before the selection is cleared, so listeners see the
            // tool change first and then one selectedItem event per removed item.
            firePropertyChange("activeTool", oldActiveTool, tool);

            // clear selections when the DRAW tool is activated
            if (tool == Tool.DRAW) {
                clearSelection();
            }
        }
    }

    private void setTopHorizontal(Integer topHorizontal) {
        if (!Objects.equals(this.topHorizontal, topHorizontal)) {
            Integer oldTopHorizontal = this.topHorizontal;
            this.topHorizontal = topHorizontal;
            firePropertyChange("topHorizontal", oldTopHorizontal, topHorizontal);
        }
    }

    private void setMiddleHorizontal(Integer middleHorizontal) {
        if (!Objects.equals(this.middleHorizontal, middleHorizontal)) {
            Integer oldMiddleHorizontal = this.middleHorizontal;
            this.middleHorizontal = middleHorizontal;
            firePropertyChange("middleHorizontal", oldMiddleHorizontal, middleHorizontal);
        }
    }

    private void setBottomHorizontal(Integer bottomHorizontal) {
        if (!Objects.equals(this.bottomHorizontal, bottomHorizontal)) {
            Integer oldBottomHorizontal = this.bottomHorizontal;
            this.bottomHorizontal = bottomHorizontal;
            firePropertyChange("bottomHorizontal", oldBottomHorizontal, bottomHorizontal);
        }
    }

    private void setLeftVertical(Integer leftVertical) {
        if (!Objects.equals(this.leftVertical, leftVertical)) {
            Integer oldLeftVertical = this.leftVertical;
            this.leftVertical = leftVertical;
            firePropertyChange("leftVertical", oldLeftVertical, leftVertical);
        }
    }

    private void setMiddleVertical(Integer middleVertical) {
        if (!Objects.equals(this.middleVertical, middleVertical)) {
            Integer oldMiddleVertical = this.middleVertical;
            this.middleVertical = middleVertical;
            firePropertyChange("middleVertical", oldMiddleVertical, middleVertical);
        }
    }

    private void setRightVertical(Integer rightVertical) {
        if (!Objects.equals(this.rightVertical, rightVertical)) {
            Integer oldRightVertical = this.rightVertical;
            this.rightVertical = rightVertical;
            firePropertyChange("rightVertical", oldRightVertical, rightVertical);
        }
    }

    private void setEditable(boolean editable) {
        if (!Objects.equals(this.isEditable, editable)) {
            boolean oldEditable = this.isEditable;
            this.isEditable = editable;
            firePropertyChange("editable", oldEditable, editable);
        }
    }

    /**
     * Processes the items passed in based on if the SHIFT or CTRL keys are down.
     */
    private void processSelectedItem(SelectedItemControllerContext context) {
        // The old selection is copied so the check at the end can compare against it and hand
        // listeners the earlier set.
        Set<ItemController> oldSelectedItems = new LinkedHashSet<>(this.selectedItems);

        // With neither key down, the item becomes the only selection. Ctrl is tested before shift,
        // so with both keys down the item is toggled.
        if (!context.isCtrlDown() && !context.isShiftDown()) {
            this.selectedItems.clear();
            this.selectedItems.add(context.getItemController());
        } else if (context.isCtrlDown()) {
            // Ctrl toggles membership. An item added this way goes to the end of the set and so
            // becomes the new shift anchor.
            if (this.selectedItems.contains(context.getItemController())) {
                this.selectedItems.remove(context.getItemController());
            } else {
                this.selectedItems.add(context.getItemController());
            }
        } else if (context.isShiftDown()) {
            if (!this.selectedItems.isEmpty()) {
                // The anchor is the last element of the ordered set, which is the most recently
                // added item.
                ItemController lastSelectedItem = new LinkedList<>(this.selectedItems).getLast();
                // select items between last and current selections
                int firstIndex = -1;
                int secondIndex = -1;

                // Positions are found by identity in items, the insertion order of the canvas, not
                // by level.
                int index = 0;
                for (ItemController ic : this.items) {
                    if (ic == lastSelectedItem) {
                        firstIndex = index;
                    }
                    if (ic == context.getItemController()) {
                        secondIndex = index;
                    }

                    // allows us to break out of the loop early
                    if (firstIndex >= 0 && secondIndex >= 0) {
                        break;
                    }
                    index++;
                }

                // Puts the pair in ascending order so the range below can be walked upward
                // whichever item comes first.
                if (firstIndex > secondIndex) {
                    int temp = firstIndex;
                    firstIndex = secondIndex;
                    secondIndex = temp;
                }

                List<ItemController> newSelections = new ArrayList<>();
                for (int i = firstIndex; i <= secondIndex; i++) {
                    newSelections.add(this.items.get(i));
                }

                // if it's first item, reverse the list so it produces expected behavior for shiftKey, selections are added in reverse order
                if (context.getItemController() == newSelections.get(0)) {
                    Collections.reverse(newSelections);
                }

                // Example: items A, B, C, D with D selected; shift-click on B gives the range B,
                // C, D, which is reversed to D, C, B. D is already in the set and keeps its place,
                // C and B are appended, and B becomes the anchor. Earlier selections outside the
                // range stay selected.
                this.selectedItems.addAll(newSelections);
            }else{
                // With nothing selected, shift behaves like a plain add.
                this.selectedItems.add(context.getItemController());
            }
        }

        // Set equality compares membership only, so a change in order alone fires nothing. The new
        // value is the live unmodifiable view.
        if (!Objects.equals(oldSelectedItems, this.selectedItems)) {
            firePropertyChange("selectedItem", oldSelectedItems, getSelectedItems());
        }
    }

    /**
     * Adds an item model to the canvas.
     */
    private void addItem(ItemController itemController) {
        // The item joins the list before its level is worked out, so getMaxLevel and the level
        // checks below already include it.
        this.items.add(itemController);

        Item item = (Item) itemController.getFirstModel();

        // a temporary view, only used to measure the item's size
        ItemView itemView = new ItemView(itemController);
        // The view is taken off the controller right after construction and kept only for the size
        // lookups below.
        itemController.removeView(itemView);

        // place item in random position
        if (!item.hasBounds()) {
            // Each size falls back from the view's current size to its preferred size and then to
            // 200.
            int width = getItemViewWidth(itemView);
            int height = getItemViewHeight(itemView);

            // This picks x in [0, 700 - width) and y in [0, 550 - height). An item of width 700 or
            // more gets x 0, and one of height 550 or more gets y 0. Example: with the 200 by 200
            // fallback, x is 0..499 and y is 0..349.
            itemController.setBounds(new Rectangle(
                    random.nextInt(Math.max(1, 700 - width)),
                    random.nextInt(Math.max(1, 550 - height)),
                    width, height));
        }

        // -1 marks a level that was not given. An explicit level is saved here so it can be
        // restored after moveToFront below; a negative explicit level is treated as if none was
        // given.
        int level = -1;
        if (!item.hasLevel()) {
            // A new item without a level starts one above the current highest level.
            itemController.setLevel(getMaxLevel() + 1);
        } else {
            level = item.getLevel();
        }

        // Only unnamed items use a counter. Groups and other items count separately, so the third
        // group is "Group 3" even after ten layers.
        if (!item.hasLayerName()) {
            if (item instanceof Group) {
                this.groupCount++;
                itemController.setLayerName("Group " + this.groupCount);
            } else {
                this.layerCount++;
                itemController.setLayerName("Layer " + this.layerCount);
            }
        }

        // If the item is the only item on canvas skip reordering.
        if (this.items.size() > 1) {
            // move it to front
            moveToFront(itemController);
            // but then reorder again if the level was explicitly set
            if (level >= 0) {
                // shift up any items at the level we're trying to insert
                if (hasAnyItemWithLevel(itemController, level)) {
                    // Example: other items at levels 2, 3 and 4, and a new item with explicit
                    // level 3. The list is 4, 3; they become 5 and 4, and the new item takes 3.
                    // Items below the level are untouched.
                    List<ItemController> toUpLevel = getItemWithLevelOrGreater(itemController, level);
                    // increment level of existing items
                    for (ItemController ic : toUpLevel) {
                        ic.setLevel(ic.getItem().getLevel() + 1);
                    }
                }
                // This also runs when no other item holds the level, undoing the moveToFront above
                // so the saved level wins. With a single item on the canvas this block is skipped
                // and the explicit level stays as given.
                itemController.setLevel(level);
            }
        }

        // itemAdded fires after bounds, level and name are set, and before the item is selected.
        firePropertyChange("itemAdded", null, itemController);

        // select, do NOT use shiftKey when selecting
        processSelectedItem(new SelectedItemControllerContext(itemController, false, false));
    }

    /**
     * Removes an item model from the canvas.
     */
    private void deleteItem(ItemController itemController) {
        // it also remove from selections
        if (this.selectedItems.contains(itemController)) {
            // Deselecting through the ctrl path toggles the item off, so its selectedItem event
            // fires before itemDeleted.
            processSelectedItem(new SelectedItemControllerContext(itemController, true, false));
        }

        // ArrayList.remove matches by equals. If the item is not present the list is unchanged,
        // but itemDeleted still fires.
        this.items.remove(itemController);
        firePropertyChange("itemDeleted", itemController, null);
    }

    /**
     * Same fallback chain as the height: current width, then preferred width, then 200.
     */
    private int getItemViewWidth(ItemView itemView) {
        int width = itemView.getWidth();
        if (width <= 0) {
            width = itemView.getPreferredSize().width;
        }
        if (width <= 0) {
            width = 200;
        }

        return width;
    }

    private int getItemViewHeight(ItemView itemView) {
        int height = itemView.getHeight();
        if (height <= 0) {
            height = itemView.getPreferredSize().height;
        }
        if (height <= 0) {
            height = 200;
        }

        return height;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public boolean isOnSelectTool() {
        return this.activeTool == Tool.SELECT;
    }

    public boolean isOnEditTool() {
        return this.activeTool == Tool.EDIT;
    }

    public boolean isOnDrawTool() {
        return this.activeTool == Tool.DRAW;
    }

    public Integer getTopHorizontal() {
        return topHorizontal;
    }

    public Integer getMiddleHorizontal() {
        return middleHorizontal;
    }

    public Integer getBottomHorizontal() {
        return bottomHorizontal;
    }

    public Integer getLeftVertical() {
        return leftVertical;
    }

    public Integer getMiddleVertical() {
        return middleVertical;
    }

    public Integer getRightVertical() {
        return rightVertical;
    }

    public Color getDefaultFillColor() {
        return defaultFillColor;
    }

    public Color getDefaultBackgroundColor() {
        return defaultBackgroundColor;
    }

    /**
     * Read-only view of the live list in insertion order; it reflects later changes.
     */
    public Collection<ItemController> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Read-only view of the live selection in selection order.
     */
    public Collection<ItemController> getSelectedItems() {
        return Collections.unmodifiableSet(this.selectedItems);
    }

    public boolean hasSelection() {
        return !this.selectedItems.isEmpty();
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Highest level among all items, or 0 for an empty canvas; moveToFront adds one to it.
     */
    private int getMaxLevel() {
        if (items.isEmpty()) {
            return 0;
        }

        return this.items.stream().map(ItemController::getItem).mapToInt(Item::getLevel).max().getAsInt();
    }

    // checks if any item has the same level (other than this itemModel)
    private boolean hasAnyItemWithLevel(ItemController ic, int level) {
        // Compares items by identity, so the item being placed is excluded even if it already
        // holds that level.
        return this.items.stream().map(ItemController::getItem)
                .anyMatch(item -> ic.getItem() != item && item.getLevel() == level);
    }

    // gets a list of all the items that has the same level or greater
    private List<ItemController> getItemWithLevelOrGreater(ItemController ic, int level) {
        // Descending order means the highest items are raised first. The item being placed is
        // excluded.
        return this.items.stream()
                .filter(itemController -> ic != itemController && itemController.getItem().getLevel() >= level)
                .sorted(Comparator.comparingInt((ItemController itemController) -> itemController.getItem().getLevel())
                        .reversed())
                .collect(Collectors.toList());
    }

    /**
     * Lowest level, or 2 for an empty canvas, so moveToBack's max(min - 1, 1) still gives 1.
     */
    private int getMinLevel() {
        if (items.isEmpty()) {
            return 2;
        }

        return this.items.stream().map(ItemController::getItem).mapToInt(Item::getLevel).min().getAsInt();
    }

    private void moveToFront(ItemController itemController) {
        // Levels are not compacted here, so repeated moves to the front keep raising the maximum
        // by one.
        itemController.setLevel(getMaxLevel() + 1);
    }

    private void moveToBack(ItemController itemController) {
        List<ItemController> itemControllers = new ArrayList<>(items);
        itemControllers
                .sort((item1, item2) -> ((Integer) item2.getItem().getLevel()).compareTo(item1.getItem().getLevel()));

        // renumber levels so that the lowest is 2
        for (int i = itemControllers.size(); i > 0; i--) {
            // Example: three items at levels 7, 5 and 3 are renumbered 4, 3 and 2, keeping their
            // order. The moved item is renumbered with the rest, then set to 1 below, so it sits
            // alone at the back even if it was already lowest.
            itemControllers.get(itemControllers.size() - i).setLevel(i + 1);
        }

        // put itemController at the bottom
        itemController.setLevel(Math.max(getMinLevel() - 1, 1));
    }

    private void bringForward(ItemController itemController) {
        List<ItemController> itemControllers = new ArrayList<>(items);
        itemControllers
                .sort((item1, item2) -> ((Integer) item2.getItem().getLevel()).compareTo(item1.getItem().getLevel()));

        // if it's already the front item, no need to bring forward
        if (itemControllers.get(0) == itemController) {
            return;
        }

        int index = itemControllers.indexOf(itemController);
        if (index >= 0) {
            // flip levels
            int newLevel = itemControllers.get(index - 1).getItem().getLevel();
            int currentLevel = itemController.getItem().getLevel();

            itemControllers.get(index - 1).setLevel(currentLevel);

            itemController.setLevel(newLevel);
        }
    }

    private void sendBackward(ItemController itemController) {
        List<ItemController> itemControllers = new ArrayList<>(items);
        itemControllers.sort((item1, item2) -> Integer.compare(item2.getItem().getLevel(), item1.getItem().getLevel()));

        // if it's already the back item, no need to send backward
        if (itemControllers.get(itemControllers.size() - 1) == itemController) {
            return;
        }

        int index = itemControllers.indexOf(itemController);
        if (index >= 0) {
            // flip levels
            int newLevel = itemControllers.get(index + 1).getItem().getLevel();
            int currentLevel = itemController.getItem().getLevel();

            itemControllers.get(index + 1).setLevel(currentLevel);

            itemController.setLevel(newLevel);
        }
    }

    @Override
    public void setPropertyValue(String propertyName, Object propertyValue) {
        // Each name maps to one handler, and the value is cast to that handler's parameter type,
        // so a value of the wrong type throws ClassCastException. Unknown names fall to the
        // default and are ignored.
        switch (propertyName) {
            case "showGrid":
                setShowGrid((Boolean) propertyValue);
                break;
            case "currentPage":
                setCurrentPage((Page) propertyValue);
                break;
            case "activeTool":
                setActiveTool((Tool) propertyValue);
                break;
            case "undoRedoHistory":
                // Carries no value and changes no state; it only rebroadcasts the name with false
                // and true as old and new values.
                firePropertyChange("undoRedoHistory", false, true);
                break;
            case "topHorizontal":
                setTopHorizontal((Integer) propertyValue);
                break;
            case "middleHorizontal":
                setMiddleHorizontal((Integer) propertyValue);
                break;
            case "bottomHorizontal":
                setBottomHorizontal((Integer) propertyValue);
                break;
            case "leftVertical":
                setLeftVertical((Integer) propertyValue);
                break;
            case "middleVertical":
                setMiddleVertical((Integer) propertyValue);
                break;
            case "rightVertical":
                setRightVertical((Integer) propertyValue);
                break;
            case "selectedItem":
                processSelectedItem((SelectedItemControllerContext) propertyValue);
                break;
            case "itemAdded":
                addItem((ItemController) propertyValue);
                break;
            case "itemDeleted":
                deleteItem((ItemController) propertyValue);
                break;
            case "moveToBack":
                moveToBack((ItemController) propertyValue);
                break;
            case "moveToFront":
                moveToFront((ItemController) propertyValue);
                break;
            case "bringForward":
                bringForward((ItemController) propertyValue);
                break;
            case "sendBackward":
                sendBackward((ItemController) propertyValue);
                break;
            case "load":
                load((JSONObject) propertyValue);
                break;
            case "fastLoad":
                fastLoad((JSONObject) propertyValue);
                break;
            case "editable":
                setEditable((Boolean) propertyValue);
                break;
            default:
                break;
        }
    }

    public JSONObject buildForProject() {
        return buildForProject(false);
    }

    /**
     * Tool, page, grid and color settings are not written, only items, selection ids and the two
     * counters. The public no-argument form includes hidden items.
     */
    private JSONObject buildForProject(boolean onlyVisibleItems) {
        JSONObject json = new JSONObject();
        json.put("items", buildItemsArray(onlyVisibleItems));
        json.put("selectedItems", buildSelectedItemsArray(onlyVisibleItems));
        json.put("layerCount", this.layerCount);
        json.put("groupCount", this.groupCount);

        return json;
    }

    public JSONObject buildForExport() {
        // only visible items are exported
        return buildForProject(true);
    }

    /**
     * Collects image files from top-level image items and from image items directly inside a
     * group. Groups nested in groups are not searched, and a file used by two items appears twice,
     * in items order.
     */
    public List<File> getAllImages() {
        return this.items.stream()
                .filter(itemController -> itemController.getItem() instanceof ImageItem || itemController.getItem() instanceof Group)
                .flatMap(itemController -> {
                    if (itemController.getItem() instanceof ImageItem) {
                        return Stream.of(itemController);
                    } else {
                        return Arrays.stream(((Group) itemController.getItem()).getItems())
                                .filter(ic -> ic.getItem() instanceof ImageItem);
                    }
                }).map(itemController -> (ImageItem) itemController.getItem()).map(ImageItem::getImage)
                .collect(Collectors.toList());
    }

    /**
     * Items are written in list order, not level order. load sorts them by level again, while
     * fastLoad keeps this order.
     */
    private JSONArray buildItemsArray(boolean onlyVisibleItems) {
        JSONArray itemsArray = new JSONArray();

        for (ItemController itemController : this.items) {
            if (onlyVisibleItems && !itemController.getItem().isVisible()) {
                continue;
            }

            itemsArray.put(itemController.getItem().toJSON());
        }

        return itemsArray;
    }

    /**
     * Ids are written in selection order, though both loaders rebuild the selection in items
     * order. In export mode, hidden selected items are dropped along with the hidden items.
     */
    private JSONArray buildSelectedItemsArray(boolean onlyVisibleItems) {
        JSONArray itemsArray = new JSONArray();
        for (ItemController itemController : this.selectedItems) {
            if (onlyVisibleItems && !itemController.getItem().isVisible()) {
                continue;
            }

            itemsArray.put(itemController.getItem().getId());
        }

        return itemsArray;
    }
}
