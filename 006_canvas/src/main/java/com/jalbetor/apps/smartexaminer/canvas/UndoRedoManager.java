/*
 * Keeps a linear undo/redo history of whole-design JSON snapshots, built by
 * model.buildForProject() each time the design or one of its items reports a change. It listens as
 * a view on the DesignController and on each item controller, and pauses recording while a
 * "loading" event is in effect. Undo and redo move pos along the list and hand the stored snapshot
 * back to controller.load. Repeated changes to the same property of the same source within a short
 * interval are merged into one entry. Listeners hear about every history change through
 * UndoRedoNotifyAction values.
 */
package com.jalbetor.apps.smartexaminer.canvas;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.CustomShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.ShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.StarShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.json.JSONObject;

public class UndoRedoManager implements AbstractView {
	/**
	 * Ordered oldest to newest. Entry pos is the state the design currently shows; entries after
	 * pos can be redone.
	 */
	private final List<UndoRedoState> undoRedoList;
	private final List<Consumer<UndoRedoNotifyAction>> listeners;
    private final DesignController controller;
	private final DesignModel model;
	private UndoRedoState firstState;
	/**
	 * Index into undoRedoList. It is only meaningful while the list is non-empty, because
	 * getCurrentState on an empty list throws.
	 */
	private int pos;

    /**
     * Cap on stored entries. When the list is full, adding a new entry evicts the oldest one,
     * which can be the initial snapshot.
     */
    private static final int MAX_ITEMS = 50;
	/**
	 * Milliseconds within which a change to the same property of the same source replaces the last
	 * entry instead of adding a new one.
	 */
	private static final long THROTTLE_INTERVAL = 2000;

	/**
	 * Time the current throttle window opened. Merged changes do not move it, so a merge series
	 * ends 2000 ms after the entry was first created.
	 */
	private long lastSavedTime;
	/**
	 * True between the loading=true and loading=false events. While it is set, no entries are
	 * recorded.
	 */
	private boolean suspend;

	public UndoRedoManager(DesignController controller) {
		this.controller = controller;
		undoRedoList = new ArrayList<>(MAX_ITEMS);
		listeners = new ArrayList<>();
		controller.addView(this);
		model = (DesignModel) controller.getFirstModel();
		// Snapshot taken at construction, and again at clearHistory and at the end of a load into an
		// empty history. It seeds an empty history, so the first change can be undone back to it.
		firstState = new UndoRedoState("Initial State", model.buildForProject(), null, null);
	}

	public void addListener(Consumer<UndoRedoNotifyAction> listener) {
		listeners.add(listener);
	}

	public void removeListener(Consumer<UndoRedoNotifyAction> listener) {
		listeners.remove(listener);
	}

	public void undo() {
		if (!hasRedoActions()) {
		}
		if (hasUndoActions()) {
			// Listeners are notified before the load, so at that point they see the new pos while
			// the design still shows the old state.
			pos--;
			notifyListeners(UndoRedoNotifyAction.UNDO);
			controller.load(getCurrentState().getStatePayload());
		}
	}

	public void redo() {
		if (hasRedoActions()) {
			pos++;
			notifyListeners(UndoRedoNotifyAction.REDO);
			controller.load(getCurrentState().getStatePayload());
		}
	}

	public boolean hasRedoActions() {
		// For example, with 4 entries and pos 3 this is 3 < 3, which is false: there is nothing to
		// redo.
		return pos < undoRedoList.size() - 1;
	}

	public boolean hasUndoActions() {
		return pos > 0;
	}

	public UndoRedoState getCurrentState() {
		return undoRedoList.get(pos);
	}

	public UndoRedoState getNextRedoState() {
		if (hasRedoActions()) {
			return undoRedoList.get(pos + 1);
		}
		return null;
	}

	/**
	 * The next recorded change reseeds the history with the design as it stands now, or as a
	 * later load leaves it.
	 */
	public void clearHistory() {
		pos = 0;
		undoRedoList.clear();
		firstState = new UndoRedoState("Initial State", model.buildForProject(), null, null);

		notifyListeners(UndoRedoNotifyAction.CLEAR);
	}

	public UndoRedoHistoryContext getUndoRedoHistory() {
		// The list is wrapped as a read-only view, not copied, so the context reflects later
		// changes to this manager's history.
		return new UndoRedoHistoryContext(Collections.unmodifiableList(undoRedoList), pos, lastSavedTime);
	}

	public void setUndoRedoHistory(UndoRedoHistoryContext historyContext) {
		// The list is copied first because a context from getUndoRedoHistory wraps this same list,
		// and clearing before copying would empty it too.
		List<UndoRedoState> history = new ArrayList<>(historyContext.history);
		undoRedoList.clear();
        undoRedoList.addAll(history);

		pos = historyContext.pos;
		lastSavedTime = historyContext.lastSavedTime;

		notifyListeners(UndoRedoNotifyAction.UPDATE);
	}

