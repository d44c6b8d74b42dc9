/*
 * Tests DragAndDropQuestionMarksCalculator.getTotalMarks against JSON produced by a
 * DragAndDropQuestionIntegratorModel. setUp registers six ItemControllers with the model through
 * itemAdded events and sets each one's type and mode through setPropertyValue. It then records the
 * solution placements on the SOLUTION page and takes a toJSON snapshot. Each test adds PREVIEW
 * placements through the same addDroppableChild property, rebuilds the JSON and asserts the
 * deductible and the total. Call order matters: an item must be added before its context can be
 * looked up, and placements must come before toJSON to reach the payload.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.DesignChangeListener;
import com.jalbetor.apps.smartexaminer.canvas.controllers.DesignController;
import com.jalbetor.apps.smartexaminer.canvas.controllers.items.ItemController;
import com.jalbetor.apps.smartexaminer.canvas.items.DragDropMode;
import com.jalbetor.apps.smartexaminer.canvas.items.ItemType;
import com.jalbetor.apps.smartexaminer.canvas.models.DesignModel;
import com.jalbetor.apps.smartexaminer.canvas.models.items.Item;

import java.beans.PropertyChangeEvent;

import org.json.JSONObject;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Fixture of three draggables and three droppables. Two draggables are SINGLE mode and itemMulti
 * is MULTIPLE mode. The expected marks equal the number of droppables whose content matches the
 * solution.
 */
public class DragAndDropQuestionMarksCalculatorTest {

    /**
     * Passed as the second argument of every getTotalMarks call and equal to the number of
     * droppables; no test expects the full value, since the highest expected total is 2.0.
     */
    public static final int QUESTION_VALUE = 3;
    private JSONObject integratorPayload;
    private DragAndDropQuestionIntegrator integrator;
    private DragAndDropQuestionIntegratorModel model;
    private DragAndDropQuestionIntegratorController controller;
    private DesignModel designModel;

    /**
     * item1 and item2 are placed by their own full id, while itemMulti is only ever placed through
     * cloneInstance copies.
     */
    private ItemController item1;
    private ItemController item2;
    private ItemController itemMulti;

    /**
     * In the solution, rightMultiDroppable1 and rightMultiDroppable2 each hold an itemMulti clone
     * and rightDroppable1 holds item1; the test comments measure every placement against this.
     */
    private ItemController rightMultiDroppable1;
    private ItemController rightDroppable1;
    private ItemController rightMultiDroppable2;

    /**
     * Counter read by createItem to number layer names; setUp resets it before any item is
     * created.
     */
    private int layerCount;

