/*
 * Shows the initial page of a drag-and-drop question, where draggable items can be dropped into
 * droppable items. It listens to three sources: its own design model (passed to the superclass),
 * the app design model (which it rebuilds itself from), and the integrator model (item types,
 * droppable children and reload requests). A drag runs through dragEvent: while moving, it
 * highlights the best droppable under the item. On release it either asks the integrator
 * controller to record a droppable child, or animates the item back to its design bounds, or
 * deletes a duplicate. The view is placed inside the droppable only when an "addDroppableChild"
 * event for this page reaches addDraggableToDroppable, and processDragEventFromItemView pulls a
 * child back out onto the canvas.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.DefaultEndedTimelineCallback;
import com.jalbetor.apps.smartexaminer.canvas.DragResizeEventType;
import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.DragDropMode;
import com.jalbetor.apps.smartexaminer.canvas.items.ItemType;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ItemFactory;
import com.jalbetor.apps.smartexaminer.canvas.ui.ExamCanvas;
import com.jalbetor.apps.smartexaminer.canvas.views.items.Draggable;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemViewFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.callback.TimelineCallback;

/**
 * Initial Canvas for Drag and Drop Question
 */
public class DragAndDropQuestionInitialCanvas extends ExamCanvas {
	/**
	 * Controller of the canvas's own design model, which reload() refills from an export of the
	 * app design model.
	 */
	private final DesignController initialDesignController;
	protected DragAndDropQuestionIntegratorController integratorController;
	/**
	 * Master design model; items dropped nowhere are animated back to the bounds of their
	 * counterpart here.
	 */
	private final DesignModel appDesignModel;
	protected DragAndDropQuestionIntegratorModel integratorModel;
	/**
	 * Integrator events whose context names a different page are ignored, and app-model reloads
	 * depend on this page being current.
	 */
	protected DesignModel.Page canvasPage = DesignModel.Page.INITIAL;

	/**
	 * Registers as a view of both the integrator controller and the app design controller, so
	 * modelPropertyChange receives events from all three models.
	 */
	public DragAndDropQuestionInitialCanvas(DesignController appDesignController, DesignController initialDesignController, DragAndDropQuestionIntegratorController integratorController) {
		super(initialDesignController);
		this.initialDesignController = initialDesignController;

		this.integratorController = integratorController;
		this.appDesignModel = appDesignController.getDesignModel();
		this.integratorModel = (DragAndDropQuestionIntegratorModel) integratorController.getFirstModel();

		this.integratorController.addView(this);
		appDesignController.addView(this);

		// Cancelling a drag is turned off, which matches the empty cancelDrag override below.
		this.mover.setEnableCancelDrag(false);
	}

	/**
	 * Swing paints children after paintComponent, so items are drawn over this white fill.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}

	@Override
	public void modelPropertyChange(PropertyChangeEvent evt) {
		// Events are told apart by their source: this canvas's own model first, then the app
		// design model, then the integrator model.
		if (evt.getSource() == this.initialDesignController.getDesignModel()) {
			super.modelPropertyChange(evt);

			// An old "loading" value of true means a load has just ended, so saved droppable
			// children are re-attached to the freshly created views.
			if (evt.getPropertyName().equals("loading") && ((Boolean) evt.getOldValue()))
				this.reloadDroppableChildren();
		} else if (evt.getSource() instanceof DesignModel) {
			if (evt.getSource() == this.appDesignModel) {
				// Rebuilds when this page is showing, on any app "reload", or when the app
				// switches to this page.
				if (this.appDesignModel.getCurrentPage() == canvasPage ||
						evt.getPropertyName().equals("reload") ||
						(evt.getPropertyName().equals("currentPage") && evt.getNewValue() == canvasPage))
					this.reload();
			}
		} else if (evt.getSource() instanceof DragAndDropQuestionIntegratorModel) {
			// itemType property define a item is draggable, droppable or none
			if (evt.getPropertyName().equals("itemType")) {
				DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo typeInfo = (DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo) evt.getNewValue();
				// The item's drag handling is re-registered to match its new draggable, droppable
				// or none type.
				this.adjustComponentMovability(typeInfo.getItemContext());
			} else if (evt.getPropertyName().equals("addDroppableChild")) {
				DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext context = (DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext) evt.getNewValue();
				if (context.getSource() == this.canvasPage) {
					this.addDraggableToDroppable(context);
				}
			} else if (evt.getPropertyName().equals("removeDroppableChild")) {
				DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext context = (DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext) evt.getOldValue();
				if (context.getSource() == this.canvasPage) {
					this.removeDraggableFromDroppable(context);
				}
			} else if (this.appDesignModel.getCurrentPage() == this.canvasPage && evt.getPropertyName().equals("reload")) {
				DragAndDropQuestionIntegratorModel.DragAndDropQuestionReloadContext context = (DragAndDropQuestionIntegratorModel.DragAndDropQuestionReloadContext) evt.getNewValue();
				if (context.getPage() == this.canvasPage || context.getPage() == DesignModel.Page.ALL) {
					this.reload();
				}
			} else if (this.appDesignModel.getCurrentPage() == this.canvasPage &&
					(evt.getPropertyName().equals("addItemContext") || evt.getPropertyName().equals("deleteItemContext"))) {
				this.reload();
			} else if (evt.getPropertyName().equals("reloadPage")) {
				DragAndDropQuestionIntegratorModel.DragAndDropQuestionReloadContext context = (DragAndDropQuestionIntegratorModel.DragAndDropQuestionReloadContext) evt.getNewValue();
				if (context.getPage() == this.canvasPage || context.getPage() == DesignModel.Page.ALL) {
					this.reload();
				}
			}
		}
	}

	protected void reloadDroppableChildren() {
		this.integratorController.reloadDroppableChildrenFor(this.canvasPage);
	}

	/**
	 * Replaces this canvas's model contents with an export of the app design model, so edits made
	 * on the app model show up here.
	 */
	protected void reload() {
		this.initialDesignController.load(this.appDesignModel.buildForExport());
	}