	private void addAction(String action, JSONObject statePayload, String propertyName, Object source) {
		// Recording after an undo drops the redo branch. For example, with 5 entries and pos 2,
		// subList(3, 5) is cleared, leaving 3 entries; the new entry makes 4, with pos 3.
		if (hasRedoActions() && undoRedoList.size() > pos + 1) {
			undoRedoList.subList(pos + 1, undoRedoList.size()).clear();
		}

        // With 50 entries at the tip, index 0 is dropped and the new entry is appended, so the
        // size stays 50 and pos ends at 49.
        if (undoRedoList.size() >= MAX_ITEMS) {
            undoRedoList.remove(0);
        }

        undoRedoList.add(new UndoRedoState(action, statePayload, propertyName, source));
        pos = undoRedoList.size() - 1;

		notifyListeners(UndoRedoNotifyAction.NEW_ACTION);
	}

	private void beforeAddAction(String action, JSONObject statePayload, String propertyName, Object source) {
		if (undoRedoList.isEmpty()) {
			// On the first change into an empty history, the initial snapshot becomes entry 0 so
			// undo can return to it.
			addAction(firstState.getAction(), firstState.getStatePayload(), null, null);
		}

		// Merging only happens at the tip of the history. After an undo, every change starts a new
		// branch through addAction.
		if (!undoRedoList.isEmpty() && !hasRedoActions()) {
			// If within the throttle interval,
			// and if it's part of the same linear series of changes so far since a redo action,
			// update/replace the last history item rather than adding a new history item.
			UndoRedoState state = undoRedoList.get(undoRedoList.size() - 1);
			// The initial entry has a null property name and null source, while change events
			// always carry a property name, so the first real change is never merged into it.
			// Sources are compared by identity. For example, "bounds" events from the same item at
			// 0, 1500 and 2500 ms give one merged entry and then a new one at 2500.
			if (Objects.equals(propertyName, state.getPropertyName())
                && state.getSource() == source
                && (System.currentTimeMillis() - lastSavedTime < THROTTLE_INTERVAL)) {
				state.setStatePayload(statePayload);
				return;
			}
		}

		// The clock is reset only when a new entry is created.
		lastSavedTime = System.currentTimeMillis();
		addAction(action, statePayload, propertyName, source);
	}

	public enum UndoRedoNotifyAction {
		UNDO, REDO, CLEAR, NEW_ACTION, UPDATE
	}
	
	private void notifyListeners(UndoRedoNotifyAction notifierAction) {
		listeners.forEach(listener -> listener.accept(notifierAction));
	}


	public static class UndoRedoState {
		private final String action;
		/**
		 * Not final, because throttled changes replace the payload of the last entry in place.
		 */
		private JSONObject statePayload;
		private final String propertyName;
		private final Object source;

		public UndoRedoState(String action, JSONObject statePayload, String propertyName, Object source) {
			this.action = action;
			this.statePayload = statePayload;
			this.propertyName = propertyName;
			this.source = source;
		}

		public String getAction() {
			return action;
		}

		public JSONObject getStatePayload() {
			return statePayload;
		}

		public void setStatePayload(JSONObject statePayload) {
			this.statePayload = statePayload;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public Object getSource() {
			return source;
		}
	}


