/*
 * Builds a 1-mark drag-and-drop question in a DragAndDropQuestionIntegratorModel, records its
 * answer key on the SOLUTION page, and checks how DragAndDropQuestionMarksCalculator.getTotalMarks
 * scores answers placed on the PREVIEW page. Each test adds placements through
 * setPropertyValue("addDroppableChild", ...), serializes the model with toJSON(), and passes that
 * JSON with the question value to getTotalMarks. The tests then check the deductible, the total
 * marks and, in one case, the non-negative marks on the returned score. setUp follows a fixed
 * order for every item: an itemAdded event, then the item type, then the drag-drop mode, and only
 * after that any placement.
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
 * A 1-mark question with one MULTIPLE draggable, itemMulti, and two SINGLE droppables. The
 * solution places one copy in rightDroppable1 and leaves rightDroppable2 empty, so every test
 * expects a deductible of 1, which is 1 mark over one placement.
 */
public class DragAndDropQuestionMarksCalculatorSimpleTest {
    /**
     * Cast to float when passed to getTotalMarks. With a single solution placement, each correct
     * or misplaced copy is expected to move the total by the full value of 1.
     */
    public static final int QUESTION_VALUE = 1;
    private JSONObject integratorPayload;
    private DragAndDropQuestionIntegrator integrator;
    private DragAndDropQuestionIntegratorModel model;
    private DragAndDropQuestionIntegratorController controller;
    private DesignModel designModel;
    private ItemController itemMulti;
    private ItemController rightDroppable1;
    private ItemController rightDroppable2;
    /**
     * Pre-incremented in createItem, so the creation order gives itemMulti "Layer 1",
     * rightDroppable1 "Layer 2" and rightDroppable2 "Layer 3".
     */
    private int layerCount;

    @BeforeEach
    void setUp() {
        // Reset for each test so that createItem numbers layers from "Layer 1" again.
        layerCount = 0;
        this.model = new DragAndDropQuestionIntegratorModel(null, true);
        DesignController designController = new DesignController();
        designModel = new DesignModel();
        designController.addModel(designModel);
        this.model.setDesignChangeListener(new DesignChangeListener(designController, null));
        this.itemMulti = createItem();
        // The event has to reach the model before the getItemContext lookup on the next line,
        // which finds the item by its full id. The event source is a fresh DesignModel, not the
        // designModel field.
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.itemMulti));
        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(itemMulti.getItem().getFullId()), ItemType.DRAGGABLE));
        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(itemMulti.getItem().getFullId()), DragDropMode.MULTIPLE));
        this.rightDroppable1 = createItem();
        this.rightDroppable2 = createItem();
        this.model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.rightDroppable1));
        this.model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.rightDroppable2));
        // Both droppables are announced by the two itemAdded events above before either one gets a
        // type or mode.
        this.model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(rightDroppable1.getItem().getFullId()), ItemType.DROPPABLE));
        this.model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(rightDroppable2.getItem().getFullId()), ItemType.DROPPABLE));
        // Both droppables are SINGLE, so each can hold at most one correct copy. rightDroppable2
        // has no entry in the answer key.
        this.model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(rightDroppable1.getItem().getFullId()), DragDropMode.SINGLE));
        this.model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(rightDroppable2.getItem().getFullId()), DragDropMode.SINGLE));
        // This is the only SOLUTION placement. Tests add their answers on the PREVIEW page and
        // rebuild the payload afterwards, because the payload built here does not hold those
        // answers.
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem().getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.SOLUTION));
        // whenUserDoesNothingThenScoreIsZero scores this payload unchanged. The other tests
        // overwrite the field with a fresh toJSON().
        this.integratorPayload = model.toJSON();
    }

    @Test
    void whenUserDoesNothingThenScoreIsZero() {
        // Uses the payload from setUp, which has no preview placements, so the expected total is
        // 0.
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(1f, score.getDeductible());
        Assertions.assertEquals(0f, score.getTotalMarks());
    }

    @Test
    void whenUserPutsTheMultiInBothThenTheScoreIsZero() {
        // The copy in rightDroppable1 earns 1 and the copy in rightDroppable2 costs 1, so the
        // expected total is 0.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem().getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        // The second placement uses its own cloneInstance(), so the two PREVIEW copies have
        // distinct full ids even though both come from itemMulti.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable2.getItem().getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(1f, score.getDeductible());
        Assertions.assertEquals(0f, score.getTotalMarks());
    }

    @Test
    void whenTheUserPutsTheMultiInTheFirstOnlyThenScoreIsOne() {
        // A single clone in rightDroppable1 matches the answer key exactly. It earns 1 and nothing
        // is deducted, so the total equals QUESTION_VALUE.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable1.getItem().getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(1f, score.getDeductible());
        Assertions.assertEquals(1f, score.getTotalMarks());
    }

    @Test
    void whenTheUserPutsTheMultiInTheSecondOnlyThenScoreIsZero() {
        // Only a misplaced copy is present, giving 0 − 1 = −1 as the total. getNonNegativeMarks is
        // expected to stop at 0.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(rightDroppable2.getItem().getFullId(), itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        // The payload is rebuilt after the PREVIEW placement. Scoring the setUp payload instead
        // would give 0, not −1.
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(1f, score.getDeductible());
        Assertions.assertEquals(0f, score.getNonNegativeMarks());
        Assertions.assertEquals(-1f, score.getTotalMarks());
    }

    /**
     * Wraps a new Item in its own ItemController and names its layer from layerCount. Its full id
     * is what the itemContext and placement calls in setUp use.
     */
    private ItemController createItem() {
        ItemController controller = new ItemController();
        Item item = new Item();
        controller.addModel(item);
        controller.setLayerName("Layer " + ++layerCount);
        return controller;
    }
}