	@Override
	protected void onAddItem(ItemController itemController, ItemView itemView) {
		// Only draggable items in an editable model are registered with the mover, and static
		// items lose their mouse listener so they ignore clicks.
		itemView.activateSelectMode();
		DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext = this.integratorModel.getItemContext(itemController.getItem().getFullId());
		if (this.model.isEditable() && itemContext != null && itemContext.isDraggable())
			mover.registerComponent(itemView);
		itemView.setEnableDragging(this.model.isEditable());
		if (itemContext != null && itemContext.isStatic())
			itemView.removeMouseListener();
	}

	@Override
	protected void onRemoveItem(ItemController itemController, ItemView itemView) {
		mover.deregisterComponent(itemView);
	}

	@Override
	public void dragEvent(MouseEvent e, ArrayList<Component> components, DragResizeEventType type) {
		super.dragEvent(e, components, type);

		ItemView draggableItemView = null;
		if (e.getSource() instanceof ItemView)
			draggableItemView = (ItemView) e.getSource();

		// Drag events not coming from an item view are ignored.
		if (draggableItemView == null) return;

		if (type == DragResizeEventType.DRAGGED) {
			this.checkPaintDroppableForDraggable(draggableItemView);
		} else if (type == DragResizeEventType.RELEASED) {
			ItemView droppableItemView = this.getDroppableItemViewFor(draggableItemView);

			// Looked up by full id, so a duplicate clone that exists only on this canvas yields
			// null.
			Item appDesignItem = this.findAppDesignModelItem(this.toItem(draggableItemView).getFullId());

			// No droppable under the item: an item that exists in the app model slides back to its
			// design bounds and loses its motion listeners. A duplicate with no app counterpart is
			// removed from the mover and animated away to be deleted.
			if (droppableItemView == null) {
				if (appDesignItem != null) {
					this.animateItemViewTo(draggableItemView, appDesignItem.getBounds());

					MouseMotionListener[] listeners = draggableItemView.getMouseMotionListeners();
					if (listeners != null) {
						for (MouseMotionListener listener : listeners)
							draggableItemView.removeMouseMotionListener(listener);
					}
				} else if (this.toItem(draggableItemView).isDuplicate()) {
					mover.deregisterComponent(draggableItemView);

					MouseMotionListener[] listeners = draggableItemView.getMouseMotionListeners();
					if (listeners != null) {
						for (MouseMotionListener listener : listeners)
							draggableItemView.removeMouseMotionListener(listener);
					}

					this.animateAndDeleteDuplicateDraggableItemView(draggableItemView);
				}
			} else {
				// draggable dropped inside droppable
				droppableItemView.setPaintDroppableArea(false);
				this.integratorController.addDroppableChild(new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(this.toItem(droppableItemView).getFullId(), this.toItem(draggableItemView).getFullId(), this.canvasPage));
				this.paintItemViewBorder(draggableItemView, false);
			}
		}
	}

