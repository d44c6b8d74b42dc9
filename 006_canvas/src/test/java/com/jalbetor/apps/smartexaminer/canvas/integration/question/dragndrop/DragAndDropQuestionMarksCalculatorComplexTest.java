/*
 * Runs the drag-and-drop marks calculator end to end through a real integrator model. Each test
 * builds the same question in setUp, adds the user's drops, turns the model into JSON and checks
 * the score. The question has five single-mode draggables, one multi-mode draggable and four drop
 * spots: three MULTIPLE and one SINGLE. Its solution holds eight placements, so a question value
 * of 4 gives 4 / 8 = 0.5 per placement. That 0.5 is the deductible every test asserts, and every
 * expected total is a multiple of it.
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

public class DragAndDropQuestionMarksCalculatorComplexTest {
    /**
     * Number of single-mode draggables in items; only items[0] to items[3] appear in the solution,
     * so items[4] serves as a wrong answer.
     */
    private static final int ITEM_COUNT = 5;
    /**
     * Full marks for the question; spread over the eight solution placements it yields the 0.5 per
     * placement that the tests expect.
     */
    private static final int QUESTION_VALUE = 4;
    /**
     * JSON produced by model.toJSON(); setUp fills it with the solution only, and tests that add
     * drops call toJSON again before scoring.
     */
    private JSONObject integratorPayload;
    private DragAndDropQuestionIntegrator integrator;
    private DragAndDropQuestionIntegratorModel model;
    private DragAndDropQuestionIntegratorController controller;
    private DesignModel designModel;
    private ItemController[] items;
    /**
     * The one draggable set to MULTIPLE mode; every placement of it uses a fresh cloneInstance()
     * rather than the item itself.
     */
    private ItemController itemMulti;
    /**
     * MULTIPLE spot whose solution is two clones of itemMulti.
     */
    private ItemController multiDroppable1;
    /**
     * The only SINGLE spot; its solution is items[2].
     */
    private ItemController droppable1;
    /**
     * MULTIPLE spot whose solution is items[0] and items[1].
     */
    private ItemController multiDroppable2;
    /**
     * MULTIPLE spot whose solution mixes a clone of itemMulti, items[3] and a second clone.
     */
    private ItemController multiDroppable3;
    /**
     * Counter that createItem pre-increments to name layers; with ten items per setUp the names
     * run from "Layer 1" to "Layer 10".
     */
    private int layerCount;

    @BeforeEach
    void setUp() {
        // Reset so each test's layer names start again from "Layer 1", since JUnit runs setUp
        // before every test.
        layerCount = 0;
        this.model = new DragAndDropQuestionIntegratorModel(null, true);
        // The design controller holding designModel is handed to the listener through which the
        // integrator model reports design changes.
        DesignController designController = new DesignController();
        designModel = new DesignModel();
        designController.addModel(designModel);
        this.model.setDesignChangeListener(new DesignChangeListener(designController, null));
        this.items = new ItemController[ITEM_COUNT];
        // The five single draggables are created first, so they take layers 1 to 5 and itemMulti
        // takes layer 6.
        for (int i = 0; i < ITEM_COUNT; i++) {
            this.items[i] = createItem();
        }
        this.itemMulti = createItem();
        // Each item is announced as an "itemAdded" event with its controller as the new value; the
        // source is a throwaway DesignModel.
        for (int i = 0; i < ITEM_COUNT; i++) {
            model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.items[i]));
        }
        model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.itemMulti));
        // The type and mode setters look up each item's context by full id, so they run after the
        // items have been announced above.
        for (int i = 0; i < ITEM_COUNT; i++) {
            model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(items[i].getItem().getFullId()), ItemType.DRAGGABLE));
        }
        model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(itemMulti.getItem().getFullId()), ItemType.DRAGGABLE));
        // The five plain draggables are SINGLE; only itemMulti is switched to MULTIPLE below.
        for (int i = 0; i < ITEM_COUNT; i++) {
            model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(items[i].getItem().getFullId()), DragDropMode.SINGLE));
        }
        model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(itemMulti.getItem().getFullId()), DragDropMode.MULTIPLE));

        // The drop spots get layers 7 to 10, and they go through the same steps as the draggables:
        // announce, set type, set mode.
        this.multiDroppable1 = createItem();
        this.droppable1 = createItem();
        this.multiDroppable2 = createItem();
        this.multiDroppable3 = createItem();
        this.model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.multiDroppable1));
        this.model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.droppable1));
        this.model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.multiDroppable2));
        this.model.modelPropertyChange(new PropertyChangeEvent(new DesignModel(), "itemAdded", null, this.multiDroppable3));
        this.model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(multiDroppable1.getItem().getFullId()), ItemType.DROPPABLE));
        this.model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(droppable1.getItem().getFullId()), ItemType.DROPPABLE));
        this.model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(multiDroppable2.getItem().getFullId()), ItemType.DROPPABLE));
        this.model.setPropertyValue("itemType", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextTypeInfo(model.getItemContext(multiDroppable3.getItem().getFullId()), ItemType.DROPPABLE));
        // Only droppable1 is SINGLE; the other three spots accept several children.
        this.model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(multiDroppable1.getItem().getFullId()), DragDropMode.MULTIPLE));
        this.model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(droppable1.getItem().getFullId()), DragDropMode.SINGLE));
        this.model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(multiDroppable2.getItem().getFullId()), DragDropMode.MULTIPLE));
        this.model.setPropertyValue("dragDropMode", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionItemContextModeInfo(model.getItemContext(multiDroppable3.getItem().getFullId()), DragDropMode.MULTIPLE));

        // The answer key is recorded on the SOLUTION page: 2 + 1 + 2 + 3 = 8 placements across the
        // four spots. The user's drops in the tests go on the PREVIEW page instead.
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.SOLUTION));
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.SOLUTION));
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(droppable1.getItem().getFullId(), this.items[2].getItem().getFullId(), DesignModel.Page.SOLUTION));
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable2.getItem().getFullId(), this.items[0].getItem().getFullId(), DesignModel.Page.SOLUTION));
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable2.getItem().getFullId(), this.items[1].getItem().getFullId(), DesignModel.Page.SOLUTION));
        // multiDroppable3 expects items[3] between two clones of itemMulti, so this spot's answer
        // mixes both draggable modes.
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable3.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.SOLUTION));
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable3.getItem().getFullId(), this.items[3].getItem().getFullId(), DesignModel.Page.SOLUTION));
        this.model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable3.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.SOLUTION));

        // This solution-only JSON is scored directly by the first test; the other tests rebuild it
        // after adding PREVIEW drops.
        this.integratorPayload = model.toJSON();
    }

    @Test
    void whenUserDoesNothingThenScoreIsZero() {
        // With no PREVIEW placements the total is 0, while the per-placement deductible is still 4
        // / 8 = 0.5.
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(0.5, score.getDeductible());
        Assertions.assertEquals(0f, score.getTotalMarks());
    }

    @Test
    void whenUserPutsOnly1MultiAnd1WrongItemInSpot1() {
        // One correct clone is worth 0.5, and items[4] belongs to no spot in the solution. The
        // expected total of 0.5 equals the one correct placement alone, so the stray items[4]
        // leaves the total unchanged.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.items[4].getItem().getFullId(), DesignModel.Page.PREVIEW));
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(0.5, score.getDeductible());
        Assertions.assertEquals(0.5, score.getTotalMarks());
    }

    @Test
    void whenUserPutsOnly2MultisInSpot1() {
        // Both clones that multiDroppable1 expects: 2 × 0.5 = 1.0.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(0.5, score.getDeductible());
        Assertions.assertEquals(1.f, score.getTotalMarks());
    }

    @Test
    void whenUserPutsMoreThan4MultisInSpot1ThenTheTotalScoreIsZero() {
        // Four clones where the solution has two: the two correct ones give 1.0, the two extra
        // ones take 2 × 0.5 off, and the expected total is 0.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(0.5, score.getDeductible());
        Assertions.assertEquals(0.f, score.getTotalMarks());
    }

    @Test
    void whenUserPutsMoreThan5MultisInSpot1ThenTheTotalScoreIsNegative() {
        // Five clones: 2 × 0.5 for the correct ones minus 3 × 0.5 for the extras gives 1.0 − 1.5 =
        // −0.5.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(0.5, score.getDeductible());
        Assertions.assertEquals(-0.5, score.getTotalMarks());
        // The same score read through getNonNegativeMarks is floored to 0, while getTotalMarks
        // keeps the negative value.
        Assertions.assertEquals(0.f, score.getNonNegativeMarks());
    }

    @Test
    void whenUserGetsEverythingCorrectlyThenTheyShouldHaveFullMarks() {
        // These PREVIEW drops repeat all eight solution placements, giving 8 × 0.5 = 4, the full
        // question value.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable1.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(droppable1.getItem().getFullId(), this.items[2].getItem().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable2.getItem().getFullId(), this.items[0].getItem().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable2.getItem().getFullId(), this.items[1].getItem().getFullId(), DesignModel.Page.PREVIEW));
        // Here items[3] is dropped after both clones, unlike the clone, items[3], clone order of
        // the solution. The full-marks assertion therefore expects order within a spot not to
        // matter.
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable3.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable3.getItem().getFullId(), this.itemMulti.getItem().cloneInstance().getFullId(), DesignModel.Page.PREVIEW));
        model.setPropertyValue("addDroppableChild", new DragAndDropQuestionIntegratorModel.DragAndDropQuestionDroppableChildContext(multiDroppable3.getItem().getFullId(), this.items[3].getItem().getFullId(), DesignModel.Page.PREVIEW));
        this.integratorPayload = model.toJSON();
        var score = DragAndDropQuestionMarksCalculator.getTotalMarks(integratorPayload, (float) QUESTION_VALUE);
        Assertions.assertEquals(0.5, score.getDeductible());
        Assertions.assertEquals(4f, score.getTotalMarks());
    }

    /**
     * Builds an ItemController wrapping a new Item under a numbered layer name; announcing the
     * item to the integrator model is left to the caller.
     */
    private ItemController createItem() {
        ItemController controller = new ItemController();
        Item item = new Item();
        controller.addModel(item);
        // Pre-increment makes the first name "Layer 1" and gives every item in one setUp a
        // distinct name.
        controller.setLayerName("Layer " + ++layerCount);
        return controller;
    }
}
