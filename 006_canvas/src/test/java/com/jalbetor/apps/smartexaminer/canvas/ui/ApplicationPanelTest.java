/*
 * Before each test, builds an ApplicationPanel around a test integrator in a visible frame, then
 * drives it as a user would. The tests click menu entries and buttons found by walking the
 * component tree, read private fields by reflection, and send synthetic mouse, key and focus
 * events. Every test body runs on the event thread through edt, and flush lets the panel's queued
 * work finish before a lookup depends on it. Modal dialogs are answered by Swing timers that fire
 * inside the dialog's own event loop. Saved results are checked through the payload that
 * TestIntegrator keeps on Save.
 */
package com.jalbetor.apps.smartexaminer.canvas.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.integration.SmartCanvasGraphicsIntegrator;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegrator;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorController;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionValidator;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionItemEntryView;
import com.jalbetor.apps.smartexaminer.canvas.items.BorderType;
import com.jalbetor.apps.smartexaminer.canvas.items.SelectedItemControllerContext;
import com.jalbetor.apps.smartexaminer.canvas.toolkit.ui.CustomCheckBox;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Group;
import com.jalbetor.apps.smartexaminer.canvas.models.items.TextItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.ImageItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.StarShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.AdditionalShapePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.ArrangementPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.ImagePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.StarShapeItemPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.CustomShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.models.items.shapes.RegularPolygonShapeItem;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.BorderPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.LayerNamePropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.OpacityPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.PositionPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.ui.props.TextPropertiesPanel;
import com.jalbetor.apps.smartexaminer.canvas.views.items.ItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.LayerItem;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.CustomShapeItemView;
import com.jalbetor.apps.smartexaminer.canvas.views.items.shapes.LineShapeItemView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;

/**
 * The canvas jobs, driven through the panel's own menus, buttons and mouse listeners. Needs a
 * display (xvfb-run).
 */
class ApplicationPanelTest {

    /** On Save keeps the payload an embedding program would take: the integrator state and the exported design. */
    static class TestIntegrator extends DragAndDropQuestionIntegrator {
        /**
         * Stays null until the first Save, and each later save replaces it.
         */
        JSONObject savedPayload;

        /**
         * These two methods expose the integrator's inherited controllers to the tests.
         */
        DesignController design() {
            return designController;
        }

        DragAndDropQuestionIntegratorController integration() {
            return integratorController;
        }

        @Override
        public void onSave() {
            // Holds the integrator's own JSON with the exported design added under "design". The
            // tests read keys such as droppableChildrenInitialMap and itemContextMap from it.
            savedPayload = toJSON().put("design", getIntegratorActions().getExportPayload());
        }
    }

    private TestIntegrator integrator;
    private ApplicationPanel panel;
    private DesignModel model;

    private JFrame frame;

    @BeforeEach
    void setUp() throws Exception {
        // Built on the event thread, because Swing components are created and shown there.
        edt(() -> {
            integrator = new TestIntegrator();
            panel = new ApplicationPanel(integrator);
            // The model is read from the first DesignCanvas in the panel, so the tests check the
            // same DesignModel the canvas draws.
            model = find(panel, DesignCanvas.class, c -> true).model;
            frame = new JFrame();
            frame.add(panel);
            frame.setSize(1400, 900);
            frame.setVisible(true);
        });
    }

    @AfterEach
    void tearDown() throws Exception {
        // Disposes the frame built by setUp, so each test starts with a fresh one.
        edt(() -> frame.dispose());
    }

    interface Body {
        void run() throws Exception;
    }

    /** Runs the body on the event thread, as the program runs its jobs. */
    static void edt(Body body) throws Exception {
        // A one-element array is used because the lambda can capture only effectively final
        // variables, yet it must hand the failure out.
        Throwable[] failure = new Throwable[1];
        // invokeAndWait blocks the test thread until the body has run. Catching every Throwable
        // inside keeps it from being wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                body.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        // Errors, which include JUnit's assertion failures, are rethrown as they are, so the test
        // reports the original failure. Anything else is rethrown as an Exception.
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw (Exception) failure[0];
    }