	/**
	 * Finds both views among the canvas components by full id. In MULTIPLE mode the original stays
	 * on the canvas and a clone is placed inside the droppable. Otherwise the view itself moves
	 * in.
	 */
	private void addDraggableToDroppable(DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext context) {

		ItemView draggableItemView = null, droppableItemView = null;
		for (Component c : this.getComponents()) {
			if (c instanceof ItemView) {
				if (this.toItem((ItemView) c).getFullId().equals(context.getDraggableFullId()))
					draggableItemView = (ItemView) c;
				else if (this.toItem((ItemView) c).getFullId().equals(context.getDroppableFullId()))
					droppableItemView = (ItemView) c;
				// The loop stops as soon as both views are found.
				if (draggableItemView != null && droppableItemView != null)
					break;
			}
		}

		if (draggableItemView != null && droppableItemView != null) {
			Item appDesignItem = this.findAppDesignModelItem(this.toItem(draggableItemView).getFullId());
			// Duplicates count as multiple in isMultiple but are excluded here, so a dropped clone
			// takes the else branch and is moved in itself rather than cloned again.
			if (this.isMultiple(draggableItemView) && !draggableItemView.getItem().isDuplicate()) {
				List<String> draggables = this.integratorModel.getDraggablesForDroppableInPage(droppableItemView.getItem().getFullId(), this.canvasPage);
				String draggableFullId = draggableItemView.getItem().getFullId();
				// Adds a clone only if the model lists more entries with this item id than the
				// droppable already holds. Example: model lists 2, droppable holds 2, so return;
				// holds 1, so one clone is added. Repeated events therefore add no extra copies.
				if (draggables.stream().filter(id -> Util.hasSameItemId(id, draggableFullId)).count() <= droppableItemView.getChildDraggables().stream().filter(draggable -> Util.hasSameItemId(draggable.getItem().getFullId(), draggableFullId)).count())
					return;
				// The clone is built from the original's JSON, so it carries the same item data as
				// a separate controller and view.
				ItemController duplicateItemController = ItemFactory.createItemFromJSON(this.toItem(draggableItemView).cloneInstanceJSON());
				ItemView duplicateItemView = ItemViewFactory.createItemView(duplicateItemController);
				duplicateItemView.setDesignController(this.initialDesignController);
				droppableItemView.setEnableDragging(this.model.isEditable());
				droppableItemView.addChildDraggable(duplicateItemView);
				// With the clone placed inside, the original slides back to its design position.
				if (appDesignItem != null)
					this.animateItemViewTo(draggableItemView, appDesignItem.getBounds());
			} else {
				// The view leaves the canvas mover and drops its motion listeners before going
				// into the droppable, so the canvas no longer drags it directly.
				mover.deregisterComponent(draggableItemView);

				MouseMotionListener[] listeners = draggableItemView.getMouseMotionListeners();
				if (listeners != null) {
					for (MouseMotionListener listener : listeners)
						draggableItemView.removeMouseMotionListener(listener);
				}

				droppableItemView.addChildDraggable(draggableItemView);
			}
		} else {
			// Failed lookups are logged only outside exam mode.
			if (!this.integratorModel.isOnExamMode()) {
				System.err.println("Draggable is " + (draggableItemView == null ? "null and Droppable is " : "NOT null and Droppable is ") + (droppableItemView == null ? "null" : "NOT null") + " in " + this.canvasPage + " addDraggableToDroppable");
			}
		}
	}