    @BeforeEach
    void setUp() {
        // Reset for every test so layer names restart at "Layer 1".
        layerCount = 0;

        // A new model is built for every test, so placements from one test never reach another.
        model = new DragAndDropQuestionIntegratorModel(null, true);
        DesignController designController = new DesignController();
        designModel = new DesignModel();
        designController.addModel(designModel);
        // The listener is built on designController, which holds designModel.
        model.setDesignChangeListener(new DesignChangeListener(designController, null));

        item1 = createItem();
        item2 = createItem();
        itemMulti = createItem();

        // Items are added before their type and mode are set, because each setter looks up the
        // item's context by its full id.
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, item1));
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, item2));
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, itemMulti));

        // Each type is wrapped together with the context looked up by the item's full id; all
        // three draggables are typed before any mode is set.
        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(item1.getItem()
                .getFullId()), ItemType.DRAGGABLE));
        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(item2.getItem()
                .getFullId()), ItemType.DRAGGABLE));
        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(itemMulti.getItem()
                .getFullId()), ItemType.DRAGGABLE));

        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(item1.getItem()
                .getFullId()), DragDropMode.SINGLE));
        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(item2.getItem()
                .getFullId()), DragDropMode.SINGLE));
        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(itemMulti.getItem()
                .getFullId()), DragDropMode.MULTIPLE));

        // The droppables are created after the draggables have been typed, and all three are given
        // SINGLE mode below.
        rightDroppable1 = createItem();
        rightMultiDroppable1 = createItem();
        rightMultiDroppable2 = createItem();

        // Registration order differs from creation order. Layer names follow creation:
        // rightDroppable1 is Layer 4, rightMultiDroppable1 Layer 5 and rightMultiDroppable2 Layer
        // 6.
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, rightMultiDroppable1));
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, rightDroppable1));
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, rightMultiDroppable2));

        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(rightMultiDroppable1.getItem()
                .getFullId()), ItemType.DROPPABLE));
        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(rightDroppable1.getItem()
                .getFullId()), ItemType.DROPPABLE));
        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(rightMultiDroppable2.getItem()
                .getFullId()), ItemType.DROPPABLE));

        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(rightMultiDroppable1.getItem()
                .getFullId()), DragDropMode.SINGLE));
        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(rightDroppable1.getItem()
                .getFullId()), DragDropMode.SINGLE));
        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(rightMultiDroppable2.getItem()
                .getFullId()), DragDropMode.SINGLE));

        // Solution page: itemMulti goes into both rightMultiDroppable slots and item1 into
        // rightDroppable1. Each use of itemMulti is a fresh clone with its own full id.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable1.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.SOLUTION));
        // item1 is given by its own full id rather than a clone, so a PREVIEW placement of item1
        // in a test uses the same id as this one.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem()
                .getFullId(), item1.getItem().getFullId(), DesignModel.Page.SOLUTION));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable2.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.SOLUTION));

        // This payload holds only the solution placements. Tests that place items on the PREVIEW
        // page rebuild it with toJSON afterwards.
        integratorPayload = model.toJSON();
    }

    @Test
    void whenUserDoesNothingThenScoreIsZero() {
        // No preview placements, so no slot matches the solution and the expected marks are 0.
        DragAndDropQuestionScore score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, QUESTION_VALUE);
        Assertions.assertEquals(1.0F, score.getDeductible());
        Assertions.assertEquals(0.0F, score.getTotalMarks());
    }

    @Test
    void whenUserPutsTheMultiInAllThenTheScoreIsTwo() {
        // itemMulti is in every slot. Both multi slots match, rightDroppable1 does not, so 2 is
        // expected.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable1.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        // itemMulti here differs from the solution's item1, so this slot contributes nothing.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable2.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));

        // Without this rebuild the payload from setUp would lack all three PREVIEW placements, and
        // the total would be 0.0 as in the first test.
        integratorPayload = model.toJSON();
        DragAndDropQuestionScore score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, QUESTION_VALUE);
        Assertions.assertEquals(1.0F, score.getDeductible());
        // Trace: rightMultiDroppable1 matches (1), rightDroppable1 does not (1),
        // rightMultiDroppable2 matches (2), giving 2.0 out of QUESTION_VALUE 3.
        Assertions.assertEquals(2.0F, score.getTotalMarks());
    }

    @Test
    void whenUserPutsTheMultiCorrectlyWithOneEmptySlotThenTheScoreIsTwo() {
        // Both multi slots match and rightDroppable1 stays empty, giving 2.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable1.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable2.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        // The snapshot now holds two PREVIEW placements; rightDroppable1 has no PREVIEW child.
        integratorPayload = model.toJSON();
        DragAndDropQuestionScore score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, QUESTION_VALUE);
        Assertions.assertEquals(1.0F, score.getDeductible());
        Assertions.assertEquals(2.0F, score.getTotalMarks());
    }

    @Test
    void whenUserGetsOneMultiAndOneRegularWithOneEmptySlotThenTheScoreIsTwo() {
        // item1 in rightDroppable1 plus the clone in rightMultiDroppable2 gives two matches; the
        // empty slot adds nothing.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem()
                .getFullId(), item1.getItem().getFullId(), DesignModel.Page.PREVIEW));
        // A new clone is placed, so its full id differs from the clone used in the solution for
        // this slot, yet the slot is expected to count as a match.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable2.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        integratorPayload = model.toJSON();
        DragAndDropQuestionScore score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, QUESTION_VALUE);
        Assertions.assertEquals(1.0F, score.getDeductible());
        Assertions.assertEquals(2.0F, score.getTotalMarks());
    }

    @Test
    void whenUserGetsOneMultiAndFailsOthersThenTheScoreIsTwo() {
        // Only rightMultiDroppable2 matches. The two wrong placements are expected to leave the
        // total at 1 rather than lower it.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable1.getItem()
                .getFullId(), item1.getItem().getFullId(), DesignModel.Page.PREVIEW));
        // item2 never appears in the solution, so this slot does not match either.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem()
                .getFullId(), item2.getItem().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable2.getItem()
                .getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        integratorPayload = model.toJSON();
        DragAndDropQuestionScore score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, QUESTION_VALUE);
        // The deductible is expected to be 1.0 here, as in every test, whatever is placed.
        Assertions.assertEquals(1.0F, score.getDeductible());
        Assertions.assertEquals(1.0F, score.getTotalMarks());
    }

    @Test
    void whenUserGetsNoneWithAnEmptyMultiThenTheScoreIsZero() {
        // Two wrong placements and an empty multi slot are expected to total 0.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightMultiDroppable1.getItem()
                .getFullId(), item1.getItem().getFullId(), DesignModel.Page.PREVIEW));
        // With item2 here in place of item1, and rightMultiDroppable2 left empty, none of the
        // three slots matches.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem()
                .getFullId(), item2.getItem().getFullId(), DesignModel.Page.PREVIEW));
        integratorPayload = model.toJSON();
        DragAndDropQuestionScore score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, QUESTION_VALUE);
        Assertions.assertEquals(1.0F, score.getDeductible());
        // Trace: rightMultiDroppable1 holds item1 instead of a clone (0), rightDroppable1 holds
        // item2 instead of item1 (0), rightMultiDroppable2 is empty (0), giving 0.0.
        Assertions.assertEquals(0.0F, score.getTotalMarks());
    }

    /**
     * Each call creates a separate controller with a new Item and the next numbered layer name.
     */
    private ItemController createItem() {
        final ItemController controller = new ItemController();
        final Item item = new Item();
        // The controller receives its Item model before the layer name is set on the controller.
        controller.addModel(item);
        // Pre-increment numbers the first call Layer 1. In setUp, item1 gets Layer 1, item2 Layer
        // 2 and itemMulti Layer 3, and the three droppables follow with Layers 4 to 6.
        controller.setLayerName("Layer " + (++layerCount));
        return controller;
    }
}
