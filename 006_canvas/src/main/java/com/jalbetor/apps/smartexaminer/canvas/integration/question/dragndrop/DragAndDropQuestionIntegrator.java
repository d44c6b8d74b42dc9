/*
 * Provides the drag-and-drop settings panel for a question design, built from an integrator model
 * and controller created in the constructor. The interface init(...) must run before loadAll, the
 * design events or the title buttons, because those use the design controller and design model
 * that init stores. Events from the design model drive tool-dependent enabling and selection
 * highlighting. Events from the integrator model add, remove, refresh or rebuild the entry views,
 * which are stacked in a vertical panel sorted by item level. The three title buttons reset the
 * solution page, raise draggables above droppable and static items, or enlarge droppables to fit
 * the biggest draggable.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.integration.Integrator;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorActions;
import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorValidationError;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContext;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionReloadContext;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.EnhancedDisabledCommandButton;
import com.jalbetor.apps.smartexaminer.canvas.ui.AbstractCanvas;
import com.jalbetor.apps.smartexaminer.canvas.views.AbstractView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.pushingpixels.flamingo.api.common.CommandButtonDisplayState;
import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.RichTooltip;
import org.pushingpixels.flamingo.api.common.icon.ImageWrapperResizableIcon;

public class DragAndDropQuestionIntegrator implements Integrator, AbstractView, ActionListener {

    /**
     * Resolved against the Util class, so the image path is relative to that class's package.
     */
    private static final URL adjustDroppablesIconUrl = Util.class.getResource("files/images/adjust_droppables16.png");

    /**
     * This controller and the integrator model are paired in the constructor; requests made
     * through the controller reach the model, and the model's events come back to
     * modelPropertyChange.
     */
    protected final DragAndDropQuestionIntegratorController integratorController;
    private final DragAndDropQuestionIntegratorModel integratorModel;

    /**
     * A second design controller, distinct from the app's, with its own fresh DesignModel created
     * in init; all three canvases receive it alongside the app's controller.
     */
    protected DesignController initialDesignController;
    private IntegratorActions integratorActions;
    private DesignModel designModel;
    protected DesignController designController;

    private JPanel itemsPanel;
    private JCommandButton resetSolutionButton;
    private JCommandButton adjustDroppablesButton;
    private JCommandButton bringDraggablesToFrontButton;

    private DragAndDropQuestionInitialCanvas initialCanvas;
    private DragAndDropQuestionSolutionCanvas solutionCanvas;
    private DragAndDropQuestionPreviewCanvas previewCanvas;
    /**
     * Mirrors the children of itemsPanel; reloadItems keeps it sorted by descending item level.
     */
    private final List<DragAndDropQuestionItemEntryView> itemEntryViews;

    private final boolean isOnExamMode;
    private final Runnable onEditListener;

    /**
     * Names of Item property changes that still force a full rebuild of the entry views when a
     * RELOAD event arrives.
     */
    private static final List<String> ITEM_ENTRY_VIEWS_RELOAD_ITEM_PROPS =
            Arrays.asList("level", "layerName", "isVisible");

    /**
     * Same as passing a null payload, non-exam mode and no edit listener.
     */
    public DragAndDropQuestionIntegrator() {
        this(null, false, null);
    }

    /**
     * Registering this object as a view is what routes integrator model events to
     * modelPropertyChange. The panel and buttons are built here, before any design controller
     * exists.
     */
    public DragAndDropQuestionIntegrator(JSONObject payload, boolean isOnExamMode, Runnable onEditListener) {
        this.isOnExamMode = isOnExamMode;
        this.onEditListener = onEditListener;
        itemEntryViews = new ArrayList<>();
        integratorController = new DragAndDropQuestionIntegratorController();
        integratorModel = new DragAndDropQuestionIntegratorModel(payload, isOnExamMode);
        integratorController.addModel(integratorModel);
        integratorController.addView(this);
        init();
    }

    /**
     * BoxLayout on PAGE_AXIS stacks entry views top to bottom. The adjust and bring-to-front
     * buttons start disabled until updateButtonState finds the items they need; the reset button
     * starts enabled.
     */
    private void init() {
        itemsPanel = new JPanel();
        itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.PAGE_AXIS));

        // Title
        resetSolutionButton = createCommandButton(Util.rotateIconUrl, "Reset Solution",
                "Reset solution back to the Intial Exam View state.");
        adjustDroppablesButton = createCommandButton(adjustDroppablesIconUrl, "Adjust all droppables to fit",
                "Adjust all droppable items to fit the dimension of the biggest draggable.");
        adjustDroppablesButton.setEnabled(false);
        bringDraggablesToFrontButton = createCommandButton(Util.bringToFrontIconUrl, "Bring all draggables to front",
                "Bring all draggables to the front of all droppable and static items.");
        bringDraggablesToFrontButton.setEnabled(false);

        // One listener serves all three buttons; actionPerformed tells them apart by the event
        // source.
        resetSolutionButton.addActionListener(this);
        adjustDroppablesButton.addActionListener(this);
        bringDraggablesToFrontButton.addActionListener(this);
    }

    /**
     * Wraps a 16x16 icon in a 20x20 button that fits the icon, with a rich tooltip made from the
     * title and description.
     */
    private JCommandButton createCommandButton(URL iconUrl, String infoTitle, String infoDescription) {
        JCommandButton button = new EnhancedDisabledCommandButton(
                ImageWrapperResizableIcon.getIcon(iconUrl, new Dimension(16, 16)));
        button.setPreferredSize(new Dimension(20, 20));
        button.setDisplayState(CommandButtonDisplayState.FIT_TO_ICON);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setActionRichTooltip(new RichTooltip(infoTitle, infoDescription));
        return button;
    }

    /**
     * Keeps the app's controller, model and actions, and registers as a view of the app's design
     * controller so activeTool and selectedItem changes arrive here. Builds the second controller
     * and model that the three canvases share, then returns null.
     */
    @Override
    public JSONObject init(DesignController designController, DesignModel designModel,
            DesignChangeListener changeListener, IntegratorActions integratorActions) {

        this.designController = designController;
        this.designModel = designModel;
        this.integratorActions = integratorActions;
        designController.addView(this);

        this.initialDesignController = new DesignController();
        DesignModel previewDesignModel = new DesignModel();
        initialDesignController.addModel(previewDesignModel);

        integratorModel.setAppDesignController(designController);
        integratorModel.setDesignChangeListener(changeListener);
        initialCanvas = new DragAndDropQuestionInitialCanvas(designController, initialDesignController,
                integratorController);
        solutionCanvas = new DragAndDropQuestionSolutionCanvas(designController, initialDesignController,
                integratorController);
        previewCanvas = new DragAndDropQuestionPreviewCanvas(designController, initialDesignController,
                integratorController);

        return null;
    }

    /**
     * Loads the design and the integrator payloads. In exam mode the integrator model is
     * paused while the design is loaded.
     */
    public void loadAll(JSONObject designPayload, JSONObject integratorPayload) {
        // The pause applies only in exam mode, but resume runs in both modes. Resuming before load
        // means the integrator payload is applied to an active model after the design items exist.
        if (isOnExamMode) {
            integratorModel.pause();
        }
        designController.fastLoad(designPayload);
        integratorModel.resume();
        integratorController.load(integratorPayload);
    }

    protected JSONObject toJSON() {
        return integratorModel.toJSON();
    }

    /**
     * Routes through the controller, as the reset button does for the SOLUTION page.
     */
    protected void resetPage(DesignModel.Page page) {
        integratorController.resetPage(page);
    }

    @Override
    public String getIntegratorName() {
        return "Drag and Drop Settings";
    }

    public IntegratorActions getIntegratorActions() {
        return integratorActions;
    }

    @Override
    public boolean hasPanel() {
        return true;
    }

    @Override
    public Container getPanel() {
        return itemsPanel;
    }

    @Override
    public boolean onClose(Window parent) {
        return true;
    }

    /**
     * Checks run in order, so a question with no droppables reports the missing-item error rather
     * than the level error. Example: droppable at level 3, static at 5, draggable at 5 gives max
     * level 5, and 5 <= 5 flags the draggable as invalid.
     */
    @Override
    public IntegratorValidationError validate() {
        if (getDraggableCount() == 0 || getDroppableCount() == 0) {
            return new IntegratorValidationError("Missing Draggable/Droppable",
                    "You must have at least 1 droppable item and 1 draggable item");
        }
        if (getDraggablesItemContextBelowOrAtLevel(getMaxDroppableAndStaticLevel()).size() > 0) {
            return new IntegratorValidationError("Invalid Draggable Level",
                    "All draggables should be above all droppable and static items");
        }
        return null;
    }

    /**
     * The listener is optional; with none, editing has no effect here.
     */
    @Override
    public void onEdit() {
        if (onEditListener != null) {
            onEditListener.run();
        }
    }

    @Override
    public void onSave() {
        // Do Nothing
    }

    @Override
    public void onExpand() {
        // Do Nothing
    }

    @Override
    public void onCollapse() {
        // Do Nothing
    }

    /**
     * Dispatches on the event source. Design model events handle tool and selection changes. Every
     * integrator model event ends by scheduling an overlay refresh, unless the RELOAD branch
     * returns early.
     */
    @Override
    public void modelPropertyChange(PropertyChangeEvent evt) {
        if (evt.getSource() == designModel) {
            if (evt.getPropertyName().equals("activeTool")) {
                updateButtonState();

                // Disable all item entry views when user is on draw tool
                for (DragAndDropQuestionItemEntryView itemEntryView : itemEntryViews) {
                    // Entry views stay disabled while the draw tool is active and come back when
                    // another tool is chosen.
                    itemEntryView.setEnabled(!designModel.isOnDrawTool());
                }
                itemsPanel.repaint();
            } else if (evt.getPropertyName().equals("selectedItem")) {
                reloadSelectedItemEntryState();
            }
        } else if (evt.getSource() == integratorModel) {
            if (evt.getPropertyName()
                    .equals(DragAndDropQuestionIntegratorController.ADD_ITEM_CONTEXT)) {
                // An add event carries the new context as its new value; a delete event carries
                // the removed context as its old value.
                addItemEntryView((DragAndDropQuestionItemContext) evt.getNewValue());
                updateButtonState();
            } else if (evt.getPropertyName()
                    .equals(DragAndDropQuestionIntegratorController.DELETE_ITEM_CONTEXT)) {
                removeItemEntryView((DragAndDropQuestionItemContext) evt.getOldValue());
                updateButtonState();
            } else if (evt.getPropertyName()
                    .equals(DragAndDropQuestionIntegratorController.ITEM_TYPE)) {
                DragAndDropQuestionItemContextTypeInfo typeInfo = (DragAndDropQuestionItemContextTypeInfo) evt
                        .getNewValue();
                // Can be null when no entry view matches the item, so the refresh is guarded.
                DragAndDropQuestionItemEntryView itemEntryView = findItemEntryView(
                        typeInfo.getItemContext().getItemController());
                if (itemEntryView != null) {
                    itemEntryView.updateView();
                }
                updateButtonState();
            } else if (evt.getPropertyName()
                    .equals(DragAndDropQuestionIntegratorController.DRAG_DROP_MODE)) {
                DragAndDropQuestionItemContextModeInfo modeInfo = (DragAndDropQuestionItemContextModeInfo) evt
                        .getNewValue();
                DragAndDropQuestionItemEntryView itemEntryView = findItemEntryView(
                        modeInfo.getItemContext().getItemController());
                if (itemEntryView != null) {
                    itemEntryView.updateView();
                }
            } else if (evt.getPropertyName()
                    .equals(DragAndDropQuestionIntegratorController.RELOAD)) {
                DragAndDropQuestionReloadContext reloadContext = (DragAndDropQuestionReloadContext) evt.getNewValue();
                PropertyChangeEvent sourceEvent = reloadContext.getPropertyChangeEvent();
                // A reload caused by an Item property outside the listed three is ignored; a
                // reload with no source event, or one from a non-Item source, always rebuilds.
                // Returning here also skips the overlay refresh below.
                if (sourceEvent != null && sourceEvent.getSource() instanceof Item
                        && !ITEM_ENTRY_VIEWS_RELOAD_ITEM_PROPS.contains(sourceEvent.getPropertyName())) {
                    // Item changes other than level, layerName or isVisible don't affect the entry views
                    return;
                }
                // Deferred to the Swing event thread so the rebuild runs after the current event
                // has been fully handled.
                SwingUtilities.invokeLater(this::reloadAllItemEntries);
            }
            // Also deferred, so it runs after any rebuild queued above and covers the new views.
            SwingUtilities.invokeLater(this::updateItemOverlays);
        }
    }

    /**
     * Appends and then rebuilds the whole panel, so the new view lands in its level-sorted slot
     * and gets its selection state.
     */
    private void addItemEntryView(DragAndDropQuestionItemContext itemContext) {
        DragAndDropQuestionItemEntryView itemEntryView = new DragAndDropQuestionItemEntryView(itemContext,
                integratorController);
        itemEntryViews.add(itemEntryView);
        reloadItems();
    }

    /**
     * Removing a single view leaves the rest in sorted order, so no re-sort is needed, only a
     * relayout.
     */
    private void removeItemEntryView(DragAndDropQuestionItemContext itemContext) {
        DragAndDropQuestionItemEntryView itemEntryView = findItemEntryView(itemContext.getItemController());
        if (itemEntryView != null) {
            itemEntryViews.remove(itemEntryView);
            itemsPanel.remove(itemEntryView);
            itemsPanel.revalidate();
            itemsPanel.repaint();
        }
    }

    /**
     * Matches by asking the controller whether it owns the view's item and returns the first hit.
     * Returns null for a null controller or when nothing matches.
     */
    private DragAndDropQuestionItemEntryView findItemEntryView(ItemController itemController) {
        if (itemController == null) {
            return null;
        }
        DragAndDropQuestionItemEntryView targetItemEntryView = null;
        for (DragAndDropQuestionItemEntryView itemEntryView : itemEntryViews) {
            if (itemController.hasModel(itemEntryView.getItem())) {
                targetItemEntryView = itemEntryView;
                break;
            }
        }
        return targetItemEntryView;
    }

    /**
     * Discards all views and builds new ones from the model's current contexts. reloadItems then
     * clears the old components from the panel.
     */
    private void reloadAllItemEntries() {
        itemEntryViews.clear();
        for (DragAndDropQuestionItemContext itemContext : integratorModel.getAllItemContexts()) {
            DragAndDropQuestionItemEntryView itemEntryView = new DragAndDropQuestionItemEntryView(itemContext,
                    integratorController);
            itemEntryViews.add(itemEntryView);
        }
        reloadItems();
        updateButtonState();
    }

    /**
     * Highest level goes first. For example, levels 1, 4, 2 are shown as 4, 2, 1. The trailing
     * glue takes up spare height so the entries stay packed at the top. Selection state is
     * reapplied because the views may be new.
     */
    private void reloadItems() {
        itemsPanel.removeAll();
        // Sort them by level, in case there's any change of z-index
        itemEntryViews.sort(Comparator.comparingInt(DragAndDropQuestionItemEntryView::getItemLevel).reversed());
        for (DragAndDropQuestionItemEntryView itemEntryView : itemEntryViews) {
            itemsPanel.add(itemEntryView);
        }
        itemsPanel.add(Box.createVerticalGlue());
        itemsPanel.revalidate();
        itemsPanel.repaint();
        reloadSelectedItemEntryState();
    }

    private void updateItemOverlays() {
        for (DragAndDropQuestionItemEntryView itemEntryView : itemEntryViews) {
            itemEntryView.updateOverlay();
        }
    }

    /**
     * A view is active exactly when its item controller is among the design model's selected
     * items.
     */
    private void reloadSelectedItemEntryState() {
        for (DragAndDropQuestionItemEntryView itemEntryView : itemEntryViews) {
            itemEntryView.setActiveStatus(designModel.getSelectedItems().contains(itemEntryView.getItemController()));
        }
    }

    /**
     * All three buttons require the draw tool to be off. Reset and adjust need at least one
     * droppable and one draggable; bring-to-front also accepts static items instead of droppables.
     * Example: 0 droppables, 2 statics and 1 draggable enable only bring-to-front.
     */
    private void updateButtonState() {
        long droppableCount = getDroppableCount();
        long draggableCount = getDraggableCount();
        long staticCount = getStaticCount();
        boolean hasDroppableAndDraggable = droppableCount > 0 && draggableCount > 0;
        boolean hasStaticAndDraggable = staticCount > 0 && draggableCount > 0;
        resetSolutionButton.setEnabled(!designModel.isOnDrawTool() && hasDroppableAndDraggable);
        adjustDroppablesButton.setEnabled(!designModel.isOnDrawTool() && hasDroppableAndDraggable);
        bringDraggablesToFrontButton
                .setEnabled(!designModel.isOnDrawTool() && (hasDroppableAndDraggable || hasStaticAndDraggable));
    }

    @Override
    public Collection<Component> getTitleComponents() {
        // Title components in display order: reset, adjust, bring to front.
        return Arrays.asList(resetSolutionButton, adjustDroppablesButton, bringDraggablesToFrontButton);
    }

    @Override
    public AbstractCanvas getInitialCanvas() {
        return initialCanvas;
    }

    @Override
    public AbstractCanvas getPreviewCanvas() {
        return previewCanvas;
    }

    @Override
    public AbstractCanvas getSolutionCanvas() {
        return solutionCanvas;
    }

    @Override
    public boolean supportsOnlyDesignCanvas() {
        return false;
    }

    @Override
    public boolean isOnExamMode() {
        return isOnExamMode;
    }

    /**
     * Each count rescans every item context, so counts always reflect the model's current state.
     */
    private long getDroppableCount() {
        return integratorModel.getAllItemContexts().stream().filter(DragAndDropQuestionItemContext::isDroppable)
                .count();
    }

    private long getDraggableCount() {
        return integratorModel.getAllItemContexts().stream().filter(DragAndDropQuestionItemContext::isDraggable)
                .count();
    }

    private long getStaticCount() {
        return integratorModel.getAllItemContexts().stream().filter(DragAndDropQuestionItemContext::isStatic).count();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        long droppableCount = getDroppableCount();
        long draggableCount = getDraggableCount();
        if (ev.getSource() == resetSolutionButton) {
            integratorController.resetPage(DesignModel.Page.SOLUTION);
        } else if (ev.getSource() == bringDraggablesToFrontButton) {
            long staticCount = getStaticCount();
            // Repeats the button's enable rule, so a click with nothing to act on does nothing.
            if ((droppableCount == 0 && staticCount == 0) || draggableCount == 0) {
                return;
            }
            // Every draggable at or below the top droppable or static level moves to one level
            // above it. Example: droppable 3, static 5, draggables at 2 and 7 moves only the
            // level-2 draggable, to 6.
            int maxLevel = getMaxDroppableAndStaticLevel();
            getDraggablesItemContextBelowOrAtLevel(maxLevel).forEach(
                    itemContext -> itemContext.getItemController().setLevel(maxLevel + 1));
        } else if (ev.getSource() == adjustDroppablesButton) {
            if (droppableCount == 0 || draggableCount == 0) {
                return;
            }

            // Margin in pixels added to the largest draggable size before it is used as the
            // target.
            final int BOUNDS_OFFSET = 20;
            // Width and height maxima are taken independently and may come from different
            // draggables. Example: draggables of 100x40 and 60x80 give a target of 120x100.
            int biggestWidth = integratorModel.getAllItemContexts().stream()
                    .filter(DragAndDropQuestionItemContext::isDraggable)
                    .mapToInt(
                            itemContext -> itemContext.getItemController().getItem().getBounds().width)
                    .max().orElse(0) + BOUNDS_OFFSET;
            int biggestHeight = integratorModel.getAllItemContexts().stream()
                    .filter(DragAndDropQuestionItemContext::isDraggable)
                    .mapToInt(
                            itemContext -> itemContext.getItemController().getItem().getBounds().height)
                    .max().orElse(0) + BOUNDS_OFFSET;
            // Groups are skipped. Only droppables whose inner size is smaller than the target in
            // at least one dimension go on to be resized.
            integratorModel.getAllItemContexts().stream()
                    .filter(DragAndDropQuestionItemContext::isDroppable)
                    .filter(itemContext -> !(itemContext.getItemController() // Filter out all
                                                                            // groups.
                            .getItem() instanceof Group))
                    .filter(itemContext -> {
                        Item item = itemContext.getItemController().getItem();
                        Dimension size = item.getBounds().getSize();
                        // The border is counted on both sides, and not at all when the border type
                        // is NONE.
                        int trueBorderWidth = 2 * (item.getBorderType() == BorderType.NONE ? 0
                                : item.getBorderWidth());
                        return size.width - trueBorderWidth < biggestWidth
                                || size.height - trueBorderWidth < biggestHeight;
                    }).forEach(itemContext -> {
                        Item item = itemContext.getItemController().getItem();
                        Dimension size = item.getBounds().getSize();
                        int newWidth = size.width;
                        int newHeight = size.height;
                        int trueBorderWidth = 2 * (item.getBorderType() == BorderType.NONE ? 0
                                : item.getBorderWidth());
                        // Each dimension is grown only when short and is never shrunk. Example: a
                        // 110x150 droppable with border width 2 has an inner size of 106x146.
                        // Against a target of 120x100, the width becomes 124 and the height stays
                        // 150.
                        if (size.width - trueBorderWidth < biggestWidth) {
                            newWidth = biggestWidth + trueBorderWidth;
                        }
                        if (size.height - trueBorderWidth < biggestHeight) {
                            newHeight = biggestHeight + trueBorderWidth;
                        }
                        // Keeps the item's location and applies the new size through its
                        // controller.
                        itemContext.getItemController().setBounds(
                                new Rectangle(item.getBounds().getLocation(), new Dimension(newWidth, newHeight)));
                    });
        }

    }

    /**
     * Returns draggables whose level is less than or equal to maxLevel. Both validate and the
     * bring-to-front action use this list.
     */
    private List<DragAndDropQuestionItemContext> getDraggablesItemContextBelowOrAtLevel(int maxLevel) {
        return integratorModel.getAllItemContexts().stream()
                .filter(DragAndDropQuestionItemContext::isDraggable)
                .filter(itemContext -> itemContext.getItemController().getItem().getLevel() <= maxLevel)
                .collect(Collectors.toList());
    }

    /**
     * Returns the highest level among droppable and static items, or 0 when there are none.
     */
    private int getMaxDroppableAndStaticLevel() {
        return integratorModel.getAllItemContexts().stream()
                .filter(DragAndDropQuestionItemContext::isDroppableOrStatic)
                .mapToInt(itemContext -> itemContext.getItemController().getItem().getLevel())
                .max()
                .orElse(0);
    }
}