	/**
	 * Finds the droppable by full id, then picks the child to remove in three passes: by the
	 * context's child index, then by exact full id, then by Util.hasSameItemId.
	 */
	private void removeDraggableFromDroppable(DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext context) {
		ItemView draggableItemView = null, droppableItemView = null;
		for (Component c : this.getComponents()) {
			if (c instanceof ItemView && this.toItem((ItemView) c).getFullId().equals(context.getDroppableFullId())) {
				droppableItemView = (ItemView) c;
				break;
			}
		}

		// A missing droppable gives an empty list, so every search below finds nothing.
		List<Draggable> childDraggables = droppableItemView == null ? Collections.emptyList() : droppableItemView.getChildDraggables();

		// The index is trusted only when it is within range and the child there has the same item
		// id, which picks the right copy among several clones.
		if (context.getChildIndex() >= 0 && childDraggables.size() > context.getChildIndex()) {
			if (Util.hasSameItemId(childDraggables.get(context.getChildIndex()).getItem().getFullId(), context.getDraggableFullId()))
				draggableItemView = (ItemView) childDraggables.get(context.getChildIndex());
		}

		if (draggableItemView == null) {
			for (Draggable iv : childDraggables) {
				if (iv.getItem().getFullId().equals(context.getDraggableFullId())) {
					draggableItemView = (ItemView) iv;
					break;
				}
			}
		}

		// Last fallback: the first child that Util.hasSameItemId matches.
		if (draggableItemView == null) {
			for (Draggable iv : childDraggables) {
				if (Util.hasSameItemId(iv.getItem().getFullId(), context.getDraggableFullId())) {
					draggableItemView = (ItemView) iv;
					break;
				}
			}
		}

		if (draggableItemView != null && droppableItemView != null)
			droppableItemView.removeChildDraggable(draggableItemView);
		else if (!this.integratorModel.isOnExamMode()) {
			System.err.println("Draggable is " + (draggableItemView == null ? "null and Droppable is " : "NOT null and Droppable is ") + (droppableItemView == null ? "null" : "NOT null") + " in " + this.canvasPage + " removeDraggableFromDroppable");
		}
	}

	/**
	 * Sends a duplicate back to its non-duplicate original's bounds, or off the canvas if none
	 * exists, and removes it once the animation ends.
	 */
	private void animateAndDeleteDuplicateDraggableItemView(ItemView draggableItemView) {
		Item appDesignItem = this.findOriginalAppDesignModelItem(this.toItem(draggableItemView).getId());

		Dimension draggableDimension = draggableItemView.getBounds().getSize();
		// The default target sits just outside the top-left corner. Example: an 80x30 view goes to
		// (-80,-30), fully hidden.
		Rectangle destination = new Rectangle(new Point(-draggableDimension.width, -draggableDimension.height), draggableDimension);
		if (appDesignItem != null)
			destination = appDesignItem.getBounds();

		// Removal, relayout and controller cleanup run in the end callback, so the view stays
		// visible for the whole animation.
		this.animateItemViewTo(draggableItemView, destination, new DefaultEndedTimelineCallback(() -> {
			remove(draggableItemView);
			DragAndDropQuestionInitialCanvas.this.revalidate();
			DragAndDropQuestionInitialCanvas.this.repaint();
			draggableItemView.getController().clearAll();// cleanup all model and view relationships
		}));
	}

	private void animateItemViewTo(ItemView itemView, Rectangle to) {
		this.animateItemViewTo(itemView, to, null);
	}

	private void animateItemViewTo(ItemView itemView, Rectangle to, TimelineCallback callback) {
		Rectangle from = itemView.getBounds();
		this.animateItemView(itemView, from, to, callback);
	}

	/**
	 * A Trident timeline interpolates the view's "bounds" property over 250 ms. The callback is
	 * attached before play() so it sees the end event.
	 */
	private void animateItemView(ItemView itemView, Rectangle from, Rectangle to, TimelineCallback callback) {
		Timeline timeline = new Timeline(itemView);
		timeline.addPropertyToInterpolate("bounds", from, to);
		timeline.setDuration(250l);
		if (callback != null)
			timeline.addCallback(callback);
		timeline.play();
	}

	/**
	 * Clears the highlight on every droppable before setting it on the chosen one, so at most one
	 * droppable is highlighted.
	 */
	private void checkPaintDroppableForDraggable(ItemView draggableItemView) {
		ItemView droppableItemView = this.getDroppableItemViewFor(draggableItemView);
		for (ItemView itemView : this.itemViews) {
			if (this.isDroppable(itemView))
				itemView.setPaintDroppableArea(false);
		}
		if (droppableItemView != null)
			droppableItemView.setPaintDroppableArea(true);
	}

	@Override
	public void cancelDrag(MouseEvent e, Rectangle startingBounds) {

	}