	/**
	 * Includes item type information in certain circumstances
	 */
	private String getItemActionFullName(ItemController itemController) {
		// For example, a ShapeItem named N that is not a CustomShapeItem is labelled "N Shape
		// Item"; any other item is labelled "N Item".
		return itemController.getItem().getName()
				+ (itemController.getItem() instanceof ShapeItem && !(itemController.getItem() instanceof CustomShapeItem) ? " Shape" : "")
				+ " Item";
	}

    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
       if (evt.getSource() instanceof DesignModel) {
			if (evt.getPropertyName().equals("loading")) {
				// This runs even while suspended, so the end of a load always re-enables
				// recording.
				suspend = (Boolean) evt.getNewValue();
				// Loading into an empty history reseeds the initial snapshot with the loaded
				// design, so the first change after the load can be undone back to it.
				if (!suspend && undoRedoList.isEmpty()) {
					firstState = new UndoRedoState("Initial State", model.buildForProject(), null, null);
				}
				if (!suspend) {
					// Items a load added while recording was suspended are watched from here on.
					model.getItems().forEach(ic -> ic.addView(this));
				}
				return;
			}

			if (suspend) {
				return;
			}

			// Item controllers are subscribed before the snapshot is taken, so changes to the new
			// item are recorded from now on.
			if (evt.getPropertyName().equals("itemAdded")) {
				ItemController itemController = (ItemController) evt.getNewValue();
				itemController.addView(this);
				beforeAddAction("Add " + getItemActionFullName(itemController), model.buildForProject(), evt.getPropertyName(), evt.getSource());
			} else if (evt.getPropertyName().equals("itemDeleted")) {
				ItemController itemController = (ItemController) evt.getOldValue();
				itemController.removeView(this);
				beforeAddAction("Delete " + getItemActionFullName(itemController), model.buildForProject(), evt.getPropertyName(), evt.getSource());
			} else if (evt.getPropertyName().equals("reload")) {
                // Each controller is removed and then added again, so a controller that is already
                // watched is not registered twice.
                for (ItemController ic : model.getItems()) {
					ic.removeView(this);
					ic.addView(this);
				}
            }
	   } else if (evt.getSource() instanceof Item) {
		   	if (suspend) {
		   		return;
		   	}

            // The snapshot covers the whole design, not just the changed property, and is built
            // before the label is chosen.
            JSONObject payload = model.buildForProject();
            String action;
            switch (evt.getPropertyName()) {
                case "backgroundColor":
                    action = "Background";
                    break;
                case "borderType":
                    action = "Border Type";
                    break;
                case "borderColor":
                    action = "Border Colour";
                    break;
                case "borderWidth":
                    action = "Border Size";
                    break;
                case "borderRadius":
                    action = "Border Radius";
                    break;
                case "level":
                    action = "Level";
                    break;
                case "rotation":
                    action = "Rotation";
                    break;
                case "layerName":
                    action = "Layer Name";
                    break;
                case "isVisible":
                    action = "Visibility";
                    break;
                case "bounds":
                    action = "Position";
                    break;
                case "opacity":
                    action = "Opacity";
                    break;
                case "image":
                    action = "Image";
                    break;
                case "scale":
                    action = "Image Scale";
                    break;
                case "center":
                    action = "Image Centering";
                    break;
                case "text":
                    action = "Text";
                    break;
                case "fontFamily":
                    action = "Font";
                    break;
                case "fontSize":
                    action = "Font Size";
                    break;
                case "bold":
                    action = "Text Bold State";
                    break;
                case "italic":
                    action = "Text Italic State";
                    break;
                case "underline":
                    action = "Text Underline State";
                    break;
                case "textColor":
                    action = "Text Colour";
                    break;
                case "margin":
                    // The same property name is labelled by item type, for example "Change Shape
                    // Margin" or "Change Text Margin".
                    action = (evt.getSource() instanceof ShapeItem ? "Shape" : "Text") + " Margin";
                    break;
                case "textAlignment":
                    action = "Text Alignment";
                    break;
                case "lineHeight":
                    action = "Line Spacing";
                    break;
                // This property records no history entry.
                case "fontAttributes":
                    return;
                case "fillColor":
                    action = "Shape Fill Colour";
                    break;
                case "strokeWidth":
                    action = "Shape Stroke Size";
                    break;
                case "strokeColor":
                    action = "Shape Stroke Colour";
                    break;
                case "strokeType":
                    action = "Shape Stroke Type";
                    break;
                case "points":
                    action = "Draw point markers";
                    break;
                case "sides":
                    action = "Polygon Sides";
                    break;
                case "arc":
                    action = (evt.getSource() instanceof StarShapeItem ? "Star" : "Regular Polygon") + " Arc";
                    break;
                case "arcWidth":
                    action = "Round Rectangle Arc Width";
                    break;
                case "arcHeight":
                    action = "Round Rectangle Arc Height";
                    break;
                case "ends":
                    action = "Star Ends";
                    break;
                case "depth":
                    action = "Star Depth";
                    break;
                // Property names not listed here are logged to standard error and do not create an
                // entry.
                default:
                    System.err.println("Ignoring " + evt.getPropertyName() + " from " + evt.getSource().getClass().getSimpleName());
                    action = "Action";
                    return;
            }

            // Labels read as "Change " plus the text chosen above, for example "Change Position"
            // for bounds events.
            beforeAddAction("Change " + action, payload, evt.getPropertyName(), evt.getSource());
        }
    }


	/**
	 * Holds a history list, a position and the time of the last new entry, as returned by
	 * getUndoRedoHistory and accepted by setUndoRedoHistory. The pos it carries is applied as it
	 * is, without checking it against the list size.
	 */
	public static class UndoRedoHistoryContext {
		private final List<UndoRedoState> history;
		private final int pos;
		private final long lastSavedTime;

		public UndoRedoHistoryContext(List<UndoRedoState> history, int pos, long lastSavedTime) {
			this.history = history;
			this.pos = pos;
			this.lastSavedTime = lastSavedTime;
		}

		public List<UndoRedoState> getHistory() {
			return history;
		}

		public int getPos() {
			return pos;
		}

		public long getLastSavedTime() {
			return lastSavedTime;
		}
	}
}
