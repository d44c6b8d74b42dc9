/*
 * Keeps the drag-and-drop state of a question built on a canvas design. Each item has settings
 * (item type, drop mode) keyed by its full id. For each of the INITIAL, SOLUTION and PREVIEW
 * pages, a map links a droppable item's id to the ids of the draggables placed on it. The class is
 * both a model, which announces every change through firePropertyChange, and a view, which takes
 * commands through setPropertyValue and hears the design model and each item controller it
 * registers on through modelPropertyChange. State comes from a JSON payload at construction or on
 * a "load" command and goes back out through toJSON; edits on INITIAL are mirrored to SOLUTION and
 * PREVIEW, and removing an item strips it from all three pages.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.DragDropMode;
import com.jalbetor.apps.smartexaminer.canvas.items.ItemType;
import com.jalbetor.apps.smartexaminer.canvas.models.AbstractModel;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DragAndDropQuestionIntegratorModel extends AbstractModel implements AbstractView {
    /**
     * Keys of the JSON payload read by initPayload and written by toJSON; INTEGRATOR_NAME_KEY is
     * only written, with DRAG_AND_DROP_QUESTION as its value.
     */
    public static final String INTEGRATOR_NAME_KEY = "integratorName";

    public static final String ITEM_CONTEXT_MAP_KEY = "itemContextMap";
    public static final String INITIAL_DROPPABLE_CHILDREN_MAP_KEY = "droppableChildrenInitialMap";
    public static final String SOLUTION_DROPPABLE_CHILDREN_MAP_KEY = "droppableChildrenSolutionMap";
    public static final String PREVIEW_DROPPABLE_CHILDREN_MAP_KEY = "droppableChildrenPreviewMap";

    public static final String DRAG_AND_DROP_QUESTION = "DragAndDropQuestion";

    /**
     * Maps an item's full id to its drag-and-drop settings. A deleted or hidden item keeps its
     * entry with a null controller, so its type and mode come back if the item reappears; readers
     * that need live items filter on hasItemController.
     */
    private final Map<String, DragAndDropQuestionItemContext> itemContextMap;
    /**
     * Per page, maps a droppable full id to the ordered full ids of the draggables on it. The
     * lists are changed in place, so fresh copies are made wherever one page is seeded from
     * another.
     */
    private final Map<String, List<String>> droppableChildrenInitialMap;
    private final Map<String, List<String>> droppableChildrenSolutionMap;
    private final Map<String, List<String>> droppableChildrenPreviewMap;
    /**
     * Set by setAppDesignController; until then appDesignModel is null, and contexts read from a
     * payload are built without controllers.
     */
    private DesignController appDesignController;
    private DesignModel appDesignModel;
    private DesignChangeListener changeListener;
    /**
     * In exam mode the INITIAL and SOLUTION maps are neither loaded from a payload nor cleared,
     * and reloads fired through fireReload are aimed at PREVIEW only.
     */
    private final boolean isOnExamMode;
    /**
     * While true, modelPropertyChange drops every incoming event, and dropped events are not
     * replayed on resume; commands through setPropertyValue still run.
     */
    private boolean paused;

    public DragAndDropQuestionIntegratorModel(JSONObject payload, boolean isOnExamMode) {
        this.isOnExamMode = isOnExamMode;
        this.itemContextMap = new HashMap<>();
        this.droppableChildrenInitialMap = new LinkedHashMap<>();
        this.droppableChildrenSolutionMap = new LinkedHashMap<>();
        this.droppableChildrenPreviewMap = new LinkedHashMap<>();
        // appDesignModel is still null here, so contexts read from the payload get no controller
        // and no item controller is registered on yet.
        initPayload(payload);
    }

    private void load(JSONObject payload) {
        // Clearing first makes the payload replace the maps rather than merge into them, since
        // initializeDroppableChildrenState only overwrites the keys it finds.
        clear();
        initPayload(payload);
        // Views are told to rebuild all pages only after the new state is in place.
        fireReload(new DragAndDropQuestionReloadContext(null, DesignModel.Page.ALL));
    }

    private void clear() {
        itemContextMap.clear();
        // Exam mode keeps INITIAL and SOLUTION as they are; only the PREVIEW placements are
        // replaced.
        if (!isOnExamMode) {
            droppableChildrenInitialMap.clear();
            droppableChildrenSolutionMap.clear();
        }
        droppableChildrenPreviewMap.clear();
    }

    private void initPayload(JSONObject payload) {
        if (payload != null) {
            if (payload.has(ITEM_CONTEXT_MAP_KEY)) {
                JSONObject itemContextMapObj = payload.getJSONObject(ITEM_CONTEXT_MAP_KEY);
                for (String key : itemContextMapObj.keySet()) {
                    DragAndDropQuestionItemContext itemContext = new DragAndDropQuestionItemContext();
                    itemContext.loadFromJSON(itemContextMapObj.getJSONObject(key));
                    // With a design model attached, the context is bound to the item controller
                    // whose full id equals the payload key; a key with no such item keeps a null
                    // controller.
                    if (appDesignModel != null) {
                        itemContext.setItemController(appDesignModel.getItems().stream()
                                .filter(itemController -> itemController.getItem().getFullId().equals(key))
                                .findFirst().orElse(null));
                        // A hidden item keeps its saved type and mode but stays unbound, so
                        // getAllItemContexts and toJSON skip it until it becomes visible.
                        if (itemContext.getItemController() != null && !itemContext.getItemController().getItem().isVisible()) {
                            itemContext.setItemController(null);
                        }
                    }
                    itemContextMap.put(key, itemContext);
                }
            } else if (appDesignModel != null) {
                // Reached only when there are no saved contexts and a design model is attached
                // (that is, from load), so no per-item events are fired; load fires a full reload
                // afterwards. Each design item gets a default STATIC, SINGLE context.
                for (ItemController itemController : appDesignModel.getItems()) {
                    DragAndDropQuestionItemContext itemContext = addItemContext(itemController, false);
                    if (!itemController.getItem().isVisible()) {
                        itemContext.setItemController(null);
                    }
                }
            }
            // Every loaded item is watched, hidden ones too (a hidden item has no context in the
            // payload), so that showing, hiding or editing one reaches this model.
            if (appDesignModel != null) {
                for (ItemController itemController : appDesignModel.getItems()) {
                    // Removing first keeps this model from being registered twice on a controller
                    // when a payload is loaded again.
                    itemController.removeView(this);
                    itemController.addView(this);
                }
            }
            if (!isOnExamMode) {
                if (payload.has(INITIAL_DROPPABLE_CHILDREN_MAP_KEY)) {
                    initializeDroppableChildrenState(droppableChildrenInitialMap, payload, INITIAL_DROPPABLE_CHILDREN_MAP_KEY);
                }
                if (payload.has(SOLUTION_DROPPABLE_CHILDREN_MAP_KEY)) {
                    initializeDroppableChildrenState(droppableChildrenSolutionMap, payload, SOLUTION_DROPPABLE_CHILDREN_MAP_KEY);
                } else if (payload.has(INITIAL_DROPPABLE_CHILDREN_MAP_KEY)) {
                    // With no saved solution, SOLUTION starts as a separately parsed copy of the
                    // initial placements.
                    initializeDroppableChildrenState(droppableChildrenSolutionMap, payload, INITIAL_DROPPABLE_CHILDREN_MAP_KEY);
                }
            }
            if (payload.has(PREVIEW_DROPPABLE_CHILDREN_MAP_KEY)) {
                initializeDroppableChildrenState(droppableChildrenPreviewMap, payload, PREVIEW_DROPPABLE_CHILDREN_MAP_KEY);
            } else if (payload.has(INITIAL_DROPPABLE_CHILDREN_MAP_KEY)) {
                // Likewise PREVIEW starts from the initial placements when no preview was saved,
                // which is always the case for a payload written outside exam mode.
                initializeDroppableChildrenState(droppableChildrenPreviewMap, payload, INITIAL_DROPPABLE_CHILDREN_MAP_KEY);
            }
        }
    }

    /**
     * Detaches from the old controller, registers on the new one (which must be non-null) and
     * takes its design model. Existing contexts are not rebound to the new model's item
     * controllers here; that happens on a later load, itemAdded or visibility event.
     */
    public void setAppDesignController(DesignController appDesignController) {
        if (this.appDesignController != null) {
            this.appDesignController.removeView(this);
        }
        this.appDesignController = appDesignController;
        appDesignController.addView(this);
        appDesignModel = appDesignController.getDesignModel();
        fireReload(new DragAndDropQuestionReloadContext(null, DesignModel.Page.ALL));
    }

    /**
     * Receives fireOnEdit from setPropertyValue, so it must be set before any type, mode or
     * placement command arrives.
     */
    public void setDesignChangeListener(DesignChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Serializes only the contexts that are bound to a controller, so hidden or deleted items are
     * left out. The INITIAL and SOLUTION maps are written as JSON objects of arrays.
     */
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        JSONObject itemContextMapObject = new JSONObject();
        getAllItemContextEntries().forEach(entry -> itemContextMapObject.put(entry.getKey(), entry.getValue().toJSON()));
        obj.put(INTEGRATOR_NAME_KEY, DRAG_AND_DROP_QUESTION);
        obj.put(ITEM_CONTEXT_MAP_KEY, itemContextMapObject);
        obj.put(INITIAL_DROPPABLE_CHILDREN_MAP_KEY, new JSONObject(droppableChildrenInitialMap));
        obj.put(SOLUTION_DROPPABLE_CHILDREN_MAP_KEY, new JSONObject(droppableChildrenSolutionMap));
        // Add droppableChildrenPreviewMap to save JSON only when in exam mode.
        if (!droppableChildrenPreviewMap.isEmpty() && isOnExamMode) {
            // Outside exam mode no preview is written, so on the next load PREVIEW is seeded from
            // the initial map.
            obj.put(PREVIEW_DROPPABLE_CHILDREN_MAP_KEY, new JSONObject(droppableChildrenPreviewMap));
        }
        return obj;
    }

    /**
     * Copies a payload object of arrays into the target map; for example {"d1":["a","b"]} puts d1
     * -> [a, b]. Each key gets a new list that replaces any list already under it, and keys
     * missing from the payload are kept. Array elements are stored by their toString. The key must
     * be present in the payload; every caller checks payload.has first.
     */
    public static void initializeDroppableChildrenState(Map<String, List<String>> toDroppableChildrenMap, JSONObject withPayload, String fromPayloadKey) {
        JSONObject droppableChildrenMapObj = withPayload.getJSONObject(fromPayloadKey);
        for (String key : droppableChildrenMapObj.keySet()) {
            List<String> draggableChildrenIds = new ArrayList<>();
            JSONArray array = droppableChildrenMapObj.getJSONArray(key);
            for (Object entry : array) {
                draggableChildrenIds.add(entry.toString());
            }
            toDroppableChildrenMap.put(key, draggableChildrenIds);
        }
    }

    @Override
    public void setPropertyValue(String property, Object value) {
        // Commands from the editing views. Type, mode and placement edits also notify the change
        // listener, while the reload, reset and load commands only rebuild state and views.
        // Unknown property names are ignored.
        switch (property) {
            case "itemType":
                setItemType(((DragAndDropQuestionItemContextTypeInfo) value));
                changeListener.fireOnEdit();
                break;
            case "dragDropMode":
                setDragDropMode(((DragAndDropQuestionItemContextModeInfo) value));
                changeListener.fireOnEdit();
                break;
            case "addDroppableChild":
                DragAndDropQuestionDroppableChildContext droppableChildContext = (DragAndDropQuestionDroppableChildContext) value;
                addDroppableChild(droppableChildContext);
                // Outside exam mode a placement change on PREVIEW is not reported through
                // fireOnEdit; in exam mode every placement change is.
                if (!isOnExamMode && droppableChildContext.getSource() == DesignModel.Page.PREVIEW) break;
                changeListener.fireOnEdit();
                break;
            case "removeDroppableChild":
                droppableChildContext = (DragAndDropQuestionDroppableChildContext) value;
                removeDroppableChild(droppableChildContext);
                if (!isOnExamMode && droppableChildContext.getSource() == DesignModel.Page.PREVIEW) break;
                changeListener.fireOnEdit();
                break;
            // RELOAD_DROPPABLE_CHILDREN replays a page's current placements;
            // RESET_RELOAD_DROPPABLE_CHILDREN first reseeds the page and then replays it;
            // resetPage reseeds the page and asks views to reload it.
            case "RELOAD_DROPPABLE_CHILDREN":
                reloadDroppableChildrenFor((DesignModel.Page) value);
                break;
            case "RESET_RELOAD_DROPPABLE_CHILDREN":
                resetReloadDroppableChildrenFor((DesignModel.Page) value);
                break;
            case "resetPage":
                resetPage((DesignModel.Page) value);
                break;
            case "load":
                load((JSONObject) value);
                break;
        }
    }

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        if (paused) return;
        if (evt.getSource() instanceof DesignModel) {
            if (evt.getPropertyName().equals("itemAdded")) {
                addItem((ItemController) evt.getNewValue());
            } else if (evt.getPropertyName().equals("itemDeleted")) {
                // Deletion also detaches this model from the item controller and removes the
                // item's placements from all three pages.
                removeItem((ItemController) evt.getOldValue(), true);
            }  else if (evt.getPropertyName().equals("reload")) {
                // Only bound contexts are detached here, so controllers of hidden items stay
                // registered. Everything else is then cleared, and nothing is rebuilt by this
                // method.
                itemContextMap.entrySet().stream().filter(entry -> entry.getValue().hasItemController())
                        .forEach(entry -> entry.getValue().getItemController().removeView(this));
                clear();
                fireReload(new DragAndDropQuestionReloadContext(evt, DesignModel.Page.ALL));
            }
        } else if (evt.getSource() instanceof Item) {
            if (evt.getPropertyName().equals("isVisible")) {
                // An item shown again is rebound to its kept context through addItem; if it is
                // already bound, the views just reload.
                if ((boolean) evt.getNewValue()) {
                    if (!hasItem((Item) evt.getSource())) {
                        addItem((Item) evt.getSource());
                    } else {
                        fireReload(new DragAndDropQuestionReloadContext(evt, DesignModel.Page.ALL));
                    }
                } else {
                    // Hiding leaves this model registered on the controller so that a later show
                    // is still heard, and removes the item's placements from every page.
                    removeItem((Item) evt.getSource(), false);
                }
            } else {
                // Any other property change on an item, such as an edit, makes the views rebuild
                // all pages.
                fireReload(new DragAndDropQuestionReloadContext(evt, DesignModel.Page.ALL));
            }
        }
    }

    public boolean isOnExamMode() {
        return isOnExamMode;
    }

    public DragAndDropQuestionItemContext getItemContext(String key) {
        return itemContextMap.get(key);
    }

    public DragAndDropQuestionItemContext getItemContextFromClone(String key) {
        // Finds the item context whose key has the same item id as the given (possibly cloned) id.
        String itemContextKey = itemContextMap.keySet().stream()
                .filter(k -> Util.hasSameItemId(k, key))
                .findFirst().orElse(null);
        // If several keys match, which one is returned depends on HashMap order; null is returned
        // when none match.
        return itemContextKey == null ? null : itemContextMap.get(itemContextKey);
    }

    /**
     * Returns a snapshot of the bound contexts only. Its order follows HashMap iteration, and
     * later map changes do not show in it.
     */
    public List<DragAndDropQuestionItemContext> getAllItemContexts() {
        return Collections.unmodifiableList(itemContextMap.values().stream()
                .filter(DragAndDropQuestionItemContext::hasItemController)
                .collect(Collectors.toList()));
    }

    private List<Map.Entry<String, DragAndDropQuestionItemContext>> getAllItemContextEntries() {
        return Collections.unmodifiableList(itemContextMap.entrySet().stream()
                .filter(entry -> entry.getValue().hasItemController())
                .collect(Collectors.toList()));
    }

    /**
     * In exam mode the requested page is overwritten with PREVIEW before firing, so listeners
     * never see another page there.
     */
    private void fireReload(DragAndDropQuestionReloadContext context) {
        if (isOnExamMode) {
            context.page = DesignModel.Page.PREVIEW;
        }
        firePropertyChange("reload", null, context);
    }

    /**
     * Unlike fireReload, the page is passed on as given, even in exam mode.
     */
    private void fireReloadPage(DesignModel.Page page) {
        firePropertyChange("reloadPage", null, new DragAndDropQuestionReloadContext(null, page));
    }

    private void addItem(Item item) {
        addItem((ItemController) item.getController());
    }

    private void removeItem(Item item, boolean removeListener) {
        removeItem((ItemController) item.getController(), removeListener);
    }

    /**
     * Binds or creates the context and fires addItemContext, then registers on the controller.
     * Removing first avoids a double registration when the controller was already watched, as it
     * is after the item was hidden.
     */
    private void addItem(ItemController ic) {
        addItemContext(ic);
        ic.removeView(this);
        ic.addView(this);
    }

    /**
     * The item is removed as if from INITIAL, which makes the removal also cover the SOLUTION and
     * PREVIEW maps.
     */
    private void removeItem(ItemController ic, boolean removeListener) {
        if (removeListener) ic.removeView(this);
        removeDroppableAndDraggableItems(ic.getItem().getFullId(), DesignModel.Page.INITIAL);
        removeItemContext(ic);
    }

    /**
     * An item counts as present only when its context exists and is bound; an unbound context left
     * by hiding or deletion does not count.
     */
    private boolean hasItem(Item item) {
        DragAndDropQuestionItemContext itemContext = itemContextMap.get(item.getFullId());
        return itemContext != null && itemContext.getItemController() != null;
    }

    private boolean hasItem(ItemController ic) {
        return hasItem(ic.getItem());
    }

    private DragAndDropQuestionItemContext addItemContext(ItemController itemController) {
        return addItemContext(itemController, true);
    }

    /**
     * Reuses a kept context, so a re-shown item gets back its earlier type and mode; otherwise a
     * default STATIC, SINGLE context is made. fireEvent is false only when called from
     * initPayload.
     */
    private DragAndDropQuestionItemContext addItemContext(ItemController itemController, boolean fireEvent) {
        DragAndDropQuestionItemContext itemContext = itemContextMap.get(itemController.getItem().getFullId());
        if (itemContext == null) {
            itemContext = new DragAndDropQuestionItemContext(itemController);
        } else {
            itemContext.setItemController(itemController);
        }
        itemContextMap.put(itemController.getItem().getFullId(), itemContext);
        if (fireEvent) firePropertyChange("addItemContext", null, itemContext);
        return itemContext;
    }

    /**
     * The context stays in the map with a null controller, so its settings survive a later re-add.
     */
    private void removeItemContext(ItemController itemController) {
        DragAndDropQuestionItemContext itemContext = itemContextMap.get(itemController.getItem().getFullId());
        if (itemContext != null) {
            // Listeners get, as the old value, a snapshot that still carries the controller, type
            // and mode, because the kept context is unbound right after.
            DragAndDropQuestionItemContext cloneItemContext = new DragAndDropQuestionItemContext(itemContext.getItemController());
            cloneItemContext.setDragDropMode(itemContext.getDragDropMode());
            cloneItemContext.setItemType(itemContext.getItemType());
            itemContext.setItemController(null);
            firePropertyChange("deleteItemContext", cloneItemContext, null);
        }
    }

    /**
     * Called with INITIAL: the item's droppable entry is removed from all three maps, and then its
     * appearances as a draggable are removed from INITIAL and, through the recursion in
     * removeDraggableItems, from SOLUTION and PREVIEW.
     */
    private void removeDroppableAndDraggableItems(String itemFullId, DesignModel.Page source) {
        Map<String, List<String>> droppableChildrenMap = getDroppableChildrenMap(source);
        if (droppableChildrenMap == null) return;
        // Remove itself as droppable (not as draggable, we will do that below)
        droppableChildrenMap.remove(itemFullId);
        // And remove it as droppable from solution map and preview map if its initial map.
        if (source == DesignModel.Page.INITIAL) {
            droppableChildrenSolutionMap.remove(itemFullId);
            droppableChildrenPreviewMap.remove(itemFullId);
        }
        // Remove itself as draggable (not as droppable, we did that above)
        removeDraggableItems(itemFullId, droppableChildrenInitialMap, source);
    }

    /**
     * Removes every entry that Util.hasSameItemId matches to the item. Each list is walked from
     * its end, so removals by position do not shift the indices still to be visited. The entry set
     * is copied because removeDroppableChild puts entries back into the map while this loop runs.
     */
    private void removeDraggableItems(String itemFullId, Map<String, List<String>> droppableChildrenMap, DesignModel.Page source) {
        for (Map.Entry<String, List<String>> entry : new ArrayList<>(droppableChildrenMap.entrySet())) {
            for (int i = entry.getValue().size() - 1; i >= 0; i--) {
                if (Util.hasSameItemId(itemFullId, entry.getValue().get(i))) {
                    // Replication is off here because the recursion below walks the SOLUTION and
                    // PREVIEW maps itself; the index is passed as a fallback for locating the
                    // entry.
                    removeDroppableChild(new DragAndDropQuestionDroppableChildContext(entry.getKey(), entry.getValue().get(i), source, i),
                            false);
                }
            }
        }
        // Then replicate it for solution and preview map in case we removed draggable from initial page.
        if (source == DesignModel.Page.INITIAL) {
            // Remove itself as draggable for solution page
            removeDraggableItems(itemFullId, droppableChildrenSolutionMap, DesignModel.Page.SOLUTION);
            // Remove itself as draggable for preview page
            removeDraggableItems(itemFullId, droppableChildrenPreviewMap, DesignModel.Page.PREVIEW);
        }
    }

    /**
     * Applies a type change only when the context's item id is in the map and the type actually
     * differs, so unchanged values fire no event. The old value of the event is a new TypeInfo
     * holding the previous type, read before the context is changed. The context's controller must
     * be non-null, because its item id is read.
     */
    private void setItemType(DragAndDropQuestionItemContextTypeInfo typeContext) {
        if (itemContextMap.containsKey(typeContext.getItemContext().getItemController().getItem().getFullId()) &&
                !Objects.equals(typeContext.getItemContext().getItemType(), typeContext.getItemType())) {
            ItemType oldItemType = typeContext.getItemContext().getItemType();
            typeContext.getItemContext().setItemType(typeContext.getItemType());
            firePropertyChange("itemType",
                    new DragAndDropQuestionItemContextTypeInfo(typeContext.getItemContext(), oldItemType),
                    typeContext);
        }
    }

    /**
     * Follows the same rule as setItemType, applied to the drop mode.
     */
    private void setDragDropMode(DragAndDropQuestionItemContextModeInfo modeContext) {
        if (itemContextMap.containsKey(modeContext.getItemContext().getItemController().getItem().getFullId()) &&
                !Objects.equals(modeContext.getItemContext().getDragDropMode(), modeContext.getDragDropMode())) {
            DragDropMode oldDragDropMode = modeContext.getItemContext().getDragDropMode();
            modeContext.getItemContext().setDragDropMode(modeContext.getDragDropMode());
            firePropertyChange("dragDropMode",
                    new DragAndDropQuestionItemContextModeInfo(modeContext.getItemContext(), oldDragDropMode),
                    modeContext);
        }
    }

    /**
     * Places a draggable on a droppable in the page named by the context's source; for any page
     * without a map, such as ALL, it does nothing.
     */
    private void addDroppableChild(DragAndDropQuestionDroppableChildContext context) {
        Map<String, List<String>> droppableChildrenMap = getDroppableChildrenMap(context.getSource());
        if (droppableChildrenMap == null) return;
        // Get the droppable children the droppable item currently has.
        List<String> children = droppableChildrenMap.get(context.getDroppableFullId());
        if (children == null) {
            children = new ArrayList<>();
        }
        // If droppable item is found, and its drag drop mode is different than MULTIPLE, remove its existing draggable child.
        if (!children.isEmpty() && getItemContext(context.getDroppableFullId()).getDragDropMode() != DragDropMode.MULTIPLE) {
            // When the droppable's mode is not MULTIPLE, it holds one draggable. The current first
            // child is therefore removed, with its own event and replication, before the new one
            // is appended. For example, [a] plus b becomes [b]. The droppable's context must exist
            // in itemContextMap.
            String existingChild = children.get(0);
            removeDroppableChild(new DragAndDropQuestionDroppableChildContext(context.getDroppableFullId(), existingChild, context.getSource()));
        }
        // Add the draggable child to the droppable children, and put it back into the page's map.
        children.add(context.getDraggableFullId());
        droppableChildrenMap.put(context.getDroppableFullId(), children);
        firePropertyChange("addDroppableChild", null, context);
        // If it's the INITIAL page, replicate the change to the solution and preview maps.
        if (context.getSource() == DesignModel.Page.INITIAL) {
            // INITIAL placements are mirrored into SOLUTION and PREVIEW, each firing its own
            // addDroppableChild, and the copied context keeps the child index.
            addDroppableChild(context.with(DesignModel.Page.SOLUTION));
            addDroppableChild(context.with(DesignModel.Page.PREVIEW));
        }
    }

    private void removeDroppableChild(DragAndDropQuestionDroppableChildContext context) {
        removeDroppableChild(context, true);
    }

    /**
     * Removes one draggable from a droppable's list on the page named by source. With replicate
     * set and source INITIAL, the same removal also runs on SOLUTION and PREVIEW. A droppable with
     * no list on that page is left alone, and no event fires.
     */
    private void removeDroppableChild(DragAndDropQuestionDroppableChildContext context, boolean replicate) {
        Map<String, List<String>> droppableChildrenMap = getDroppableChildrenMap(context.getSource());
        if (droppableChildrenMap == null) return;
        // First validate we have a draggable to remove from droppable
        List<String> children = droppableChildrenMap.get(context.getDroppableFullId());
        if (children == null) return;
        // Remove draggable from the list of its droppable
        if (children.contains(context.getDraggableFullId())) {
            // An exact id match is tried first; List.remove(Object) drops only the first equal
            // entry.
            children.remove(context.getDraggableFullId());
        } else if (context.getChildIndex() >= 0 && children.size() > context.getChildIndex() &&
                Util.hasSameItemId(context.getDraggableFullId(), children.get(context.getChildIndex()))) {
            // Next comes the recorded position, used when it is in range and the entry there has
            // the same item id; getChildIndex returns an int, so this removes by position, and -1
            // means no position was given.
            children.remove(context.getChildIndex());
        } else {
            // As a last resort the first entry with the same item id is removed, scanning a copy
            // of the list. If nothing matches, the list is unchanged, but the event below still
            // fires.
            for (String draggableFullId : new ArrayList<>(children)) {
                if (Util.hasSameItemId(context.getDraggableFullId(), draggableFullId)) {
                    children.remove(draggableFullId);
                    break;
                }
            }
        }
        // Add back to the map after modification.
        droppableChildrenMap.put(context.getDroppableFullId(), children);
        firePropertyChange("removeDroppableChild", context, null);
        if (replicate && context.getSource() == DesignModel.Page.INITIAL) {
            removeDroppableChild(context.with(DesignModel.Page.SOLUTION));
            removeDroppableChild(context.with(DesignModel.Page.PREVIEW));
        }
    }

    /**
     * Only the three placement pages have maps; any other Page value yields null, which every
     * caller treats as nothing to do.
     */
    private Map<String, List<String>> getDroppableChildrenMap(DesignModel.Page page) {
        Map<String, List<String>> droppableChildrenMap;
        if (page == DesignModel.Page.INITIAL) {
            droppableChildrenMap = droppableChildrenInitialMap;
        } else if (page == DesignModel.Page.PREVIEW) {
            droppableChildrenMap = droppableChildrenPreviewMap;
        } else if (page == DesignModel.Page.SOLUTION) {
            droppableChildrenMap = droppableChildrenSolutionMap;
        } else {
            return null;
        }
        return droppableChildrenMap;
    }

    /**
     * Reseeds a page and asks views to rebuild just that page.
     */
    private void resetPage(DesignModel.Page page) {
        doResetPage(page);
        fireReloadPage(page);
    }

    /**
     * Reseeds a page and then replays each of its placements as an addDroppableChild event.
     */
    private void resetReloadDroppableChildrenFor(DesignModel.Page page) {
        doResetPage(page);
        reloadDroppableChildrenFor(page);
    }

    /**
     * Resetting INITIAL empties it; resetting SOLUTION or PREVIEW seeds it from INITIAL with fresh
     * lists, so later edits there leave INITIAL's lists alone. For example, INITIAL {d:[a]} and
     * PREVIEW {d:[b], e:[c]} make PREVIEW {d:[a]}.
     */
    private void doResetPage(DesignModel.Page page) {
        Map<String, List<String>> droppableChildrenMap = getDroppableChildrenMap(page);
        if (droppableChildrenMap == null) return;
        droppableChildrenMap.clear();
        if (page != DesignModel.Page.INITIAL) {
            for (Map.Entry<String, List<String>> entry : droppableChildrenInitialMap.entrySet()) {
                droppableChildrenMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    /**
     * Returns an empty list for a page without a map, an empty page, an unknown droppable or an
     * empty list. A non-empty result is an unmodifiable live view of the stored list, so it
     * follows later edits.
     */
    public List<String> getDraggablesForDroppableInPage(String droppableFullId, DesignModel.Page page) {
        Map<String, List<String>> droppableChildrenMap = getDroppableChildrenMap(page);
        if (droppableChildrenMap == null || droppableChildrenMap.isEmpty()) return Collections.emptyList();
        List<String> draggables = droppableChildrenMap.get(droppableFullId);
        if (draggables == null || draggables.isEmpty()) return Collections.emptyList();
        return Collections.unmodifiableList(draggables);
    }

    /**
     * For a page without a map, only the closing RELOAD_DROPPABLE_CHILDREN event (false to true)
     * is fired.
     */
    private void reloadDroppableChildrenFor(DesignModel.Page page) {
        Map<String, List<String>> droppableChildrenMap = getDroppableChildrenMap(page);
        if (droppableChildrenMap == null) {
            firePropertyChange("RELOAD_DROPPABLE_CHILDREN", false, true);
            return;
        }
        // Each placement is fired from its last index down to index 0. The entry set is copied, so
        // a listener that changes the map during the replay does not disturb this loop.
        for (Map.Entry<String, List<String>> entry : new ArrayList<>(droppableChildrenMap.entrySet())) {
            for (int i = entry.getValue().size() - 1; i >= 0; i--) {
                firePropertyChange("addDroppableChild", null,
                        new DragAndDropQuestionDroppableChildContext(entry.getKey(), entry.getValue().get(i), page, i));
            }
        }
        firePropertyChange("RELOAD_DROPPABLE_CHILDREN", false, true);
    }

    /**
     * Event value for an item type change: in the new value the type is the requested one, and in
     * the old value it is the previous one.
     */
    public static class DragAndDropQuestionItemContextTypeInfo {
        private final DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext;
        private final ItemType itemType;

        public DragAndDropQuestionItemContextTypeInfo(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext, ItemType itemType) {
            this.itemContext = itemContext;
            this.itemType = itemType;
        }

        public DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext getItemContext() {
            return itemContext;
        }

        public ItemType getItemType() {
            return itemType;
        }
    }

    /**
     * Event value for a drop mode change, built like DragAndDropQuestionItemContextTypeInfo: the
     * new value holds the requested mode and the old value the previous one.
     */
    public static class DragAndDropQuestionItemContextModeInfo {
        private final DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext;
        private final DragDropMode dragDropMode;

        public DragAndDropQuestionItemContextModeInfo(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext, DragDropMode dragDropMode) {
            this.itemContext = itemContext;
            this.dragDropMode = dragDropMode;
        }

        public DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext getItemContext() {
            return itemContext;
        }

        public DragDropMode getDragDropMode() {
            return dragDropMode;
        }
    }

    /**
     * Describes one placement: a draggable on a droppable on a page. childIndex is -1 unless the
     * draggable's position in the droppable's list is known, and it is then used as a fallback for
     * finding the entry to remove.
     */
    public static class DragAndDropQuestionDroppableChildContext {
        private final String droppableFullId;
        private final String draggableFullId;
        private int childIndex;
        private final DesignModel.Page source;

        public DragAndDropQuestionDroppableChildContext(String droppableFullId, String draggableFullId, DesignModel.Page source) {
            this.droppableFullId = droppableFullId;
            this.draggableFullId = draggableFullId;
            this.source = source;
            this.childIndex = -1;
        }

        public DragAndDropQuestionDroppableChildContext(String droppableFullId, String draggableFullId, DesignModel.Page source, int childIndex) {
            this(droppableFullId, draggableFullId, source);
            this.childIndex = childIndex;
        }

        public String getDroppableFullId() {
            return droppableFullId;
        }

        public String getDraggableFullId() {
            return draggableFullId;
        }

        public DesignModel.Page getSource() {
            return source;
        }

        public int getChildIndex() {
            return childIndex;
        }

        /**
         * Returns a copy aimed at another page, keeping both ids and the index; it is used to
         * mirror INITIAL changes.
         */
        public DragAndDropQuestionDroppableChildContext with(DesignModel.Page source) {
            return new DragAndDropQuestionDroppableChildContext(this.droppableFullId, this.draggableFullId, source, childIndex);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DragAndDropQuestionDroppableChildContext that = (DragAndDropQuestionDroppableChildContext) o;
            // Equality covers all four fields, so the same placement on two pages, or at two
            // indices, is unequal.
            return childIndex == that.childIndex &&
                    Objects.equals(droppableFullId, that.droppableFullId) &&
                    Objects.equals(draggableFullId, that.draggableFullId) &&
                    source == that.source;
        }

        @Override
        public int hashCode() {
            return Objects.hash(droppableFullId, draggableFullId, childIndex, source);
        }
    }

    /**
     * Value of reload events: the triggering event, or null for reloads started by this model, and
     * the page to rebuild. page is not final so that fireReload can force PREVIEW in exam mode.
     */
    public static class DragAndDropQuestionReloadContext {
        private final PropertyChangeEvent propertyChangeEvent;
        private DesignModel.Page page;

        public DragAndDropQuestionReloadContext(PropertyChangeEvent propertyChangeEvent, DesignModel.Page page) {
            this.propertyChangeEvent = propertyChangeEvent;
            this.page = page;
        }

        public PropertyChangeEvent getPropertyChangeEvent() {
            return propertyChangeEvent;
        }

        public DesignModel.Page getPage() {
            return page;
        }
    }

    /**
     * Drag-and-drop settings for one item, plus the controller it is bound to. Its setters are
     * private, so only the enclosing model changes it, through methods that fire events.
     */
    public static class DragAndDropQuestionItemContext {
        private ItemType itemType;
        private DragDropMode dropMode;
        private ItemController itemController;

        /**
         * Defaults to STATIC and SINGLE; this constructor is for contexts that loadFromJSON fills
         * and that are bound to a controller later.
         */
        private DragAndDropQuestionItemContext() {
            this.itemType = ItemType.STATIC;
            this.dropMode = DragDropMode.SINGLE;
        }

        public DragAndDropQuestionItemContext(ItemController itemController) {
            this();
            this.itemController = itemController;
        }

        public ItemController getItemController() {
            return itemController;
        }

        public boolean hasItemController() {
            return getItemController() != null;
        }

        public ItemType getItemType() {
            return itemType;
        }

        public DragDropMode getDragDropMode() {
            return dropMode;
        }

        public boolean isDroppable() {
            return getItemType() == ItemType.DROPPABLE;
        }
        public boolean isDraggable() {
            return getItemType() == ItemType.DRAGGABLE;
        }
        public boolean isStatic() {
            return getItemType() == ItemType.STATIC;
        }
        public boolean isDroppableOrStatic() {
            return isDroppable() || isStatic();
        }

        private void setItemController(ItemController itemController) {
            this.itemController = itemController;
        }

        private void setItemType(ItemType itemType) {
            this.itemType = itemType;
        }

        private void setDragDropMode(DragDropMode dropMode) {
            this.dropMode = dropMode;
        }

        /**
         * Both keys must be present. The controller binding is not stored in JSON; it is restored
         * by matching the item's full id.
         */
        public void loadFromJSON(JSONObject obj) {
            this.itemType = ItemType.findItemType(obj.getString("itemType"));
            this.dropMode = DragDropMode.findDropMode(obj.getString("dropMode"));
        }

        public JSONObject toJSON() {
            JSONObject obj = new JSONObject();
            obj.put("itemType", this.itemType.toString());
            obj.put("dropMode", this.dropMode.toString());
            // level is written only for bound contexts; the model's toJSON serializes only those,
            // so its output always carries level.
            if (itemController != null) {
                obj.put("level", itemController.getItem().getLevel());
            }
            return obj;
        }
    }
}
