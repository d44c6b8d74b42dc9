package com.jalbetor.apps.smartexaminer.designer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * An exam's SmartSkool integration values: one exam-wide entry, or one entry per paper.
 */
public final class IntegrationTable {

	private boolean examWide = true;
	private final IntegrationRow examWideRow = new IntegrationRow();
	private final Map<DesignPaper, IntegrationRow> paperRows = new LinkedHashMap<>();

	public boolean isExamWide() { return examWide; }

	public void setExamWide(boolean examWide) { this.examWide = examWide; }

	public IntegrationRow getExamWideRow() { return examWideRow; }

	/** The exam-wide entry, which the exam details fields edit. */
	public IntegrationRow getSettings() { return examWideRow; }

	/** Entries keyed by paper, in the order the papers were added. */
	public Collection<Map.Entry<DesignPaper, IntegrationRow>> getPaperRows() { return paperRows.entrySet(); }

	public IntegrationRow getRow(DesignPaper paper) { return paperRows.get(paper); }

	/** A paper already present keeps its entry unless a new one is given. */
	public void addPaper(DesignPaper paper, IntegrationRow row) {
		if (row != null || !paperRows.containsKey(paper))
			paperRows.put(paper, row == null ? new IntegrationRow() : row);
	}

	public void removePaper(DesignPaper paper) { paperRows.remove(paper); }

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		json.put("examWide", examWide);
		json.put("url", examWideRow.getFirstValue());
		json.put("key", examWideRow.getSecondValue());
		json.put("secret", examWideRow.getThirdValue());
		JSONArray papers = new JSONArray();
		for (Map.Entry<DesignPaper, IntegrationRow> entry : paperRows.entrySet()) {
			JSONObject row = new JSONObject();
			row.put("paper", entry.getKey().getTitle());
			row.put("url", entry.getValue().getFirstValue());
			row.put("key", entry.getValue().getSecondValue());
			row.put("secret", entry.getValue().getThirdValue());
			papers.put(row);
		}
		json.put("papers", papers);
		return json;
	}

	/**
	 * Reads what toJson wrote; per-paper entries are matched to the given papers by title.
	 */
	public void load(JSONObject json, List papers) {
		examWide = json.getBoolean("examWide");
		examWideRow.setUrl(json.getString("url"));
		examWideRow.setKey(json.getString("key"));
		examWideRow.setSecret(json.getString("secret"));
		JSONArray rows = json.getJSONArray("papers");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			for (Object p : papers) {
				DesignPaper paper = (DesignPaper) p;
				if (paper.getTitle().equals(row.getString("paper"))) {
					IntegrationRow entry = new IntegrationRow();
					entry.setUrl(row.getString("url"));
					entry.setKey(row.getString("key"));
					entry.setSecret(row.getString("secret"));
					addPaper(paper, entry);
				}
			}
		}
	}
}
