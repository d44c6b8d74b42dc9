/*
 * Keeps scoring settings for a set of papers: a merge flag that defaults to true, one merged
 * PaperSubject, and an insertion-ordered map from each paper object to its own PaperSubject.
 * toJSON writes the map as an array in which each paper is identified only by its toString() text.
 * fromJSON rebuilds the entries by matching that text against the papers passed in.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Holds the merged settings and the per-paper settings.
 *
 */
public final class PaperSettingsCollection {
    private boolean mergePapersScores = true;
    private PaperSubject mergedSettings = new PaperSubject();
    /**
     * A LinkedHashMap keeps papers in the order they were first put, and toJSON writes the array
     * in that order.
     */
    private Map paperSettings = new LinkedHashMap();

    /**
     * Sets the paper-specific settings for the indicated paper, using new default settings if none are given
     */
    public final void putPaperSettings(DesignPaper p, PaperSubject settings) {
        // A second put for the same paper replaces its settings but keeps its original position in
        // the map.
        this.paperSettings.put(p, settings == null ? new PaperSubject() : settings);
    }

    /**
     * Removes the paper-specific settings
     */
    public final void removePaperSettings(DesignPaper p) {
        this.paperSettings.remove(p);
    }

    public final boolean isMergePapersScores() {
        return mergePapersScores;
    }

    public final PaperSubject getMergedSettings() {
        return mergedSettings;
    }

    public final void setMergePapersScores(boolean b) {
        mergePapersScores = b;
    }

    public final Set getPaperSettingsEntries() {
        // Returns the map's live entry view, not a copy.
        return paperSettings.entrySet();
    }

    public final JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("mergePapersScores", mergePapersScores);
            json.put("mergedSettings", mergedSettings.toJson());

            JSONArray arr = new JSONArray();
            Iterator iterator = getPaperSettingsEntries().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                JSONObject entryObj = ((PaperSubject) entry.getValue()).toJson();
                entryObj.put("paper", ((DesignPaper) entry.getKey()).toString());
                arr.put(entryObj);
            }

            json.put("paperSettings", arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public final void fromJSON(JSONObject obj, List papers) {
        mergePapersScores = obj.getBoolean("mergePapersScores");
        JSONObject subjectJson = obj.getJSONObject("mergedSettings");
        mergedSettings = PaperSubject.fromJson(subjectJson);
        JSONArray arr = obj.getJSONArray("paperSettings");
        // Entries are added to the existing map without clearing it. Each entry goes to the first
        // paper whose toString() equals its paper field, e.g. when two papers both print Paper 1
        // the second gets nothing; an entry with no match is dropped.
        for (int i = 0; i < arr.length(); i++) {
            subjectJson = arr.getJSONObject(i);
            PaperSubject tmp = PaperSubject.fromJson(subjectJson);
            Iterator iter = papers.iterator();
            while (iter.hasNext()) {
                DesignPaper paper = (DesignPaper) iter.next();
                if (paper.toString().equals(subjectJson.getString("paper"))) {
                    putPaperSettings(paper, tmp);
                    break;
                }
            }
        }
    }
}
