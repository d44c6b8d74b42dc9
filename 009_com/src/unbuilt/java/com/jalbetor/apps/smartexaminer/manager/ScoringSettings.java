/*
 * Holds whether paper scores are merged, one merged IntegrationEntry, and per-paper entries in
 * insertion order, all filled by load from a JSON object. load overwrites the root values but adds
 * to the paper map without clearing it, so entries from earlier calls remain unless replaced.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/*
 * ScoringSettings holds the optional scoring system settings.
 * It is loaded from a JSONObject.
 */
public final class ScoringSettings {
	private boolean mergeScores = true;
	private IntegrationEntry mergedSettings = new IntegrationEntry();
	private Map paperSettings;

	public ScoringSettings() {
		paperSettings = new LinkedHashMap();
	}

	public final boolean isMergeScores() {
		return mergeScores;
	}

	public final IntegrationEntry getMergedSettings() {
		return mergedSettings;
	}

	public final Set getPaperSettingEntries() {
		return paperSettings.entrySet();
	}

	public final void load(JSONObject root, List papers) {
		//Load root items.
		mergeScores = root.getBoolean("mergePapersScores");
		mergedSettings = IntegrationEntry.loadFrom(root.getJSONObject("mergedSettings"));
		//Load paper items (settings for papers not in the list are skipped)
		JSONArray paperSettingsArray = root.getJSONArray("paperSettings");
		for (int i = 0; i < paperSettingsArray.length(); i++) {
			JSONObject paperSettingObject = paperSettingsArray.getJSONObject(i);
			IntegrationEntry ie = IntegrationEntry.loadFrom(paperSettingObject);
			for (Iterator iter = papers.iterator(); iter.hasNext();) {
				ClientRecord paper = (ClientRecord) iter.next();
				// A setting attaches to the first paper whose toString equals its "paper" string,
				// and a setting with no matching paper is dropped.
				if (paper.toString().equals(paperSettingObject.getString("paper"))) {
					// A null parsed entry becomes a default IntegrationEntry, so no null value is
					// stored.
					paperSettings.put(paper, (ie == null ? new IntegrationEntry() : ie));
					break;
				}
			}
		}
	}
}
