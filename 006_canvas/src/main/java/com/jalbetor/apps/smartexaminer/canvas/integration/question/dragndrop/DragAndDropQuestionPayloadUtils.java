/*
 * Compares the droppable-to-draggable placements stored in a drag and drop integrator JSON
 * payload. getAllDroppableKeys picks the droppable items out of the itemContextMap.
 * getDraggableDiffCount counts mismatches between two draggable lists using Key equality. isSame
 * builds two droppable-children maps from named payload entries and calls them the same when they
 * are equal, or when every droppable's lists match in counts in both directions. The class holds
 * no state, and Key lets ids be matched through Util.hasSameItemId instead of exact string
 * equality.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

import com.jalbetor.apps.smartexaminer.canvas.Util;
import com.jalbetor.apps.smartexaminer.canvas.items.ItemType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Performs utility functions on Drag and Drop Integrator JSON Payload.
 */
public class DragAndDropQuestionPayloadUtils {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private DragAndDropQuestionPayloadUtils() {
    }

    public static List<String> getAllDroppableKeys(final JSONObject integratorPayload) {
        final JSONObject itemContextMapObj = integratorPayload.getJSONObject("itemContextMap");
        if (itemContextMapObj == null) {
            return Collections.emptyList();
        }

        final List<String> droppables = new ArrayList<>();
        // Only items that resolve to DROPPABLE and also carry a "level" entry are returned.
        for (String key : itemContextMapObj.keySet()) {
            final JSONObject obj = itemContextMapObj.getJSONObject(key);
            final ItemType itemType = ItemType.findItemType(obj.getString("itemType"));
            if ((obj.has("level")) && (itemType == ItemType.DROPPABLE)) {
                droppables.add(key);
            }
        }

        return droppables;
    }

    /**
     * Both null gives 0. A null or empty preview gives the solution size, and a null or empty
     * solution gives the preview size.
     */
    public static int getDraggableDiffCount(final List<String> solutionDraggables, final List<String> previewDraggables) {
        if ((solutionDraggables == null) && (previewDraggables == null)) {
            return 0;
        }

        if ((previewDraggables == null) || (previewDraggables.isEmpty())) {
            return (solutionDraggables == null ? 0 : solutionDraggables.size());
        }

        if ((solutionDraggables == null) || (solutionDraggables.isEmpty())) {
            return previewDraggables.size();
        }

        int diffCount = 0;
        final List<Key> solutionKeyList = solutionDraggables.stream().map(Key::new).collect(Collectors.toList());
        final Set<Key> solutionKeys = solutionDraggables.stream().map(Key::new).collect(Collectors.toSet());
        final List<Key> previewKeyList = previewDraggables.stream().map(Key::new).collect(Collectors.toList());
        // For each distinct solution key, adds the absolute difference between its occurrences in
        // the two lists. Keys found only in the preview are not counted. For example, solution [a,
        // a, b] and preview [a, c], with ids that Key treats as different, give |2-1| + |1-0| = 2,
        // and c is ignored.
        for (Key key : solutionKeys) {
            int count = (int)solutionKeyList.stream().filter(k -> k.equals(key)).count();
            int previewCount = (int)previewKeyList.stream().filter(k -> k.equals(key)).count();
            diffCount += Math.abs(count - previewCount);
        }

        return diffCount;
    }

    public static boolean isSame(final String sourceKey, final String referenceKey,
                                 final JSONObject integratorPayload) {
        final Map<String, List<String>> droppableChildrenSourceMap = new LinkedHashMap<>();
        final Map<String, List<String>> droppableChildrenReferenceMap = new LinkedHashMap<>();
        DragAndDropQuestionIntegratorModel.initializeDroppableChildrenState(droppableChildrenSourceMap, integratorPayload, sourceKey);
        DragAndDropQuestionIntegratorModel.initializeDroppableChildrenState(droppableChildrenReferenceMap, integratorPayload, referenceKey);
        // The maps come from initializeDroppableChildrenState reading the payload entries named by
        // sourceKey and referenceKey.
        if (Objects.equals(droppableChildrenSourceMap, droppableChildrenReferenceMap)) {
            return true;
        }

        int totalDiffCount = 0;
        final List<String> allDroppableKeys = getAllDroppableKeys(integratorPayload);
        // Only droppables listed by getAllDroppableKeys are compared. Lists that differ only in
        // order, or in ids that Key treats as equal, still add zero.
        for (String droppable : allDroppableKeys) {
            // Each side is passed once as the solution side, so items present on only one side
            // are counted.
            totalDiffCount += getDraggableDiffCount(droppableChildrenReferenceMap.get(droppable),
                    droppableChildrenSourceMap.get(droppable));
            totalDiffCount += getDraggableDiffCount(droppableChildrenSourceMap.get(droppable),
                    droppableChildrenReferenceMap.get(droppable));
        }

        // True only when no droppable showed a count difference in either direction.
        return (totalDiffCount == 0);
    }

    /**
     * Wraps a full item id so that stream filters and the Set in getDraggableDiffCount use
     * Util.hasSameItemId for equality.
     */
    public static class Key {

        private final String fullId;

        public Key(final String fullId) {
            this.fullId = fullId;
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if ((o == null) || (getClass() != o.getClass())) return false;
            final Key key = (Key) o;
            return Util.hasSameItemId(fullId, key.fullId);
        }

        @Override
        public int hashCode() {
            // Hashes only the text before the first "--", so equal keys must share that prefix to
            // land in the same set bucket.
            return Objects.hash(fullId.split("--")[0]);
        }
    }
}
