/*
 * Works out a drag-and-drop question's score from a JSON payload. The payload must contain the
 * item-context map and the initial droppable-children map. Each draggable listed in the solution
 * map (or, if that map is missing or empty, the initial map) is worth an equal share of the
 * question's value. For each droppable, the diff count between the solution and preview children,
 * times that share, is taken off the full value. getDroppableChildrenFor flattens a
 * droppable-children map into one list of ids, and the other helpers build on it.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.items.DragDropMode;
import com.jalbetor.apps.smartexaminer.canvas.items.ItemType;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DragAndDropQuestionMarksCalculator {

    public static DragAndDropQuestionScore getTotalMarks(JSONObject integratorPayload, float questionValue) throws InvalidParameterException {
        if (integratorPayload == null) {
            throw new InvalidParameterException("Integrator payload cannot be null in DragAndDropQuestionMarksCalculator");
        }
        // Both required keys are checked up front, so later lookups of the initial map can rely on
        // it being present.
        if (!integratorPayload.has("itemContextMap")) {
            throw new InvalidParameterException("Integrator payload cannot be missing ITEM_CONTEXT_MAP_KEY in DragAndDropQuestionMarksCalculator");
        }
        if (!integratorPayload.has("droppableChildrenInitialMap")) {
            throw new InvalidParameterException("Integrator payload cannot be missing INITIAL_DROPPABLE_CHILDREN_MAP_KEY in DragAndDropQuestionMarksCalculator");
        }
        // Scoring starts from the full value and only goes down.
        float totalMarks = questionValue;
        // Example: a value of 10 and four draggable ids across all solution droppables give a
        // share of 2.5. If two ids differ in the preview, the total becomes 10 - 2 * 2.5 = 5.
        float deductable = calculateDeductible(integratorPayload, questionValue);
        Map<String, List<String>> droppableChildrenSolutionMap = new LinkedHashMap<>();
        Map<String, List<String>> droppableChildrenPreviewMap  = new LinkedHashMap<>();

        // A payload without a solution map scores against the initial layout, and one without a
        // preview map is treated as unchanged from the initial layout.
        if (integratorPayload.has("droppableChildrenSolutionMap")) {
            DragAndDropQuestionIntegratorModel.initializeDroppableChildrenState(droppableChildrenSolutionMap, 
                    integratorPayload, 
                    "droppableChildrenSolutionMap");
        } else if (integratorPayload.has("droppableChildrenInitialMap")) {
            DragAndDropQuestionIntegratorModel.initializeDroppableChildrenState(droppableChildrenSolutionMap, 
                    integratorPayload, 
                    "droppableChildrenInitialMap");
        }
        if (integratorPayload.has("droppableChildrenPreviewMap")) {
            DragAndDropQuestionIntegratorModel.initializeDroppableChildrenState(droppableChildrenPreviewMap, 
                    integratorPayload, 
                    "droppableChildrenPreviewMap");
        } else if (integratorPayload.has("droppableChildrenInitialMap")) {
            DragAndDropQuestionIntegratorModel.initializeDroppableChildrenState(droppableChildrenPreviewMap, 
                    integratorPayload, 
                    "droppableChildrenInitialMap");
        }
        // Diffs are taken per droppable key. A key missing from either map passes null to
        // getDraggableDiffCount.
        List<String> allDroppableKeys = DragAndDropQuestionPayloadUtils.getAllDroppableKeys(integratorPayload);
        for (String droppable : allDroppableKeys) {
            totalMarks -= DragAndDropQuestionPayloadUtils.getDraggableDiffCount(droppableChildrenSolutionMap.get(droppable),
                    droppableChildrenPreviewMap.get(droppable)) * deductable;
        }
        return new DragAndDropQuestionScore(deductable, totalMarks);
    }

    /**
     * Counts single-mode draggables that sit outside every droppable in the solution but inside
     * some droppable in the preview.
     */
    private static int getSingleDraggablesOutsideDroppablesDiffCount(JSONObject integratorPayload) {
        List<String> solutionDroppableChildren = getDroppableChildrenFor(getSolutionKey(integratorPayload), integratorPayload);
        List<String> singleDraggables = getSingleDraggablesOutsideDroppables(integratorPayload.getJSONObject("itemContextMap"), 
                                                                             solutionDroppableChildren);
        List<String> previewDroppableChildren = getDroppableChildrenFor(getPreviewKey(integratorPayload), integratorPayload);
        return (int) singleDraggables.stream()
                                     .filter(previewDroppableChildren::contains)
                                     .count();
    }

    private static String getPreviewKey(JSONObject integratorPayload) {
        return integratorPayload.has("droppableChildrenPreviewMap") ? 
                "droppableChildrenPreviewMap" : 
                "droppableChildrenInitialMap";
    }

    private static float calculateDeductible(JSONObject integratorPayload, float questionValue) {
        String key = getSolutionKey(integratorPayload);
        return doCalculateDeductible(integratorPayload, questionValue, key);
    }

    /**
     * Recurses at most once, because the initial key stops it. If the initial map is empty too,
     * Math.max(1, 0) makes the share the whole question value.
     */
    private static float doCalculateDeductible(JSONObject integratorPayload, float questionValue, String key) {
        List<String> droppableChildren = getDroppableChildrenFor(key, integratorPayload);
        int droppableChildrenCount = droppableChildren.size();
        int totalInterestedItems = droppableChildrenCount;
        // An empty map other than the initial one falls back to the initial map
        if (totalInterestedItems == 0 && !key.equals("droppableChildrenInitialMap")) {
            return doCalculateDeductible(integratorPayload, questionValue, "droppableChildrenInitialMap");
        }
        return questionValue / Math.max(1, totalInterestedItems);
    }

    private static String getSolutionKey(JSONObject integratorPayload) {
        return integratorPayload.has("droppableChildrenSolutionMap") ? 
                "droppableChildrenSolutionMap" : 
                "droppableChildrenInitialMap";
    }

    /**
     * A key counts only when its entry has a level and is a DRAGGABLE in SINGLE mode. Entries
     * without itemType or dropMode strings make getString throw before the check is reached.
     */
    private static List<String> getSingleDraggablesOutsideDroppables(JSONObject itemContextMapObj, List<String> droppableChildren) {
        List<String> draggables = new ArrayList<>();
        for (String key : itemContextMapObj.keySet()) {
            JSONObject obj = itemContextMapObj.getJSONObject(key);
            ItemType itemType = ItemType.findItemType(obj.getString("itemType"));
            DragDropMode dropMode = DragDropMode.findDropMode(obj.getString("dropMode"));
            if (obj.has("level") && (itemType == ItemType.DRAGGABLE && dropMode == DragDropMode.SINGLE)) {
                draggables.add(key);
            }
        }
        return draggables.stream()
                         .filter(draggable -> !droppableChildren.contains(draggable))
                         .collect(Collectors.toList());
    }

    /**
     * getJSONObject throws when pageKey is absent, so callers pass only keys they have checked or
     * the required initial key.
     */
    private static List<String> getDroppableChildrenFor(String pageKey, JSONObject integratorPayload) {
        JSONObject droppableChildrenMapObj = integratorPayload.getJSONObject(pageKey);
        List<String> draggables = new ArrayList<>();
        for (String key : droppableChildrenMapObj.keySet()) {
            List<String> draggableChildrenIds = new ArrayList<>();
            JSONArray array = droppableChildrenMapObj.getJSONArray(key);
            for (Object entry : array) {
                draggableChildrenIds.add(entry.toString());
            }
            // Ids are not de-duplicated, so a draggable placed in two droppables counts twice
            // towards the share divisor.
            draggables.addAll(draggableChildrenIds);
        }
        return draggables;
    }

}