	/**
	 * Called while a draggable belonging to a droppable is dragged. If the view is already back on
	 * this canvas it follows the mouse; otherwise it is pulled out once the pointer leaves the
	 * padded droppable.
	 */
	@Override
	public void processDragEventFromItemView(ItemView droppable, Object draggableSource, Point referencePoint, MouseEvent originalEvent, MouseEvent transformedEvent) {
		ItemView draggableItemView = (ItemView) draggableSource;
		if (draggableItemView.getParent() == this) {
			Point destinationPoint = this.getMousePosition();
			if (destinationPoint != null) {
				// Subtracting the reference point keeps the grab offset, so the view does not jump
				// to put its corner under the pointer.
				destinationPoint.translate(-referencePoint.x, -referencePoint.y);
				Rectangle destinationBounds = new Rectangle(destinationPoint, draggableItemView.getBounds().getSize());
				draggableItemView.setBounds(destinationBounds);
			}
			this.checkPaintDroppableForDraggable(draggableItemView);
		} else {
			// Grows the droppable by 20 px on each side. Example: (100,100,200x50) becomes
			// (80,80,240x90), and the child is pulled out only when the pointer leaves that area.
			Rectangle paddedDroppableBounds = droppable.getBounds();
			paddedDroppableBounds.translate(-20, -20);
			paddedDroppableBounds.setSize(paddedDroppableBounds.width + 40, paddedDroppableBounds.height + 40);

			if (!paddedDroppableBounds.contains(transformedEvent.getPoint())) {
				Point destinationPoint = transformedEvent.getPoint();
				destinationPoint.translate(-referencePoint.x, -referencePoint.y);

				draggableItemView.setOverrideBounds(null);
				// Passes the view's index among the droppable's children, so
				// removeDraggableFromDroppable can pick this exact copy.
				this.integratorController.removeDroppableChild(new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(droppable.getItem().getFullId(), draggableItemView.getItem().getFullId(), this.canvasPage, droppable.getChildDraggables().indexOf(draggableItemView)));

				// Only an item with a non-duplicate original comes back to the canvas: it takes
				// the original's size at the pointer position, its layer is the item level, and it
				// rejoins the mover.
				Item appDesignItem = this.findOriginalAppDesignModelItem(this.toItem(draggableItemView).getId());
				if (appDesignItem != null) {
					((ItemController) this.toItem(draggableItemView).getController()).setBounds(new Rectangle(destinationPoint, appDesignItem.getBounds().getSize()));
					draggableItemView.updateView();
					this.add(draggableItemView, Integer.valueOf(appDesignItem.getLevel()));
					mover.registerComponent(draggableItemView);
				}
				droppable.setPaintDroppableArea(false);
			}
		}
	}

	/**
	 * Iterates over a copy of the app model's item list and matches the exact full id.
	 */
	private Item findAppDesignModelItem(String fullId) {
		for (ItemController ic : new ArrayList<>(this.appDesignModel.getItems())) {
			if (ic.getItem().getFullId().equals(fullId))
				return ic.getItem();
		}
		return null;
	}

	/**
	 * Matches by id and skips duplicates, so clones resolve to their original.
	 */
	private Item findOriginalAppDesignModelItem(String id) {
		for (ItemController ic : new ArrayList<>(this.appDesignModel.getItems())) {
			if (!ic.getItem().isDuplicate() && ic.getItem().getId().equals(id))
				return ic.getItem();
		}
		return null;
	}

	/**
	 * Intersection area divided by how many levels the candidate sits below the dragged item.
	 * getDroppableItemViewFor only passes lower-level candidates, so the divisor is at least 1.
	 * Example: area 1000 at difference 1 scores 1000 and beats area 1500 at difference 3, which
	 * scores 500.
	 */
	private int getWeight(AbstractMap.SimpleEntry<ItemView, Rectangle> context, ItemView reference) {
		int levelDiff = this.toItem(reference).getLevel() - this.toItem(context.getKey()).getLevel();
		return (int) (this.getArea(context.getValue()) * 1.0 / levelDiff);
	}

	private int getArea(Rectangle rect) {
		return rect.width * rect.height;
	}

	protected boolean isDroppable(ItemView itemView) {
		return this.isDroppable(this.findItemContext(itemView));
	}

	protected boolean isDroppable(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext) {
		return this.isItemType(itemContext, ItemType.DROPPABLE);
	}

	protected boolean isDraggable(ItemView itemView) {
		return this.isDraggable(this.findItemContext(itemView));
	}

	protected boolean isDraggableClone(ItemView itemView) {
		return itemView.getItem().isDuplicate() && this.isDraggable(this.findItemContextFromClone(itemView));
	}