    /** Lets the tasks that the event thread has queued so far run. */
    static void flush() {
        // On the event thread, enter keeps pumping events until exit is called. The exit posted by
        // invokeLater sits behind every task queued so far, so enter returns only after those
        // tasks have run.
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        SwingUtilities.invokeLater(loop::exit);
        loop.enter();
    }

    static <T> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
        // Searches depth-first in child order, so find returns the first match in that order. The
        // root itself is never tested.
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(findAll((Container) c, type, test));
        }
        return found;
    }

    static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = findAll(root, type, test);
        // Returns null when nothing matches, so the caller fails with a NullPointerException on
        // its next use.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so a field declared in a
        // superclass throws NoSuchFieldException. The cast to T is unchecked.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Clicks every entry of the Add menu whose text is one of the names. */
    private void add(String... names) throws Exception {
        // The Add menu is LeftPanel's private popup field.
        clickMenu(field(find(panel, LeftPanel.class, p -> true), "popup"), List.of(names));
    }

    private static void clickMenu(MenuElement menu, List<String> names) {
        for (MenuElement e : menu.getSubElements()) {
            // A JMenu's sub-element is its JPopupMenu, so both are walked to reach nested entries.
            // Every entry whose text is among the names gets clicked, so a name that appears in
            // two menus adds two items.
            if (e instanceof JMenu || e instanceof JPopupMenu) clickMenu(e, names);
            else if (names.contains(((JMenuItem) e).getText())) ((JMenuItem) e).doClick();
        }
    }

    private ItemController last() {
        // Takes the last item in the model's iteration order, which the tests treat as the most
        // recently added. An empty model throws IndexOutOfBoundsException.
        List<ItemController> items = new ArrayList<>(model.getItems());
        return items.get(items.size() - 1);
    }

    private static void mouse(Component c, int id, int x, int y) {
        // Button 1 is held for press and drag and is let go on release. x and y are in the
        // component's own coordinates, and the click count is 1.
        c.dispatchEvent(new MouseEvent(c, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK,
                x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void addsTextBoxImageAndEveryShapeFromTheMenu() throws Exception {
        edt(() -> {
            // clickMenu clicks every entry whose text matches, so the 21 asserted below counts the
            // items those clicks make, not the 16 names. The polygon entries together must cover 3
            // to 10 sides.
            add("New Text", "New Box", "Blank Image", "Ellipse", "Line", "Triangle", "Square", "Pentagon", "Hexagon",
                    "Heptagon", "Octagon", "Nonagon", "Decagon", "Rectangle", "Rounded Rectangle", "Star");
            assertEquals(21, model.getItems().size());
            Set<Integer> sides = model.getItems().stream().map(ItemController::getItem)
                    .filter(i -> i instanceof RegularPolygonShapeItem).map(i -> ((RegularPolygonShapeItem) i).getSides())
                    .collect(Collectors.toSet());
            assertEquals(Set.of(3, 4, 5, 6, 7, 8, 9, 10), sides);
            DesignCanvas canvas = find(panel, DesignCanvas.class, c -> true);
            // The canvas holds one item view per model item.
            assertEquals(21, canvas.itemViews.size());
            assertNotNull(find(canvas, LineShapeItemView.class, v -> true));
            assertNotNull(canvas.getSnapshot());
        });
    }

    @Test
    void movesAndResizesAnItemWithTheMouse() throws Exception {
        edt(() -> {
            add("New Box");
            ItemController box = last();
            box.setBounds(new Rectangle(50, 50, 200, 200));
            ItemView view = find(panel, ItemView.class, v -> v.getController() == box);
            // The pointer moves by 30, 40 between press and drag, so the box at 50,50 ends at
            // 80,90 with its size unchanged.
            mouse(view, MouseEvent.MOUSE_PRESSED, 20, 20);
            mouse(view, MouseEvent.MOUSE_DRAGGED, 50, 60);
            mouse(view, MouseEvent.MOUSE_RELEASED, 20, 20);
            assertEquals(new Rectangle(80, 90, 200, 200), box.getItem().getBounds());
            // 197,197 lies at the bottom-right corner of the 200 by 200 box, so dragging by 20, 10
            // resizes it to 220 by 210 instead of moving it.
            mouse(view, MouseEvent.MOUSE_PRESSED, 197, 197);
            mouse(view, MouseEvent.MOUSE_DRAGGED, 217, 207);
            mouse(view, MouseEvent.MOUSE_RELEASED, 217, 207);
            assertEquals(new Rectangle(80, 90, 220, 210), box.getItem().getBounds());
            // Released with the pointer above the canvas: the drag is cancelled and the box slides back.
            mouse(view, MouseEvent.MOUSE_PRESSED, 20, 20);
            mouse(view, MouseEvent.MOUSE_DRAGGED, 20, -500);
            mouse(view, MouseEvent.MOUSE_RELEASED, 20, -500);
            // Straight after release the box reads y 0; the check after the sleep expects 90
            // again.
            assertEquals(new Rectangle(80, 0, 220, 210), box.getItem().getBounds());
        });
        // The sleep runs outside edt, so the event thread is free to run the slide back while the
        // test waits.
        Thread.sleep(1000);
        edt(() -> assertEquals(new Rectangle(80, 90, 220, 210), model.getItems().iterator().next().getItem().getBounds()));
    }

    @Test
    void drawsAFreehandShape() throws Exception {
        edt(() -> {
            // Width 3 is set before drawing. The resulting 56 by 56 bounds are wider than the 50
            // by 50 spread of the points.
            panel.getDrawController().setStrokeWidth(3);
            integrator.design().setActiveTool(DesignModel.Tool.DRAW);
            panel.getDrawController().addPoint(new Point(110, 120));
            panel.getDrawController().addPoint(new Point(160, 130));
            panel.getDrawController().addPoint(new Point(130, 170));
            // done turns the three points into a new CustomShapeItem whose points are relative to
            // the first one, so 160,130 becomes 50,10. The active tool goes back to select.
            panel.getDrawController().done();
            CustomShapeItem shape = (CustomShapeItem) last().getItem();
            assertEquals(new Rectangle(110, 120, 56, 56), shape.getBounds());
            assertEquals(new Point(50, 10), shape.getPoints()[1]);
            assertTrue(model.isOnSelectTool());
            assertNotNull(find(panel, CustomShapeItemView.class, v -> v.getItem() == shape));
        });
    }

    @Test
    void propertiesPanelsChangeTheSelectedItem() throws Exception {
        edt(() -> {
            add("New Text");
            TextItem text = (TextItem) last().getItem();
            // The first spinner found in the position panel is the one that sets y, so 33 lands in
            // bounds.y.
            find(find(panel, PositionPropertiesPanel.class, p -> true), JSpinner.class, s -> true).setValue(33);
            assertEquals(33, text.getBounds().y);
            JTextField name = find(find(panel, LayerNamePropertiesPanel.class, p -> true), JTextField.class, f -> true);
            name.setText("Question");
            // postActionEvent sends the same event that Enter does, which LayerNamePropertiesPanel
            // listens for.
            name.postActionEvent();
            assertEquals("Question", text.getLayerName());
            find(find(panel, BorderPropertiesPanel.class, p -> true), JComboBox.class, c -> true).setSelectedItem(BorderType.DOTTED);
            assertEquals(BorderType.DOTTED, text.getBorderType());
            // The slider works in percent, so 40 gives an opacity of 0.4.
            find(find(panel, OpacityPropertiesPanel.class, p -> true), JSlider.class, s -> true).setValue(40);
            assertEquals(0.4, text.getOpacity(), 1e-9);
            // The bold toggle is found by the tool tip that TextPropertiesPanel's
            // createToggleButton gives it.
            find(find(panel, TextPropertiesPanel.class, p -> true), AbstractButton.class, b -> "Bold".equals(b.getToolTipText())).doClick();
            assertTrue(text.isBold());
        });
    }

    /** Presses the layers panel's button whose tool tip starts with the text. */
    private void layerButton(String toolTip) {
        // Flushes first, so the layers panel has caught up with the latest change before its
        // button is looked up.
        flush();
        find(find(panel, LayersPanel.class, p -> true), JButton.class,
                b -> b.getToolTipText() != null && b.getToolTipText().startsWith(toolTip)).doClick();
    }

    @Test
    void shapeAndImagePanelsChangeTheSelectedItem() throws Exception {
        edt(() -> {
            add("Star");
            StarShapeItem star = (StarShapeItem) last().getItem();
            // Lets the property panels switch to the new star before they are searched.
            flush();
            // The second border panel found is the one that edits the stroke width.
            BorderPropertiesPanel stroke = findAll(panel, BorderPropertiesPanel.class, p -> true).get(1);
            find(stroke, JSpinner.class, sp -> true).setValue(4);
            assertEquals(4, star.getStrokeWidth());
            AdditionalShapePropertiesPanel shape = find(panel, AdditionalShapePropertiesPanel.class, p -> true);
            find(shape, JSpinner.class, sp -> true).setValue(6);
            assertEquals(6, star.getMargin());
            find(find(shape, StarShapeItemPropertiesPanel.class, p -> true), JSpinner.class, sp -> true).setValue(7);
            assertEquals(7, star.getEnds());
            // One press of Rotate right turns the star from 0 to 5 degrees.
            find(panel, JButton.class, b -> "Rotate right".equals(b.getToolTipText())).doClick();
            assertEquals(5, star.getRotation());
            // This tool tip belongs to the clear button of a ColorPropertiesPanel titled
            // Background.
            find(panel, JButton.class, b -> "No background colour".equals(b.getToolTipText())).doClick();
            assertEquals(Item.TRANSPARENT_COLOR, star.getBackgroundColor());
            add("Blank Image");
            ImageItem image = (ImageItem) last().getItem();
            ImagePropertiesPanel imagePanel = find(panel, ImagePropertiesPanel.class, p -> true);
            find(imagePanel, JSpinner.class, sp -> true).setValue(0.5);
            assertEquals(0.5, image.getScale(), 1e-9);
            find(imagePanel, JCheckBox.class, c -> true).doClick();
            assertTrue(image.shouldCenter());
            // The parent check picks the arrangement panel's button, because the layers panel has
            // a button with the same tool tip.
            find(panel, JButton.class, b -> "Send to back".equals(b.getToolTipText()) && b.getParent() instanceof ArrangementPropertiesPanel).doClick();
            assertTrue(image.getLevel() < star.getLevel());
        });
    }

    @Test
    void dropsADraggableIntoADroppableOnTheInitialPage() throws Exception {
        edt(() -> {
            add("New Box");
            ItemController droppable = last();
            droppable.setBounds(new Rectangle(50, 50, 200, 200));
            add("Ellipse");
            ItemController draggable = last();
            draggable.setBounds(new Rectangle(400, 50, 100, 100));
            // Drag and Drop are set through each item's entry in the integrator panel.
            setType(draggable, "Drag");
            setType(droppable, "Drop");
            // The drag has to happen on the integrator's initial canvas, which the Initial page
            // shows.
            find(panel, AbstractCommandButton.class, b -> "Initial".equals(b.getText())).doActionClick();
            flush();
            // The view is matched by full id rather than by controller.
            ItemView view = find((Container) integrator.getInitialCanvas(), ItemView.class,
                    v -> v.getItem().getFullId().equals(draggable.getItem().getFullId()));
            mouse(view, MouseEvent.MOUSE_PRESSED, 50, 50);
            // The pointer moves by -330, 20. That carries a view starting at 400,50 to 70,70,
            // inside the droppable's 50 to 250 square.
            mouse(view, MouseEvent.MOUSE_DRAGGED, -280, 70);
            mouse(view, MouseEvent.MOUSE_RELEASED, 50, 50);
            save();
            // The initial map lists the draggable under the droppable's full id.
            assertEquals(List.of(draggable.getItem().getFullId()), integrator.savedPayload
                    .getJSONObject("droppableChildrenInitialMap").getJSONArray(droppable.getItem().getFullId()).toList());
        });
    }

    @Test
    void layersReorderDuplicateGroupUngroupHideAndDelete() throws Exception {
        edt(() -> {
            add("New Box", "Ellipse");
            ItemController box = new ArrayList<>(model.getItems()).get(0);
            ItemController ellipse = last();
            // The assert shows that Send to back moved the ellipse, the last item added.
            layerButton("Send to back");
            assertTrue(ellipse.getItem().getLevel() < box.getItem().getLevel());
            layerButton("Duplicate");
            // A duplicate takes its source's layer name with " Copy" appended.
            assertEquals(ellipse.getItem().getLayerName() + " Copy", last().getItem().getLayerName());
            integrator.design().setSelectedItem(box);
            // Adds the ellipse to the selection alongside the box, so both go into one group.
            integrator.design().addSelectedItem(new SelectedItemControllerContext(ellipse, true, false));
            layerButton("Add selected items to Group");
            // The box and ellipse become one group beside the copy, which makes 2 items;
            // ungrouping brings the count back to 3.
            assertEquals(2, model.getItems().size());
            assertTrue(last().getItem() instanceof Group);
            layerButton("Ungroup");
            assertEquals(3, model.getItems().size());
            ItemController hidden = last();
            flush();
            // The layer's CustomCheckBox toggles visibility. It is found inside the LayerItem that
            // shows the hidden item.
            find(find(panel, LayerItem.class, l -> l.getItem() == hidden.getItem()),
                    AbstractButton.class, b -> b instanceof CustomCheckBox).doClick();
            assertFalse(hidden.getItem().isVisible());
            JTextField rename = find(find(panel, LayerItem.class, l -> l.getItem() == hidden.getItem()), JTextField.class, f -> true);
            rename.setText("Renamed");
            // Enter in the layer's own text field renames the item.
            rename.postActionEvent();
            assertEquals("Renamed", hidden.getItem().getLayerName());
            integrator.design().setSelectedItem(hidden);
            // The timer is started before Delete because the confirmation dialog is modal; the
            // click does not return until the dialog is answered.
            answer("Yes");
            layerButton("Delete");
            assertEquals(2, model.getItems().size());
        });
    }

    /** Presses the button with this text in the next dialog that shows. */
    private static void answer(String button) {
        // Polls every 100 ms. The ticks run on the event thread inside the dialog's modal loop.
        Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                JButton b = w instanceof JDialog && w.isShowing()
                        ? find((Container) w, JButton.class, x -> button.equals(x.getText())) : null;
                if (b != null) { // a dialog left showing by another test has no such button
                    // Stopping before the click keeps this timer from answering later dialogs in
                    // the same test.
                    timer.stop();
                    b.doClick();
                }
            }
        });
        timer.start();
    }

    @Test
    void undoesAndRedoesAnEdit() throws Exception {
        edt(() -> {
            add("New Box");
            // Undo must bring the rotation back to 0, and redo return it to 45.
            last().setRotation(45);
            // The undo and redo buttons are LeftPanel's private fields, clicked through the
            // command button API.
            LeftPanel left = find(panel, LeftPanel.class, p -> true);
            ((AbstractCommandButton) field(left, "undoButton")).doActionClick();
            assertEquals(0, last().getItem().getRotation());
            ((AbstractCommandButton) field(left, "redoButton")).doActionClick();
            assertEquals(45, last().getItem().getRotation());
        });
    }

    @Test
    void aChangeMadeAfterAnUndoCanBeUndone() throws Exception {
        edt(() -> {
            LeftPanel left = find(panel, LeftPanel.class, p -> true);
            add("New Box");
            last().setRotation(45);
            ((AbstractCommandButton) field(left, "undoButton")).doActionClick();
            // A new edit after an undo. The list of rotations shows that the following undo leaves
            // one box at 0.
            last().setRotation(30);
            ((AbstractCommandButton) field(left, "undoButton")).doActionClick();
            assertEquals(List.of(0), model.getItems().stream().map(ic -> ic.getItem().getRotation()).toList());
        });
    }

    @Test
    void undoAfterTheHistoryIsClearedGoesBackToTheDesignOfThatTime() throws Exception {
        edt(() -> {
            LeftPanel left = find(panel, LeftPanel.class, p -> true);
            add("New Box");
            last().setRotation(45);
            // After the history is cleared, the design at that moment, a box at 45, is where undo
            // stops.
            panel.clearUndoHistory();
            last().setRotation(30);
            ((AbstractCommandButton) field(left, "undoButton")).doActionClick();
            assertEquals(List.of(45), model.getItems().stream().map(ic -> ic.getItem().getRotation()).toList());
            // The payload of the single box at 45 is kept so it can be loaded again below.
            JSONObject oneBox = panel.getProjectPayload();
            add("Ellipse");
            // As the Designer opens a question: the history is cleared, then the question is loaded.
            panel.clearUndoHistory();
            // After loading, undo must go back to the loaded box and not to the design that still
            // held the ellipse.
            panel.load(oneBox);
            last().setRotation(30);
            ((AbstractCommandButton) field(left, "undoButton")).doActionClick();
            assertEquals(List.of(45), model.getItems().stream().map(ic -> ic.getItem().getRotation()).toList());
        });
    }

    @Test
    void pagesShowTheDesignAndSaveHandsOnThePayload() throws Exception {
        edt(() -> {
            add("New Box", "Ellipse");
            // Each page button sets the model's current page to the constant named by its
            // upper-cased text, so Preview gives PREVIEW.
            for (String page : new String[] {"Initial", "Solution", "Preview"}) {
                find(panel, AbstractCommandButton.class, b -> page.equals(b.getText())).doActionClick();
                assertEquals(DesignModel.Page.valueOf(page.toUpperCase()), model.getCurrentPage());
            }
            // The preview canvas holds a view for each of the two items.
            assertEquals(2, ((AbstractCanvas) integrator.getPreviewCanvas()).itemViews.size());
            save();
            assertEquals(2, integrator.savedPayload.getJSONObject("design").getJSONArray("items").length());
            // The payload carries both the exported design and the integrator's item contexts.
            assertTrue(integrator.savedPayload.has("itemContextMap"));
        });
    }

    /**
     * Clicks LeftPanel's private save button; the tests then read the payload that TestIntegrator
     * stored.
     */
    private void save() throws Exception {
        ((AbstractCommandButton) field(find(panel, LeftPanel.class, p -> true), "saveButton")).doActionClick();
    }

    private void setType(ItemController item, String type) {
        // Flushes so the integrator panel has an entry view for the item before it is searched.
        flush();
        DragAndDropQuestionItemEntryView entry = find((Container) integrator.getPanel(),
                DragAndDropQuestionItemEntryView.class, v -> v.getItemController() == item);
        // Clicks the entry's command button whose text is the type, such as Drag, Drop or Multi.
        find(entry, AbstractCommandButton.class, b -> type.equals(b.getText())).doActionClick();
    }

    @Test
    void marksDraggablesAndDroppablesFitsResetsAndValidates() throws Exception {
        edt(() -> {
            add("New Box");
            ItemController droppable = last();
            add("Ellipse");
            ItemController draggable = last();
            draggable.setBounds(new Rectangle(0, 0, 300, 100));
            setType(draggable, "Drag");
            // With only a draggable, validation reports that both kinds are needed.
            assertEquals("You must have at least 1 droppable item and 1 draggable item", integrator.validate().getMessage());
            setType(droppable, "Drop");
            assertNull(integrator.validate());
            ((AbstractCommandButton) new ArrayList<>(integrator.getTitleComponents()).get(1)).doActionClick();
            // After the second title component is pressed, the droppable is 322 wide.
            assertEquals(322, droppable.getItem().getBounds().width);
            String solutionKey = "droppableChildrenSolutionMap";
            // A solution-page child is added straight through the controller instead of by
            // dragging.
            integrator.integration().addDroppableChild(new DragAndDropQuestionDroppableChildContext(
                    droppable.getItem().getFullId(), draggable.getItem().getFullId(), DesignModel.Page.SOLUTION));
            save();
            assertEquals(1, integrator.savedPayload.getJSONObject(solutionKey).length());
            ((AbstractCommandButton) new ArrayList<>(integrator.getTitleComponents()).get(0)).doActionClick();
            save();
            assertEquals(0, integrator.savedPayload.getJSONObject(solutionKey).length());
        });
    }

    @Test
    void imageFromTheCanvasEditorIsSavedAndHandedOn() throws Exception {
        edt(() -> {
            List<Object> received = new ArrayList<>();
            // open blocks in a modal dialog, so this 200 ms timer drives the editor from inside
            // it. It finds the showing ApplicationDialog, adds a box and saves.
            Timer timer = new Timer(200, null);
            timer.addActionListener(e -> {
                for (Window w : Window.getWindows()) {
                    LeftPanel left = w.isShowing() ? find((Container) w, LeftPanel.class, p -> true) : null;
                    if (w instanceof ApplicationDialog && left != null) {
                        timer.stop();
                        try {
                            clickMenu(field(left, "popup"), List.of("New Box"));
                            ((AbstractCommandButton) field(left, "saveButton")).doActionClick();
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                }
            });
            timer.start();
            // The receiver collects the image file and the design payload for the checks below.
            SmartCanvasGraphicsIntegrator.getInstance().open(null, (file, payload) -> {
                received.add(file);
                received.add(payload);
            }, null, -1);
            // The written image must be 200 pixels wide, and the payload must hold the one box.
            assertEquals(200, ImageIO.read((File) received.get(0)).getWidth());
            assertEquals(1, ((JSONObject) received.get(1)).getJSONArray("items").length());
        });
    }

    @Test
    void closingAfterTheImageReceiverFailsStillAsksAboutTheUnsavedDesign() throws Exception {
        edt(() -> {
            List<String> titles = new ArrayList<>();
            Timer timer = new Timer(200, null);
            timer.addActionListener(e -> {
                for (Window w : Window.getWindows()) {
                    if (!w.isShowing()) continue;
                    LeftPanel left = find((Container) w, LeftPanel.class, p -> true);
                    // The titles.isEmpty check lets only the first matching tick drive the editor;
                    // later ticks only answer dialogs.
                    if (w instanceof ApplicationDialog && left != null && titles.isEmpty()) {
                        titles.add("saved");
                        try {
                            clickMenu(field(left, "popup"), List.of("New Box"));
                            // Saved later, so this timer can answer the dialogs that the save shows.
                            AbstractCommandButton save = field(left, "saveButton");
                            SwingUtilities.invokeLater(save::doActionClick);
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex);
                        }
                    } else if (w instanceof JDialog && !(w instanceof ApplicationDialog)) {
                        titles.add(((JDialog) w).getTitle());
                        JButton b = find((Container) w, JButton.class, x -> "OK".equals(x.getText()) || "Yes".equals(x.getText()));
                        if (b != null) b.doClick();
                    }
                }
            });
            timer.start();
            SmartCanvasGraphicsIntegrator.getInstance().open(null, (file, payload) -> {
                // The receiver throws, which is the failure whose error dialog the test expects to
                // see.
                throw new IllegalStateException("receiver failed");
            }, null, -1);
            // open returns only once the editor has closed. The timer is then stopped so it cannot
            // act on later tests.
            timer.stop();
            // The expected order: the editor was driven, the image error was shown, and closing
            // then asked about the unsaved design.
            assertEquals(List.of("saved", "Graphics to Image Error", "Close without Saving?"), titles);
        });
    }

    @Test
    void aLoadedQuestionFollowsAnItemHiddenAndShownAgain() throws Exception {
        edt(() -> {
            add("New Box", "Ellipse");
            ItemController droppable = new ArrayList<>(model.getItems()).get(0);
            String draggableId = last().getItem().getFullId();
            setType(droppable, "Drop");
            setType(last(), "Drag");
            save();
            // Hides and then shows the draggable, reloading both the project and the saved
            // question before each pass.
            for (boolean visible : new boolean[] {false, true}) {
                integrator.loadAll(panel.getProjectPayload(), integrator.savedPayload);
                model.getItems().stream().filter(ic -> ic.getItem().getFullId().equals(draggableId)).findFirst().get().setVisible(visible);
                save();
                // itemContextMap keeps only the droppable while the draggable is hidden, and both
                // once it is shown again.
                assertEquals(visible ? Set.of(droppable.getItem().getFullId(), draggableId) : Set.of(droppable.getItem().getFullId()),
                        integrator.savedPayload.getJSONObject("itemContextMap").keySet());
            }
        });
    }

    @Test
    void boldAndItalicTextKeepTheirStyleWhenTheSavedDesignIsOpened() throws Exception {
        edt(() -> {
            add("New Text");
            TextPropertiesPanel props = find(panel, TextPropertiesPanel.class, p -> true);
            find(props, AbstractButton.class, b -> "Bold".equals(b.getToolTipText())).doClick();
            find(props, AbstractButton.class, b -> "Italic".equals(b.getToolTipText())).doClick();
            // The payload goes through a string, so the loaded design shares no objects with the
            // current one.
            integrator.design().load(new JSONObject(panel.getProjectPayload().toString()));
            TextItem text = (TextItem) last().getItem();
            assertTrue(text.isBold());
            assertTrue(text.isItalic());
        });
    }

    @Test
    void aSolutionThatTakesOneOfTwoPlacedItemsOutIsValid() throws Exception {
        edt(() -> {
            add("New Box", "Ellipse");
            add("Ellipse");
            List<ItemController> items = new ArrayList<>(model.getItems());
            String box = items.get(0).getItem().getFullId();
            setType(items.get(0), "Drop");
            // Multi is chosen after Drop, on the same box.
            setType(items.get(0), "Multi");
            for (ItemController draggable : items.subList(1, 3)) {
                setType(draggable, "Drag");
                // Both draggables are placed in the box on the initial page.
                integrator.integration().addDroppableChild(new DragAndDropQuestionDroppableChildContext(
                        box, draggable.getItem().getFullId(), DesignModel.Page.INITIAL));
            }
            // Only the second draggable is taken out of the box on the solution page.
            integrator.integration().removeDroppableChild(new DragAndDropQuestionDroppableChildContext(
                    box, items.get(2).getItem().getFullId(), DesignModel.Page.SOLUTION));
            save();
            assertNull(DragAndDropQuestionValidator.validate(integrator.savedPayload));
        });
    }

    @Test
    void controlsShowTheChosenOpacityAndStayLockedWhileDrawing() throws Exception {
        edt(() -> {
            add("New Box");
            JSlider opacity = find(find(panel, OpacityPropertiesPanel.class, p -> true), JSlider.class, s -> true);
            // The slider must keep 29 as set.
            opacity.setValue(29);
            assertEquals(29, opacity.getValue());
            flush();
            // The draw tool locks the page buttons, and selecting an item while drawing still
            // leaves its layer item disabled.
            integrator.design().setActiveTool(DesignModel.Tool.DRAW);
            assertFalse(find(panel, AbstractCommandButton.class, b -> "Initial".equals(b.getText())).isEnabled());
            integrator.design().setSelectedItem(last());
            assertFalse(find(panel, LayerItem.class, l -> true).isEnabled());
        });
    }

    @Test
    void escapeCancelsALayerRenameAndANewNameIsTrimmed() throws Exception {
        edt(() -> {
            add("New Box");
            flush();
            LayerItem layer = find(panel, LayerItem.class, l -> true);
            JTextField field = find(layer, JTextField.class, f -> true);
            for (String typed : new String[] {"Cancelled", " Renamed "}) {
                String before = layer.getItem().getLayerName();
                JLabel label = find(layer, JLabel.class, l -> before.equals(l.getText()));
                // A double click (click count 2) on the label showing the current name opens the
                // field for editing.
                label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
                field.setText(typed);
                if (typed.equals("Cancelled")) {
                    // The key listeners are called directly, in place of a real Escape key
                    // release.
                    for (KeyListener l : field.getKeyListeners()) {
                        l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
                    }
                }
                // Losing focus commits the edit unless Escape cancelled it, and " Renamed " is
                // saved trimmed to "Renamed".
                for (FocusListener l : field.getFocusListeners()) {
                    l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
                }
                assertEquals(typed.equals("Cancelled") ? before : "Renamed", layer.getItem().getLayerName());
            }
        });
    }

    @Test
    void snapshotCoversOnlyTheVisibleItems() throws Exception {
        edt(() -> {
            add("New Box");
            add("New Box");
            ItemController hidden = new ArrayList<>(model.getItems()).get(0);
            hidden.setBounds(new Rectangle(0, 0, 100, 100));
            // Counting the hidden box at 0,0 would widen the snapshot to 350 by 360; 50 by 60 is
            // the visible box alone.
            last().setBounds(new Rectangle(300, 300, 50, 60));
            hidden.setVisible(false);
            BufferedImage image = find(panel, DesignCanvas.class, c -> true).getSnapshot();
            assertEquals(List.of(50, 60), List.of(image.getWidth(), image.getHeight()));
        });
    }
}
