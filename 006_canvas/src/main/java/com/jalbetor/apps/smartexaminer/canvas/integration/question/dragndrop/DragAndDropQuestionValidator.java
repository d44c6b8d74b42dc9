/*
 * Checks a drag and drop design payload and returns the first problem found as an
 * IntegratorValidationError, or null when the design passes. The checks run in a fixed order: a
 * null payload, missing initial or item maps, a missing solution map, zero draggables or
 * droppables, draggables not stacked above every other levelled item, and a solution identical to
 * the initial state. Each later check reads itemContextMap, so the earlier presence checks must
 * come first. The last check relies on DragAndDropQuestionPayloadUtils.isSame.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorValidationError;
import com.jalbetor.apps.smartexaminer.canvas.items.ItemType;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Validates Drag and Drop question designs as being complete.
 */
public class DragAndDropQuestionValidator {

    public static IntegratorValidationError validate(final JSONObject integratorPayload) {
        if (integratorPayload == null) {
            return new IntegratorValidationError("Empty Design", "You have not created any design");
        } else if (!integratorPayload.has("itemContextMap") ||
                !integratorPayload.has("droppableChildrenInitialMap")) {
            return new IntegratorValidationError("Empty/Invalid Design", "You have not created a valid design");
        } else if (!integratorPayload.has("droppableChildrenSolutionMap")) {
            return new IntegratorValidationError("No Solution", "You have not created a solution to your design");
        }

        // The entry's key is the draggable count and its value is the droppable count.
        final AbstractMap.SimpleEntry<Integer, Integer> entry = getDraggableAndDroppableCount(integratorPayload);
        final int draggableCount = entry.getKey();
        final int droppableCount = entry.getValue();
        // Only items with a "level" entry are counted, so unlevelled items cannot satisfy this
        // rule.
        if ((draggableCount == 0) || (droppableCount == 0)) {
            return new IntegratorValidationError("Missing Draggable/Droppable",
                    "You must have at least 1 droppable item and 1 draggable item");
        }

        // Counts draggables whose level does not exceed the highest level of any non-draggable
        // levelled item.
        long draggableFrontCount = getDraggablesUnderDroppableAndStaticItems(integratorPayload);
        if (draggableFrontCount > 0) {
            return new IntegratorValidationError("Invalid Draggable Level",
                    "All draggables should be above all droppable and static items");
        }

        if (isInitialSameAsSolution(integratorPayload)) {
            return new IntegratorValidationError("Identical Initial and Solution states",
                    "The Solution does not seem to have been changed as it is exactly the same as the Initial state.\n" +
                            "The examinee does not need to do anything to get full marks");
        }

        return null;
    }

    private static AbstractMap.SimpleEntry<Integer, Integer> getDraggableAndDroppableCount(final JSONObject integratorPayload) {
        final JSONObject itemContextMapObj = integratorPayload.getJSONObject("itemContextMap");
        int draggableCount = 0;
        int droppableCount = 0;
        for (String key : itemContextMapObj.keySet()) {
            final JSONObject obj = itemContextMapObj.getJSONObject(key);
            final ItemType itemType = ItemType.findItemType(obj.getString("itemType"));
            // Items without a level are left out of both counts.
            if (!obj.has("level")) {
                // skip items without a level
                continue;
            }

            if (itemType == ItemType.DRAGGABLE) {
                ++draggableCount;
            } else if (itemType == ItemType.DROPPABLE) {
                ++droppableCount;
            }
        }

        return new AbstractMap.SimpleEntry<>(draggableCount, droppableCount);
    }

    /**
     * Collects draggable levels and tracks the maximum level among all other levelled items,
     * droppables and any other type alike. For example, a droppable at 3, a static item at 5 and
     * draggables at 4 and 6 give maxLevel 5 and a count of 1, because only the draggable at 6 sits
     * above everything.
     */
    private static int getDraggablesUnderDroppableAndStaticItems(final JSONObject integratorPayload) {
        final JSONObject itemContextMapObj = integratorPayload.getJSONObject("itemContextMap");
        final List<Integer> draggableLevels = new ArrayList<>();
        int maxLevel = 0;
        for (String key : itemContextMapObj.keySet()) {
            final JSONObject obj = itemContextMapObj.getJSONObject(key);
            final ItemType itemType = ItemType.findItemType(obj.getString("itemType"));
            if (!obj.has("level")) {
                continue;
            }
            int level = obj.getInt("level");
            if (itemType == ItemType.DRAGGABLE) {
                draggableLevels.add(level);
                continue;
            }
            // maxLevel starts at 0, so a draggable at level 0 or below is always counted.
            if (level > maxLevel) {
                maxLevel = level;
            }
        }

        final int finalMaxLevel = maxLevel;
        return (int)draggableLevels.stream().filter(lev -> lev <= finalMaxLevel).count();
    }

    /**
     * Goes through isSame, so initial and solution maps that differ only in list order or in
     * Key-equal ids are still reported as identical.
     */
    private static boolean isInitialSameAsSolution(final JSONObject integratorPayload) {
        return DragAndDropQuestionPayloadUtils.isSame("droppableChildrenInitialMap",
                "droppableChildrenSolutionMap", integratorPayload);
    }
}