	protected boolean isDraggable(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext) {
		return this.isItemType(itemContext, ItemType.DRAGGABLE);
	}

	private DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext findItemContext(ItemView itemView) {
		return this.integratorModel.getItemContext(this.toItem(itemView).getFullId());
	}

	private DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext findItemContextFromClone(ItemView itemView) {
		return this.integratorModel.getItemContextFromClone(this.toItem(itemView).getFullId());
	}

	/**
	 * A null context counts as neither type.
	 */
	private boolean isItemType(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext, ItemType itemType) {
		return itemContext != null && itemContext.getItemType() == itemType;
	}

	/**
	 * Duplicates are always treated as multiple; otherwise the item context's mode decides.
	 */
	private boolean isMultiple(ItemView itemView) {
		if (itemView.getItem().isDuplicate()) {
			return true;
		}
		DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext = this.integratorModel.getItemContext(this.toItem(itemView).getFullId());
		return itemContext.getDragDropMode() == DragDropMode.MULTIPLE;
	}

	/**
	 * True for non-droppables and for SINGLE-mode droppables that already hold a child, so a full
	 * droppable accepts no more drops.
	 */
	private boolean isNotDroppableOrHasReachedDroppableMaximum(ItemView itemView) {
		DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext = this.integratorModel.getItemContext(this.toItem(itemView).getFullId());
		boolean isDroppable = this.isDroppable(itemContext);
		return !(isDroppable) || (itemContext.getDragDropMode() == DragDropMode.SINGLE && !itemView.getChildDraggables().isEmpty());
	}

	private ItemView getDroppableItemViewFor(ItemView itemView) {
		// The comparator is reversed, so the queue's head is the candidate with the highest
		// getWeight.
		Queue<AbstractMap.SimpleEntry<ItemView, Rectangle>> intersectedItemViews = new PriorityQueue<AbstractMap.SimpleEntry<ItemView, Rectangle>>(Comparator.<AbstractMap.SimpleEntry<ItemView, Rectangle>>comparingInt(entry -> this.getWeight(entry, itemView)).reversed());
		for (ItemView iv : this.itemViews) {
			// Skips the item itself, ineligible droppables, and anything at or above the dragged
			// item's level.
			if (iv == itemView || this.isNotDroppableOrHasReachedDroppableMaximum(iv) || this.toItem(iv).getLevel() >= this.toItem(itemView).getLevel())
				continue;

			if (iv.getBounds().intersects(itemView.getBounds())) {
				//width/height > 5px to be qualified intersect
				java.awt.Rectangle intersect = iv.getBounds().intersection(itemView.getBounds());
				// Either dimension above 5 px is enough. Example: a 3x40 overlap qualifies, while
				// 4x4 does not.
				if (intersect.width > 5 || intersect.height > 5)
					intersectedItemViews.add(new AbstractMap.SimpleEntry<>(iv, intersect));
			}
		}

		// Returns null when nothing qualifies, and callers treat that as a drop outside any
		// droppable.
		if (intersectedItemViews.isEmpty()) return null;
		return intersectedItemViews.remove().getKey();
	}

	/**
	 * Matches by full id rather than by controller identity.
	 */
	@Override
	protected ItemView findItemView(ItemController itemController) {
		for (ItemView itemView : this.itemViews) {
			if (itemView.getController().getItem().getFullId().equals(itemController.getItem().getFullId()))
				return itemView;
		}
		return null;
	}

	/**
	 * Deregisters before registering again, so a repeated type event does not register twice.
	 * Draggables are re-registered only when the model is editable.
	 */
	private void adjustComponentMovability(DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext itemContext) {
		ItemView itemView = this.findItemView(itemContext.getItemController());
		if (itemView == null) return;
		if (itemContext != null && itemContext.getItemType() == ItemType.DRAGGABLE) {
			mover.deregisterComponent(itemView);
			if (this.model.isEditable())
				mover.registerComponent(itemView);
		} else {
			mover.deregisterComponent(itemView);
		}
	}

	@Override
	protected void setEnableItemViews(boolean enabled) {
		for (ItemView itemView : this.itemViews) {
			if (enabled && (this.isDraggable(itemView) || this.isDraggableClone(itemView)))
				mover.registerComponent(itemView);
			else
				mover.deregisterComponent(itemView);

			itemView.setEnableDragging(enabled);
		}
	}
}
